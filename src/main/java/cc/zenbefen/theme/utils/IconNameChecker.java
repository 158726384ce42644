/*
 * Decides whether a string names an icon: true for any non-null one-character string or one
 * starting with "zenbefen", false for null.
 */
package cc.zenbefen.theme.utils;

abstract public class IconNameChecker {

    public static final boolean isIconName(String str) {
        return str != null && str.length() == 1 || str != null && str.startsWith("zenbefen") || str != null && str.startsWith("zenbefen_pair");
    }
}
