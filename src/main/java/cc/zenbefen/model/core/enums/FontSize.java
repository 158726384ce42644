/*
 * Seven font size steps starting from AUTO, with no sizes attached here.
 */
package cc.zenbefen.model.core.enums;

public enum FontSize {
    AUTO,
    SMALL,
    MEDIUM,
    XMEDIUM,
    LARGE,
    XLARGE,
    XXLARGE
}
