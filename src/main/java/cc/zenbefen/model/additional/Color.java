/*
 * Parcelable wrapper around one int color, with static helpers that move alpha between Android's
 * ARGB layout and an RGBA layout with alpha in the low byte. serializeColor converts ARGB to RGBA,
 * and deserializeColor converts back. Four gradient marker values pass through both helpers
 * unchanged, and deserializeColor also maps a few fixed input values to gradient markers or a
 * white value. equals and hashCode depend only on the int value.
 */
package cc.zenbefen.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

public class Color implements Parcelable {

    /**
     * Reserved marker values that stand for gradients rather than real colors. isGradient
     * recognizes exactly these four.
     */
    public static final int GRADIENT_COLD = 0x80000000;
    public static final int GRADIENT_COLD_INVERTED = 0x80000001;
    public static final int GRADIENT_WARM = 0x7fffffff;
    public static final int GRADIENT_WARM_INVERTED = 0x7ffffffe;
    private int value;

    /**
     * Deep copy: each element becomes a new Color with the same value, and a null array gives
     * null. A null element throws a NullPointerException at item.value.
     */
    public static Color[] clone(Color[] metafields) {
        if (metafields == null) {
            return null;
        }
        Color[] array = new Color[metafields.length];
        int i = 0;
        for (Color item : metafields) {
            array[i++] = new Color(item.value);
        }
        return array;
    }

    /**
     * Example: RGBA 0x11223344 has red 0x11, green 0x22, blue 0x33 and alpha 0x44, and becomes
     * ARGB 0x44112233.
     */
    private static int convertRGBAtoARGB(int colorWithAlphaLast) {
        // >> shifts in the sign bit, so a red byte of 0x80 or more comes out negative;
        // fixColorElement brings it back into range. Example: 0xFF000000 >> 24 is -1, which
        // becomes 255.
        int red   = fixColorElement((colorWithAlphaLast & 0xFF000000) >> 24);
        int green = fixColorElement((colorWithAlphaLast & 0x00FF0000) >> 16);
        int blue  = fixColorElement((colorWithAlphaLast & 0x0000FF00) >> 8);
        int alpha = fixColorElement(colorWithAlphaLast & 0x000000FF); // get it to front

        return (alpha << 24) | (red << 16) | (green << 8) | (blue & 0xFF); // combine into integer as ARGB which is color with alpha first
    }

    /**
     * Fixed sentinel inputs are checked first, then gradient markers. Only the remaining values
     * are treated as RGBA and repacked as ARGB.
     */
    public static int deserializeColor(int color) {
        if (color == -129) {
            return GRADIENT_WARM;
        } else if (color == -385) {
            return GRADIENT_WARM_INVERTED;
        } else if (color == 128) {
            return GRADIENT_COLD;
        } else if (color == 384) {
            return GRADIENT_COLD_INVERTED;
        } else if (color == -231) {
            return 436207615; /*white color*/
        } else if (isGradient(color)) {
            return color;
        } else {
            return convertRGBAtoARGB(color);
        }
    }

    /**
     * Only the 24-bit shifts can produce negative values here. Adding 256 maps -128..-1 to
     * 128..255 and leaves 0..255 unchanged.
     */
    private static int fixColorElement(int val) {
        return (val < 0) ? val + 256 : val;
    }

    public static boolean isGradient(int color) {
        return color == GRADIENT_WARM || color == GRADIENT_COLD
                || color == GRADIENT_COLD_INVERTED || color == GRADIENT_WARM_INVERTED;
    }

    /**
     * Gradient markers are stored as they are. Every other ARGB color is repacked into RGBA.
     */
    public static int serializeColor(int color) {
        if (isGradient(color)) {
            return color;
        } else {
            return convertARGBtoRGBA(color);
        }
    }

    /**
     * Example: 0x80112233 gives alpha -128, corrected to 0x80, with red 0x11, green 0x22 and blue
     * 0x33, packed as 0x11223380.
     */
    public static int convertARGBtoRGBA(int colorWithAlphaFirst) {
        int red   = fixColorElement((colorWithAlphaFirst & 0x00FF0000) >> 16);
        int green = fixColorElement((colorWithAlphaFirst & 0x0000FF00) >> 8);
        int blue  = fixColorElement(colorWithAlphaFirst & 0x000000FF);
        int alpha = fixColorElement((colorWithAlphaFirst & 0xFF000000) >> 24); // get it to end

        // red << 24 sets the sign bit when red is 128 or more, so the RGBA result can be a
        // negative int.
        return (red << 24) | (green << 16) | (blue << 8) | alpha; // combine into integer as RGBA which is color with alpha last
    }


    public Color() {
    }

    public Color(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Color that = (Color) o;
        return value == that.value;
    }

    public int getInt() {
        return value;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which compares only value.
        return value;
    }

    public void set(Color metafield) {
        value = metafield.getInt();
    }

    public void set(int value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(value);
    }

    public static final Parcelable.Creator<Color> CREATOR =
            new Parcelable.Creator<Color>() {
                public Color createFromParcel(Parcel in) {
                    return new Color(in);
                }

                public Color[] newArray(int size) {
                    return new Color[size];
                }
            };

    private Color(Parcel in) {
        value = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
