/*
 * Describes text by size in sp, color, alpha, logical font name, uppercase flag and line height,
 * and turns that into Paint settings. Sizes go through calculateSpToPixel, and fonts go through
 * AppTheme.getFont and then FontLoader, so one style follows both the device scaling and the
 * theme's font mapping. The two copy constructors duplicate every field, and the second one
 * replaces only the color.
 */
package cc.zenbefen.themes.styles;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.TypedValue;

import cc.zenbefen.themes.AppTheme;

import f7.FontLoader;

public class TextStyle {

    /**
     * Logical keys stored in font; getFont resolves the stored key through appTheme.getFont before
     * the result reaches FontLoader.
     */
    public static final String FONT_PRIMARY = "primary";
    public static final String FONT_SECONDARY = "secondary";
    public static final String FONT_TERMINAL = "terminal";

    private int size;
    private int color;
    private String font = FONT_PRIMARY;
    private float alpha = 1.0f;
    private boolean uppercase;
    private int lineHeight;

    public TextStyle() {
    }

    /**
     * TypedValue.applyDimension multiplies by the display density; ShadowStyle also uses this
     * method for its radius.
     */
    static float calculateDipToPixel(float dip, Context context) {
        Resources r = context.getResources();
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
    }

    /**
     * Scales by the density times the user's font scale, so size 14 sp at density 2 and font scale
     * 1.0 gives 28 px.
     */
    static float calculateSpToPixel(float sp, Context context) {
        Resources r = context.getResources();
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, sp, r.getDisplayMetrics());
    }

    /**
     * The color comes from appTheme.parseColor(this), which receives the whole style rather than a
     * single int.
     */
    public void applyToPaint(Context context, AppTheme appTheme, Paint paint) {
        paint.setTextSize(calculateSpToPixel(size, context));
        paint.setTypeface(FontLoader.getInstance().getTypeface(context, getFont(appTheme)));
        paint.setColor(appTheme.parseColor(this));
    }

    /**
     * Unlike applyToPaint, this sets size and typeface but no color, and it turns on
     * anti-aliasing, so callers must set the color themselves.
     */
    public Paint createPaint(Context context, AppTheme appTheme) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(calculateSpToPixel(size, context));
        paint.setTypeface(FontLoader.getInstance().getTypeface(context, getFont(appTheme)));
        return paint;
    }

    public float getAlpha() {
        return alpha;
    }

    public int getColor() {
        return color;
    }

    public String getFont(AppTheme appTheme) {
        return appTheme.getFont(font);
    }

    /**
     * Returns the raw logical key, whereas getFont resolves it through the theme.
     */
    public String getFontName() {
        return font;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public int getSize() {
        return size;
    }

    public boolean isUppercase() {
        return uppercase;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setUppercase(boolean uppercase) {
        this.uppercase = uppercase;
    }

    public TextStyle(TextStyle textStyle) {
        this.size = textStyle.size;
        this.color = textStyle.color;
        this.font = textStyle.font;
        this.alpha = textStyle.alpha;
        this.uppercase = textStyle.uppercase;
        this.lineHeight = textStyle.lineHeight;
    }

    public TextStyle(TextStyle textStyle, int color) {
        this.size = textStyle.size;
        this.color = color;
        this.font = textStyle.font;
        this.alpha = textStyle.alpha;
        this.uppercase = textStyle.uppercase;
        this.lineHeight = textStyle.lineHeight;
    }
}
