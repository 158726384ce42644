/*
 * The two content design choices that a header can hold for each theme.
 */
package cc.zenbefen.model.core.widget.header;

public enum ContentDesign {
    DARK, LIGHT
}
