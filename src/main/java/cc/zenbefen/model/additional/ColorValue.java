/*
 * Color state with final fields, parsed from and written back to a HardwareMessage string. It
 * holds a base RGB color, a color type, a value type, an empty flag, and optional animation colors
 * with a mode. parse chooses by field count: three fields make a plain color, four or more add the
 * type flag and possibly animation colors, and anything else returns the shared DEFAULT_VALUE.
 * toString rebuilds the message through HardwareMessage.create. Instances come only from the
 * nested Builder, whose defaults cover any field parse leaves unset.
 */
package cc.zenbefen.model.additional;

import app.util2.NumberParser;

import cc.zenbefen.model.core.HardwareMessage;

public final class ColorValue {

    public static final int DEFAULT_COLOR = android.graphics.Color.parseColor("#24C48E");
    /**
     * Shared fallback for null, unparseable or too-short input. It is white with colorType 0 and
     * is marked empty, unlike every value parse builds itself.
     */
    public static final ColorValue DEFAULT_VALUE = new ColorValue.Builder()
            .color(0xFFFFFFFF)
            .colorType(0)
            .empty(true)
            .build();

    public static ColorValue parse(String value) {
        if (value == null) {
            return DEFAULT_VALUE;
        }

        String[] values = HardwareMessage.split(value);
        int length = values.length;
        // With exactly three fields, the red, green and blue values are parsed with -1 as the
        // fallback, and any -1 returns DEFAULT_VALUE. Example: "36", "196", "142" gives
        // 0xFF24C48E.
        if (length == 3) {
            int red = NumberParser.parseInt(values[0], -1);
            int green = NumberParser.parseInt(values[1], -1);
            int blue = NumberParser.parseInt(values[2], -1);
            if (red != -1 && green != -1 && blue != -1) {
                int color = android.graphics.Color.rgb(red, green, blue);
                // Color.rgb always sets alpha to 0xFF, so the color equals -1 only for 255, 255,
                // 255. White therefore gets value type and color type 1, and every other color
                // gets 0.
                return new ColorValue.Builder()
                        .color(color)
                        .valueTypeAndColorType(color != -1)
                        .build();
            } else {
                return DEFAULT_VALUE;
            }
        } else if (length > 3) {
            // With four or more fields, the channels fall back to 0 instead of rejecting the
            // input, so bad numbers give dark channels rather than DEFAULT_VALUE.
            int color = android.graphics.Color.rgb(
                    NumberParser.parseInt(values[0], 0),
                    NumberParser.parseInt(values[1], 0),
                    NumberParser.parseInt(values[2], 0));
            // Only the exact string "true" in the fourth field gives colorType 0 (RGB). Anything
            // else gives 1.
            int colorType = "true".equals(values[3])
                    ? 0 : 1;

            int[] animationColors = null;
            // without animation colors the value type follows the color type
            int valueType = colorType;
            int animationMode = 0;
            // Animation colors start at index 5 in triples, after the mode field at index 4.
            // Example: 11 fields give colorsLength 6, so two colors are read from indexes 5–7 and
            // 8–10. With 10 fields, 5 is not a multiple of 3, so no animation is read.
            int colorsLength = length - 5;
            if (colorsLength > 0 && (colorsLength % 3 == 0)) {
                valueType = 2;
                // Mode is 0 only when the fifth field is exactly "0". Any other text gives 1.
                animationMode = !String.valueOf(0).equals(values[4]) ? 1 : 0;
                animationColors = new int[colorsLength / 3];
                for (int i = 0, n = 5; n < length; i++, n += 3) {
                    animationColors[i] = android.graphics.Color.rgb(
                            NumberParser.parseInt(values[n], 0),
                            NumberParser.parseInt(values[n + 1], 0),
                            NumberParser.parseInt(values[n + 2], 0));
                }
            }

            return new ColorValue.Builder()
                    .color(color)
                    .colorType(colorType)
                    .valueType(valueType)
                    .empty(false)
                    .animationMode(animationMode)
                    .animationColors(animationColors)
                    .build();
        }
        return DEFAULT_VALUE;
    }

    private final int color;
    private final int colorType;
    private final int valueType;
    private final boolean empty;
    private final int[] animationColors;
    private final int animationMode;

    /**
     * Returns the stored array itself. It is null unless parse read animation colors or a caller
     * passed an array to the Builder.
     */
    public int[] getAnimationColors() {
        return animationColors;
    }

    public int getAnimationMode() {
        return animationMode;
    }

    public int getColor() {
        return color;
    }

    public int getColorType() {
        return colorType;
    }

    public int getValueType() {
        return valueType;
    }

    /**
     * True only for value type 2, which parse sets only when it read animation colors.
     */
    public boolean isAnimation() {
        return valueType == 2;
    }

    public boolean isEmpty() {
        return empty;
    }

    /**
     * parse sets colorType 0 from a fourth field of "true", or from a three-field color other than
     * white.
     */
    public boolean isRgb() {
        return colorType == 0;
    }

    @Override
    public String toString() {
        // The animated form needs both value type 2 and a non-null array. Otherwise only the base
        // color and the RGB flag are written, and animationMode is dropped.
        if (valueType == 2 && animationColors != null) {
            return HardwareMessage.create(
                    createColorMessage(color),
                    colorType == 0,
                    animationMode,
                    createColorMessage(animationColors));
        } else {
            return HardwareMessage.create(createColorMessage(color),
                    colorType == 0);
        }
    }

    /**
     * Writes each color as decimal red, green and blue separated by NUL characters, with another
     * NUL between colors, and drops alpha. Example: 0xFF24C48E gives 36, 196 and 142 joined by
     * NUL.
     */
    private static String createColorMessage(int... colors) {
        StringBuilder value = new StringBuilder();
        for (int color : colors) {
            if (value.length() > 0) {
                value.append("\0");
            }
            value.append(android.graphics.Color.red(color));
            value.append("\0").append(android.graphics.Color.green(color));
            value.append("\0").append(android.graphics.Color.blue(color));
        }
        return value.toString();
    }

    private ColorValue(int color, int colorType, int valueType, boolean empty,
                       int[] animationColors, int animationMode) {
        this.color = color;
        this.colorType = colorType;
        this.valueType = valueType;
        this.empty = empty;
        this.animationColors = animationColors;
        this.animationMode = animationMode;
    }

    public static final class Builder {
        /**
         * Defaults: color DEFAULT_COLOR, both types 0, not empty, and no animation colors.
         */
        private int color = DEFAULT_COLOR;
        private int colorType = 0;
        private int valueType = 0;
        private int animationMode = 0;
        private int[] animationColors;
        private boolean empty = false;

        public Builder animationColors(int[] animationColors) {
            this.animationColors = animationColors;
            return this;
        }

        public Builder animationMode(int animationMode) {
            this.animationMode = animationMode;
            return this;
        }

        public ColorValue build() {
            return new ColorValue(color, colorType, valueType, empty, animationColors, animationMode);
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder colorType(int colorType) {
            this.colorType = colorType;
            return this;
        }

        public Builder empty(boolean empty) {
            this.empty = empty;
            return this;
        }

        public Builder valueType(int valueType) {
            this.valueType = valueType;
            return this;
        }

        /**
         * Sets both fields to the same value: 0 when isRgb is true, otherwise 1.
         */
        public Builder valueTypeAndColorType(boolean isRgb) {
            this.valueType = isRgb ? 0 : 1;
            this.colorType = this.valueType;
            return this;
        }
    }

}
