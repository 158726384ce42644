/*
 * Converts drawables to ARGB_8888 bitmaps and classifies or adjusts packed ARGB color ints. The
 * three color tests all go through luminance, which grows as a color gets darker, so their
 * thresholds are measured on that inverted scale.
 */
package app.util2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.ColorUtils;

public abstract class ColorHelper {
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int iWidth = drawable.getIntrinsicWidth();
        int iHeight = drawable.getIntrinsicHeight();
        // Intrinsic size is non-positive for drawables without one, so the current bounds are
        // tried next; if those are empty too, there is nothing to size the bitmap by and null is
        // returned.
        if (iWidth <= 0 || iHeight <= 0) {
            iWidth = drawable.getBounds().width();
            iHeight = drawable.getBounds().height();
        }
        if (iWidth <= 0 || iHeight <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(iWidth, iHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draws within the drawable's existing bounds; empty bounds are set to the bitmap size
        // for the draw and restored afterwards.
        Rect oldBounds = drawable.copyBounds();
        if (oldBounds.isEmpty()) {
            drawable.setBounds(0, 0, iWidth, iHeight);
        }
        drawable.draw(canvas);
        if (oldBounds.isEmpty()) {
            drawable.setBounds(oldBounds);
        }
        return bitmap;
    }

    public static Bitmap drawableToSquareBitmap(Drawable drawable, int i10) {
        if (i10 <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(i10, i10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds stay at the bitmap size afterwards, unlike in drawableToBitmap, which
        // restores them.
        drawable.setBounds(0, 0, i10, i10);
        drawable.draw(canvas);
        return bitmap;
    }

    // 1 minus the perceived brightness (weighted RGB), in the range 0..1
    public static float luminance(int i10) {
        // Worked values: white gives 1 - 255/255 = 0, black gives 1, and pure red gives 1 - 0.299
        // = 0.701.
        return 1.0f - (((((Color.red(i10) * 299) + (Color.green(i10) * 587)) + (Color.blue(i10) * 114)) / 1000.0f) / 255.0f);
    }

    public static int darkenColor(int i10) {
        float[] hsv = {0.0f, 0.0f, 0.0f};
        Color.colorToHSV(i10, hsv);
        // Only the value is scaled, so hue and saturation stay; the HSV overload without alpha
        // produces an opaque color, dropping the input's alpha.
        hsv[2] = hsv[2] * 0.7f;
        return Color.HSVToColor(hsv);
    }

    public static int blendWithDark(int i10) {
        // Mixes 80% of the input with 20% of a fixed color, channel by channel including alpha.
        return ColorUtils.blendARGB(i10, -12303292, 0.2f);
    }

    public static boolean isLightColor(int mainColor) {
        return luminance(mainColor) > 0.5f;
    }

    public static boolean isVeryLightColor(int mainColor) {
        return luminance(mainColor) > 0.8f;
    }

    public static boolean isDarkOrTransparent(int mainColor) {
        float lum = luminance(mainColor);
        if (lum < 0.2f) {
            return true;
        }
        // Color.alpha is an int from 0 to 255, so this test holds only for alpha 0.
        return Color.alpha(mainColor) < 0.4f;
    }
}
