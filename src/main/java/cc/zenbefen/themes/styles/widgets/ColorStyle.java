/*
 * Package-private style holding one color, which is set by the int constructor and left at 0 by
 * the no-argument one.
 */
package cc.zenbefen.themes.styles.widgets;

import cc.zenbefen.themes.styles.WidgetStyle;

class ColorStyle extends WidgetStyle {

    private int color;

    ColorStyle() {
    }

    public int getColor() {
        return color;
    }

    ColorStyle(int color) {
        this.color = color;
    }

}
