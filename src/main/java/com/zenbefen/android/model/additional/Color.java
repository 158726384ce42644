/*
 * Wraps a single int color so it can be passed as a Parcelable. Static helpers convert colors
 * between the app's ARGB ints and a serialized RGBA form. Four extreme int values act as gradient
 * markers: serializeColor and deserializeColor pass them through unchanged, isGradient detects
 * them, and getGradient swaps them for a palette's gradient stops when gradients are enabled.
 * deserializeColor also maps a few specific serialized values to markers or to a fixed color
 * before it falls back to the byte swap.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

import g7.Palette;

public class Color implements Parcelable {

    private int value;

    public Color() {
    }

    public void set(int value) {
        this.value = value;
    }

    public void set(Color color) {
        // Copies only the int, so later changes to either object do not affect the other.
        this.value = color.getInt();
    }

    public int getInt() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Color color = (Color) o;
        return value == color.value;
    }

    @Override
    public int hashCode() {
        // Uses the int itself as the hash, consistent with equals comparing value alone.
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.value);
    }

    public Color(int value) {
        this.value = value;
    }

    /**
     * Returns a new array of new Color objects holding the same values. A null input yields null,
     * and a null element throws NullPointerException.
     */
    public static Color[] clone(Color[] colors) {
        if (colors == null) {
            return null;
        }

        Color[] result = new Color[colors.length];
        int i = 0;
        for (Color c : colors) {
            result[i] = new Color(c.value);
            i++;
        }
        return result;
    }

    protected Color(Parcel in) {
        this.value = in.readInt();
    }

    public static final Creator<Color> CREATOR = new Creator<Color>() {
        @Override
        public Color createFromParcel(Parcel source) {
            return new Color(source);
        }

        @Override
        public Color[] newArray(int size) {
            return new Color[size];
        }
    };

    /* Color Serialization Section */

    public static int convertARGBtoRGBA(int color) {
        // Moves alpha from the top byte to the bottom. The right shift is signed, so a top byte of
        // 0x80 or more comes out negative, and the & 0xFF masks below strip those extra sign bits.
        // Example: 0xFF112233 becomes 0x112233FF.
        int alpha = (color & 0xFF000000) >> 24;
        int red = (color & 0x00FF0000) >> 16;
        int green = (color & 0x0000FF00) >> 8;
        int blue = color & 0x000000FF;
        return (red & 0xFF) << 24
                | (green & 0xFF) << 16
                | (blue & 0xFF) << 8
                | (alpha & 0xFF);
    }

    /**
     * Turns the negative result of a signed shift back into its 0 to 255 byte value; for example,
     * -1 becomes 255.
     */
    private static int fixColorElement(int value) {
        if (value < 0) {
            return 256 + value;
        } else {
            return value;
        }
    }

    /**
     * Inverse of convertARGBtoRGBA: red leaves the top byte and alpha returns there, so 0x112233FF
     * becomes 0xFF112233.
     */
    private static int convertRGBAtoARGB(int color) {
        int red = fixColorElement((color & 0xFF000000) >> 24);
        int green = fixColorElement((color & 0x00FF0000) >> 16);
        int blue = fixColorElement((color & 0x0000FF00) >> 8);
        int alpha = fixColorElement(color & 0x000000FF);

        return (alpha & 0xFF) << 24
                | (red & 0xFF) << 16
                | (green & 0xFF) << 8
                | (blue & 0xFF);
    }

    public static int serializeColor(int color) {
        // The four gradient marker values are excluded so they survive serialization unchanged.
        if (color != Integer.MAX_VALUE && color != Integer.MIN_VALUE && color != Integer.MIN_VALUE + 1 && color != Integer.MAX_VALUE - 1) {
            return convertARGBtoRGBA(color);
        }

        return color;
    }

    public static int[] getGradient(int colorNumber, Palette palette) {
        // Gradients disabled, or a color that is not a marker, give a two-element array repeating
        // the input, so callers can always treat the result as a gradient.
        if (palette.isGradientEnabled()) {
            if (colorNumber == Integer.MAX_VALUE) {
                return palette.getMaxGradient();
            } else if (colorNumber == Integer.MIN_VALUE) {
                return palette.getMinGradient();
            } else if (colorNumber == Integer.MIN_VALUE + 1) {
                return palette.getMidGradient();
            } else if (colorNumber == Integer.MAX_VALUE - 1) {
                return palette.getLastGradient();
            }
        }

        return new int[]{colorNumber, colorNumber};
    }

    public static boolean isGradient(int color) {
        return color == Integer.MAX_VALUE
                || color == Integer.MIN_VALUE
                || color == Integer.MIN_VALUE + 1
                || color == Integer.MAX_VALUE - 1;
    }

    public static int deserializeColor(int color) {
        // a few special serialized values map to the gradient markers or a fixed color
        if (color == -129) {
            return Integer.MAX_VALUE;
        } else if (color == -385) {
            return Integer.MAX_VALUE - 1;
        } else if (color == 128) {
            return Integer.MIN_VALUE;
        } else if (color == 384) {
            return Integer.MIN_VALUE + 1;
        } else if (color == -231) {
            return 436207615;
        } else if (color == Integer.MAX_VALUE
                || color == Integer.MIN_VALUE
                || color == Integer.MIN_VALUE + 1
                || color == Integer.MAX_VALUE - 1) {
            return color;
        } else {
            return convertRGBAtoARGB(color);
        }
    }
    /* End of Color Serialization Section */
}
