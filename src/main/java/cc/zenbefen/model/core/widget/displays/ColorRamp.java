/*
 * ColorRamp holds a gradient as parallel arrays: hex color strings, ThemeColor entries with light
 * and dark variants, float stop positions, and a mode. The string array is the primary data; the
 * constructors fill the others from it or from ints, and getThemeColors and getColorsAsInt derive
 * theme colors and ints lazily and cache them. Setters clear whichever cache the change
 * invalidates, while remove and swap edit every array that exists so indices stay aligned.
 * Parcelling writes colors, values, mode and theme colors in a fixed order that the Parcel
 * constructor reads back in the same order.
 */
package cc.zenbefen.model.core.widget.displays;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.widget.ThemeColor;

import java.util.Arrays;
import java.util.Objects;


import org.apache.commons.lang3.ArrayUtils;

public class ColorRamp implements Parcelable {

    public enum RampMode {
        SOLID, STEP_START, STEP_END
    }

    public static final Creator<ColorRamp> CREATOR = new Creator<ColorRamp>() {
        @Override
        public ColorRamp createFromParcel(Parcel in) {
            return new ColorRamp(in);
        }

        @Override
        public ColorRamp[] newArray(int size) {
            return new ColorRamp[size];
        }
    };

    /**
     * Hex strings stored without a leading '#'; getColorsAsInt adds it before parsing.
     */
    private String[] colors;
    private ThemeColor[] themeColors;
    private float[] values;
    private RampMode mode;

    /**
     * Parsed ints for colors; transient and never parcelled, so after unparcelling or copying it
     * is rebuilt on first use.
     */
    private transient int[] colorsAsInt;

    public ColorRamp() {
    }

    public String[] getColors() {
        return colors;
    }

    public int[] getColorsAsInt() {
        // The cache is reused only while its length still matches colors, so a colors array of a
        // different length forces a full reparse.
        if (colorsAsInt != null && (colors == null || colorsAsInt.length == colors.length)) {
            return colorsAsInt;
        }
        if (colors == null) {
            colorsAsInt = new int[0];
        } else {
            colorsAsInt = new int[colors.length];
            int i = 0;
            for (String c : colors) {
                // Null, empty or unparseable entries become 0, so one bad string yields a
                // transparent stop instead of an exception.
                if (c == null || c.isEmpty()) {
                    colorsAsInt[i] = 0;
                } else {
                    try {
                        // Color.parseColor requires the '#' prefix, e.g. "ff112233" becomes
                        // "#ff112233".
                        String alphaColor = "#" + c;
                        colorsAsInt[i] = android.graphics.Color.parseColor(alphaColor);
                    } catch (IllegalArgumentException e) {
                        colorsAsInt[i] = 0;
                    }
                }
                i++;
            }
        }
        return colorsAsInt;
    }

    public RampMode getMode() {
        return mode;
    }

    public ThemeColor[] getThemeColors() {
        if (themeColors != null) {
            return themeColors;
        }
        // Built once from colors with the same string as both light and dark variant; it stays
        // cached until setColors or setThemeColors replaces it.
        if (colors == null) {
            themeColors = new ThemeColor[0];
        } else {
            themeColors = new ThemeColor[colors.length];
            int i = 0;
            for (String c : colors) {
                themeColors[i] = new ThemeColor(c, c);
                i++;
            }
        }
        return themeColors;
    }

    public float[] getValues() {
        return values;
    }

    @Override
    public int hashCode() {

        // Combines the same four fields that equals compares, leaving out the derived int cache.
        int result = Objects.hash(mode);
        result = 31 * result + Arrays.hashCode(colors);
        result = 31 * result + Arrays.hashCode(themeColors);
        result = 31 * result + Arrays.hashCode(values);
        return result;
    }

    public void remove(int position) {
        // ArrayUtils.remove returns a shortened copy; the same index is dropped from each array so
        // colors, values and any caches keep matching positions.
        colors = ArrayUtils.remove(colors, position);
        values = ArrayUtils.remove(values, position);
        if (colorsAsInt != null) {
            colorsAsInt = ArrayUtils.remove(colorsAsInt, position);
        }
        if (themeColors != null) {
            themeColors = ArrayUtils.remove(themeColors, position);
        }
    }

