/*
 * Converts a horizontal alignment to Android Gravity flags in two forms.
 */
package cc.zenbefen.model.core.enums;

import android.view.Gravity;

public enum HorizontalAlignment {
    START,
    CENTER,
    END;


    /**
     * START and END also center vertically, while CENTER centers on both axes.
     */
    public int getGravity() {
        return switch (this) {
            case START -> Gravity.START | Gravity.CENTER_VERTICAL;
            case END -> Gravity.END | Gravity.CENTER_VERTICAL;
            default -> Gravity.CENTER;
        };
    }

    /**
     * Returns only the horizontal flag, with no vertical component.
     */
    public int toGravity() {
        return switch (this) {
            case START -> Gravity.START;
            case END -> Gravity.END;
            default -> Gravity.CENTER_HORIZONTAL;
        };
    }
}
