package app.res;

/**
 * Styles the billing dialogs apply, valued from R.
 */
public abstract class Styles {
    public static int DialogTheme = com.zenbefen.android.R.style.Theme_Zenbefen_Dialog;
}
