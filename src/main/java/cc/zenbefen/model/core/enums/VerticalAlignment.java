/*
 * Converts a vertical alignment to Android Gravity flags in two forms.
 */
package cc.zenbefen.model.core.enums;

import android.view.Gravity;

public enum VerticalAlignment {
    TOP, CENTER, BOTTOM;

    /**
     * TOP and BOTTOM also center horizontally, while CENTER centers on both axes.
     */
    public int getGravity() {
        return switch (this) {
            case TOP -> Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            case BOTTOM -> Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            default -> Gravity.CENTER;
        };
    }

    /**
     * Returns only the vertical flag, with no horizontal component.
     */
    public int toGravity() {
        return switch (this) {
            case TOP -> Gravity.TOP;
            case BOTTOM -> Gravity.BOTTOM;
            default -> Gravity.CENTER_VERTICAL;
        };
    }
}
