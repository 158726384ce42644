package app.res;

/**
 * Styles the billing dialogs apply, valued from R.
 */
public abstract class Styles {
    public static int DialogTheme = com.zenbefen.android.R.style.ThemeOverlay_Zenbefen_Dialog;
}