    public void setColor(int position, int color, boolean isDarkMode) {
        // %08x always gives eight lowercase digits including alpha, e.g. 0x0000FF00 becomes
        // "0000ff00".
        String hexColor = String.format("%08x", color);
        // An out-of-range position leaves the array unchanged without any error.
        if (position >= 0 && position < colors.length) {
            colors[position] = hexColor;
        }
        if (themeColors != null && position >= 0 && position < themeColors.length) {
            // The dark-mode flag is handed to the theme entry, while the plain string is replaced
            // regardless of it.
            themeColors[position].setColor(hexColor, isDarkMode);
        }
        // Cleared so the next getColorsAsInt reparses the edited string.
        colorsAsInt = null;
    }

    public void setColors(String[] colors) {
        this.colors = colors;
        // Both derived arrays are dropped so they are rebuilt from the new strings.
        this.colorsAsInt = null;
        this.themeColors = null;
    }

    public void setMode(RampMode mode) {
        this.mode = mode;
    }

    public void setThemeColors(ThemeColor[] themeColors) {
        this.themeColors = themeColors;
        // The plain string list mirrors each theme color's light variant.
        this.colors = Arrays.stream(themeColors).map(ThemeColor::getLight).toArray(String[]::new);
        this.colorsAsInt = null;
    }

    public void setValues(float[] values) {
        this.values = values;
    }

