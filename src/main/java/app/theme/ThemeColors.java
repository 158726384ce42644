package app.theme;

/**
 * Theme attributes of the shell's own screens.
 */
public abstract class ThemeColors {
    /** The BackgroundView style of the shell's loading screen. */
    public static int background = com.zenbefen.android.R.attr.shellBackground;
}
