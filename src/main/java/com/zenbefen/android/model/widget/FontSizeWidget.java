/*
 * Declares reading and setting a widget's FontSize.
 */
package com.zenbefen.android.model.widget;

import com.zenbefen.android.model.enums.FontSize;

public interface FontSizeWidget {

    FontSize getFontSize();

    void setFontSize(FontSize fontSize);

}
