/*
 * Empty abstract class; it declares no members and cannot be instantiated.
 */
package cc.zenbefen.theme.utils;

public abstract class ThemeHelper {
}
