/*
 * Maps a header colour setting to a theme attribute: 2 gives the alternate header colour, while 0,
 * 1 and any other value give the default.
 */
package cc.zenbefen.theme.header;

import app.res3.ThemeAttrs;

public abstract class HeaderColors {

    public static final int resolveColor(int value) {

        switch (value) {
            case 0:
            case 1:
                return ThemeAttrs.headerColorDefault;
            case 2:
                return ThemeAttrs.headerColorAlternate;
            default:
                return ThemeAttrs.headerColorDefault;
        }
    }
}