    public void swap(int position, int newPosition) {
        // Every existing parallel array is swapped at the same indices to keep stops aligned.
        ArrayUtils.swap(colors, position, newPosition);
        ArrayUtils.swap(values, position, newPosition);
        if (colorsAsInt != null) {
            ArrayUtils.swap(colorsAsInt, position, newPosition);
        }
        if (themeColors != null) {
            ArrayUtils.swap(themeColors, position, newPosition);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor; a null mode is written as -1.
        dest.writeStringArray(colors);
        dest.writeFloatArray(values);
        dest.writeInt(mode == null ? -1 : mode.ordinal());
        dest.writeTypedArray(themeColors, flags);
    }

    public ColorRamp(String[] colors, float[] values, RampMode mode) {
        this.colors = colors;
        this.values = values;
        this.mode = mode;
    }

    public ColorRamp(ThemeColor[] themeColors, float[] values, RampMode mode) {
        // Plain strings are taken from the light variants.
        this.colors = Arrays.stream(themeColors).map(ThemeColor::getLight).toArray(String[]::new);
        this.themeColors = themeColors;
        this.values = values;
        this.mode = mode;
    }

    /**
     * Deep copy: arrays are cloned and each ThemeColor is copied, and the int cache is left null
     * to be rebuilt.
     */
    public ColorRamp(final ColorRamp another) {
        this.colors = ArrayUtils.clone(another.colors);
        this.values = ArrayUtils.clone(another.values);
        this.mode = another.mode;
        if (another.themeColors == null) {
            this.themeColors = null;
        } else {
            this.themeColors = new ThemeColor[another.themeColors.length];
            for (int i = 0; i < another.themeColors.length; i++) {
                this.themeColors[i] = new ThemeColor(another.themeColors[i]);
            }
        }
    }

    public ColorRamp(int color) {
        // Integer.toHexString drops leading zeros, e.g. 0xFF0000FF gives "ff0000ff" but 0x000000FF
        // gives "ff"; the cache is preset with the original int.
        String hexCode = Integer.toHexString(color);
        this.colors = new String[] {hexCode};
        this.themeColors = new ThemeColor[] {new ThemeColor(hexCode, hexCode)};
        this.values = new float[] {0.0f};
        this.mode = RampMode.SOLID;
        this.colorsAsInt = new int[] {color};
    }

    public ColorRamp(ThemeColor color) {
        this.colors = new String[] {color.getLight()};
        this.themeColors = new ThemeColor[] {color};
        this.values = new float[] {0.0f};
        this.mode = RampMode.SOLID;
    }

    public ColorRamp(Color[] colorArr) {
        int size = colorArr.length;
        // More than three colors fall back to a single solid color
        if (size == 1 || size > 3) {
            String hex = Integer.toHexString(colorArr[0].getInt());
            this.colors = new String[] {hex};
            this.themeColors = new ThemeColor[] {new ThemeColor(hex, hex)};
            this.values = new float[] {0.0f};
        } else {
            this.colors = Arrays.stream(colorArr).map(c -> Integer.toHexString(c.getInt())).toArray(String[]::new);
            this.themeColors = Arrays.stream(colorArr).map(c -> Integer.toHexString(c.getInt())).map(hex -> new ThemeColor(hex, hex)).toArray(ThemeColor[]::new);
            if (size == 2) {
                this.values = new float[] {0.0f, 1.0f};
            } else {
                this.values = new float[] {0.0f, 0.5f, 1.0f};
            }
        }
        this.mode = RampMode.SOLID;
        // Filled from the whole input, so with more than three colors it is longer than colors and
        // getColorsAsInt rebuilds it from the single string.
        this.colorsAsInt = new int[size];
        int i = 0;
        for (Color color : colorArr) {
            colorsAsInt[i] = color.getInt();
            i++;
        }
    }

    public ColorRamp(ThemeColor[] themeColorsArr) {
        if (themeColorsArr.length == 1) {
            this.colors = new String[] {themeColorsArr[0].getLight()};
            this.themeColors = new ThemeColor[] {themeColorsArr[0]};
            this.values = new float[] {0.0f};
        } else {
            this.colors = Arrays.stream(themeColorsArr).map(ThemeColor::getLight).toArray(String[]::new);
            this.themeColors = themeColorsArr;
            // Evenly spaced stops: four colors give v = 1/3 and positions 0, 0.333, 0.667, 1.
            float v = (1.0f / ((float) themeColorsArr.length - 1));
            this.values = new float[themeColorsArr.length];
            for (int i = themeColorsArr.length - 1; i >= 0; i--) {
                values[i] = 0 + i * v;
            }
        }
        this.mode = RampMode.SOLID;
    }

    public ColorRamp(int[] colorsInt) {
        if (colorsInt.length == 1) {
            this.colors = new String[] {Integer.toHexString(colorsInt[0])};
            this.values = new float[] {0.0f};
        } else {
            this.colors = Arrays.stream(colorsInt).mapToObj(Integer::toHexString).toArray(String[]::new);
            this.values = new float[colorsInt.length];

            float v = 1.0f / ((float) colorsInt.length - 1);
            for (int i = colorsInt.length - 1; i >= 0; i--) {
                values[i] = 0 + i * v;
            }
        }
        this.mode = RampMode.SOLID;
        // Cloned so later edits to the caller's array cannot change the cache.
        this.colorsAsInt = ArrayUtils.clone(colorsInt);
    }

    public ColorRamp(int[] intColors, float[] values, RampMode mode) {
        if (intColors.length == 1) {
            this.colors = new String[] {Integer.toHexString(intColors[0])};
            // With one color the given values are ignored and the single stop sits at 0.
            this.values = new float[] {0.0f};
        } else {
            this.colors = Arrays.stream(intColors).mapToObj(Integer::toHexString).toArray(String[]::new);
            this.values = values;
        }
        this.mode = mode;
        this.colorsAsInt = ArrayUtils.clone(intColors);
    }

    protected ColorRamp(Parcel in) {
        colors = in.createStringArray();
        values = in.createFloatArray();
        int tmpMode = in.readInt();
        // The ordinal maps back through values(), so the enum order must be the same when writing
        // and reading.
        mode = tmpMode == -1 ? null : RampMode.values()[tmpMode];
        themeColors = in.createTypedArray(ThemeColor.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the same result as colorToHexCode: hex digits without a '#' or leading zeros.
     */
    public static String colorToHex(Color color) {
        return Integer.toHexString(color.getInt());
    }

    public static String colorToHexCode(Color color) {
        return Integer.toHexString(color.getInt());
    }

    public static ThemeColor toThemeColor(String color) {
        // Uses the one string for both light and dark variants.
        return new ThemeColor(color, color);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ColorRamp that = (ColorRamp) o;

        // Compares the same fields hashCode uses; the int cache is ignored because it is derived.
        if (!Arrays.equals(colors, that.colors)) return false;
        if (!Arrays.equals(themeColors, that.themeColors)) return false;
        if (!Arrays.equals(values, that.values)) return false;
        return mode == that.mode;
    }

}
