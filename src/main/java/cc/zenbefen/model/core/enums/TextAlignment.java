/*
 * Translates a left, right or middle alignment into what each layout mechanism takes: a bias from
 * 0 to 1, a Flexbox JustifyContent constant, or Android Gravity flags.
 */
package cc.zenbefen.model.core.enums;

import android.view.Gravity;

import com.google.android.flexbox.JustifyContent;

public enum TextAlignment {
    LEFT, RIGHT, MIDDLE;

    public float getConstraintBias() {
        return switch (this) {
            case LEFT -> 0f;
            case RIGHT -> 1f;
            default -> 0.5f;
        };
    }

    public int getFlexJustifyContent() {
        return switch (this) {
            case LEFT -> JustifyContent.FLEX_START;
            case RIGHT -> JustifyContent.FLEX_END;
            default -> JustifyContent.CENTER;
        };
    }


    /**
     * LEFT and RIGHT use START and END, which Android mirrors in right-to-left layouts, and both
     * also center vertically.
     */
    public int getGravity() {
        return switch (this) {
            case LEFT -> Gravity.START | Gravity.CENTER_VERTICAL;
            case RIGHT -> Gravity.END | Gravity.CENTER_VERTICAL;
            default -> Gravity.CENTER;
        };
    }

    /**
     * Returns only the horizontal flag, with no vertical component.
     */
    public int toGravity() {
        return switch (this) {
            case LEFT -> Gravity.START;
            case RIGHT -> Gravity.END;
            default -> Gravity.CENTER_HORIZONTAL;
        };
    }

    /**
     * ORs the horizontal flag into caller-supplied flags, e.g. Gravity.TOP with RIGHT gives TOP |
     * END. Unlike getGravity(), it adds no vertical centering.
     */
    public int getGravity(int additionalGravity) {
        return switch (this) {
            case LEFT -> additionalGravity | Gravity.START;
            case RIGHT -> additionalGravity | Gravity.END;
            default -> additionalGravity | Gravity.CENTER_HORIZONTAL;
        };
    }
}
