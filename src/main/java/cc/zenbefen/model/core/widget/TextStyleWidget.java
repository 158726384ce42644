/*
 * Gets and sets a widget's TextStyle.
 */
package cc.zenbefen.model.core.widget;

import cc.zenbefen.model.core.enums.TextStyle;

public interface TextStyleWidget {
    TextStyle getTextStyle();
    void setTextStyle(TextStyle textStyle);
}
