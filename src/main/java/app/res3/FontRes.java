package app.res3;

/**
 * Fonts of the UI kit (res/font). zenbefen_sans is a part of DejaVu Sans (free licence) with Latin
 * letters and the symbols that the icon strings use; it stands in for both the icon font and the
 * text font. Each field holds the id of the font in the app's R class; like the other holders, the
 * fields are not final.
 */
public abstract class FontRes {
    public static int c = com.zenbefen.android.R.font.zenbefen_sans;
    public static int e = com.zenbefen.android.R.font.zenbefen_sans;
    public static int iconFont = com.zenbefen.android.R.font.zenbefen_sans;
    public static int planTitle = com.zenbefen.android.R.font.zenbefen_sans;
    public static int gaugeLabelFont = com.zenbefen.android.R.font.zenbefen_sans;
    public static int minMaxFont = com.zenbefen.android.R.font.zenbefen_sans;
    public static int secondaryFont = com.zenbefen.android.R.font.zenbefen_sans;
    public static int trendArrowFont = com.zenbefen.android.R.font.zenbefen_sans;
}
