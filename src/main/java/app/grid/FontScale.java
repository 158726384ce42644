/*
 * Declares a mapping from a font size to a float scale factor.
 */
package app.grid;

import cc.zenbefen.model.core.enums.FontSize;

public interface FontScale {
    float scaleFor(FontSize fontSize);
}
