/*
 * Parses one hex color once at class load; both getters return that same int, since primary
 * aliases secondary.
 */
package app.weltera;

import android.graphics.Color;

public abstract class ThemeColors {
    private static final int secondaryColor = Color.parseColor("#24C48E");

    private static final int primaryColor = secondaryColor;

    public static final int getPrimaryColor() {
        return primaryColor;
    }

    public static final int getSecondaryColor() {
        return secondaryColor;
    }
}
