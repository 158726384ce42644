/*
 * Value display style that adds a single value text-style name on top of the font-size widget
 * style.
 */
package cc.zenbefen.themes.styles.widgets;

import cc.zenbefen.themes.styles.FontSizeWidgetStyle;

public class ValueDisplayStyle extends FontSizeWidgetStyle {

    private String valueTextStyle;

    public String getValueTextStyle() {
        return valueTextStyle;
    }

}
