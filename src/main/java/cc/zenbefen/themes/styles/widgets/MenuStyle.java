/*
 * Holds one text-style name used for a menu's value text.
 */
package cc.zenbefen.themes.styles.widgets;

import cc.zenbefen.themes.styles.WidgetStyle;

public class MenuStyle extends WidgetStyle {

    private String valueTextStyle;

    public String getValueTextStyle() {
        return valueTextStyle;
    }

}
