package cc.zenbefen.theme.utils;

abstract public class IconNameChecker {

    /**
     * Null always gives false, and any one-character string always gives true.
     */
    public static final boolean isIconName(String str) {
        return str != null && str.length() == 1 || str != null && Dg.j_2.J(str, "zenbefen", false, 2, null) || str != null && Dg.j_2.J(str, "zenbefen_pair", false, 2, null);
    }
}
