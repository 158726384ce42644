/*
 * Contract for widgets that expose a readable and settable FontSize.
 */
package cc.zenbefen.model.core.widget;

import cc.zenbefen.model.core.enums.FontSize;

public interface FontSizeWidget {

    FontSize getFontSize();

    void setFontSize(FontSize fontSize);

}
