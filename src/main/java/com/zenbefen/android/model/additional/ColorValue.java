/*
 * Immutable color setting, parsed from a hardware message string and written back as one by
 * toString. parse picks one of three shapes: a plain RGB triple, a color followed by an RGB flag,
 * or an animated form that carries extra color triples. Each shape fills a Builder, and the
 * Builder's defaults cover any field a branch does not set. DEFAULT_VALUE, marked empty, is
 * returned whenever the input is missing or cannot be read.
 */
package com.zenbefen.android.model.additional;

import com.zenbefen.android.model.protocol.HardwareMessage;

import k9.NumberParser;

public final class ColorValue {

    public static final int DEFAULT_COLOR = 0xFF00FF00;

    /**
     * White with colorType 0 and the Builder's default valueType 0; the empty flag lets callers
     * tell it apart from a white value that was actually parsed.
     */
    public static final ColorValue DEFAULT_VALUE = new Builder()
            .color(0xFFFFFFFF)
            .colorType(0)
            .empty(true)
            .build();

    private final int color;
    private final int colorType;
    private final int valueType;
    private final boolean empty;

    private final int[] animationColors;
    private final int animationMode;

    /**
     * Returns DEFAULT_VALUE for a null string, for a split of fewer than three parts, and for a
     * three-part input with any part that does not parse.
     */
    public static ColorValue parse(String value) {
        if (value == null) {
            return DEFAULT_VALUE;
        }

        String[] split = HardwareMessage.split(value);
        if (split.length == 3) {
            // -1 is the failure sentinel here, and any unparseable part rejects the whole value.
            int r = NumberParser.parseInt(split[0], -1);
            int g = NumberParser.parseInt(split[1], -1);
            int b = NumberParser.parseInt(split[2], -1);

            if (r == -1 || g == -1 || b == -1) {
                return DEFAULT_VALUE;
            }

            int color = android.graphics.Color.rgb(r, g, b);
            // Pure white gets colorType and valueType 1 and every other color gets 0; the value is
            // not marked empty.
            return new Builder()
                    .color(color)
                    .valueTypeAndColorType(color != 0xFFFFFFFF)
                    .build();
        } else if (split.length > 3) {
            // In the longer form an unparseable channel falls back to 0 instead of rejecting the
            // value.
            int color = android.graphics.Color.rgb(NumberParser.parseInt(split[0], 0),
                    NumberParser.parseInt(split[1], 0),
                    NumberParser.parseInt(split[2], 0));

            // Only the exact text "true" selects colorType 0; anything else, including "TRUE",
            // gives 1.
            int colorType = "true".equals(split[3]) ? 0 : 1;

            int valueType = 0;
            int animationMode = 0;
            int[] animationColors = null;

            // Parts after index 4 count as an animation only when they form whole triples.
            // Example: 11 parts give remain 6, so two animation colors come from parts 5-7 and
            // 8-10. With 4 or 5 parts, remain is -1 or 0, the value stays non-animated, and
            // valueType copies colorType.
            int remain = split.length - 5;
            if (remain > 0 && remain % 3 == 0) {
                valueType = 2;
                // Mode is 0 only when part 4 is exactly "0"; any other text gives 1.
                animationMode = String.valueOf(0).equals(split[4]) ? 0 : 1;
                animationColors = new int[remain / 3];

                int i = 0;
                for (int ai = 5; ai < split.length; ai += 3) {
                    animationColors[i] = android.graphics.Color.rgb(NumberParser.parseInt(split[ai], 0),
                            NumberParser.parseInt(split[ai + 1], 0),
                            NumberParser.parseInt(split[ai + 2], 0));
                    i++;
                }
            } else {
                valueType = colorType;
            }

            return new Builder()
                    .color(color)
                    .colorType(colorType)
                    .valueType(valueType)
                    .empty(false)
                    .animationMode(animationMode)
                    .animationColors(animationColors)
                    .build();
        } else {
            return DEFAULT_VALUE;
        }
    }

    private ColorValue(int color, int colorType, int valueType, boolean empty, int[] animationColors, int animationMode) {
        this.color = color;
        this.colorType = colorType;
        this.valueType = valueType;
        this.empty = empty;
        this.animationColors = animationColors;
        this.animationMode = animationMode;
    }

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

    public boolean isAnimation() {
        return valueType == 2;
    }

    public boolean isEmpty() {
        return empty;
    }

    public boolean isRgb() {
        return colorType == 0;
    }

    @Override
    public String toString() {
        // The animated form goes out only when both the type and the colors are present; otherwise
        // only the base color and the RGB flag are written, and mode and colors are dropped.
        if (valueType == 2 && animationColors != null) {
            return HardwareMessage.create(
                    createColorMessage(color),
                    Boolean.valueOf(colorType == 0),
                    Integer.valueOf(animationMode),
                    createColorMessage(animationColors)
            );
        } else {
            return HardwareMessage.create(
                    createColorMessage(color),
                    Boolean.valueOf(colorType == 0)
            );
        }
    }

    /**
     * Joins each color's red, green and blue channels with NUL characters, also between
     * consecutive colors, and drops alpha. Example: 0xFF0A141E and 0xFF000001 give 10, 20, 30, 0,
     * 0, 1 separated by NULs.
     */
    private static String createColorMessage(int... colors) {
        StringBuilder builder = new StringBuilder();
        for (int color : colors) {
            if (builder.length() > 0) {
                builder.append("\0");
            }
            builder.append(android.graphics.Color.red(color));
            builder.append("\0");
            builder.append(android.graphics.Color.green(color));
            builder.append("\0");
            builder.append(android.graphics.Color.blue(color));
        }
        return builder.toString();
    }

    /**
     * Gathers fields with defaults so each parse branch sets only what it knows; build passes the
     * animation array on by reference.
     */
    public static final class Builder {

        private int color = DEFAULT_COLOR;
        private int colorType = 0;
        private int valueType = 0;
        private int animationMode = 0;
        private boolean empty = false;

        private int[] animationColors;

        public Builder() {
        }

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
         * Sets both fields at once: true gives 0 and false gives 1.
         */
        public Builder valueTypeAndColorType(boolean enabled) {
            this.valueType = this.colorType = enabled ? 0 : 1;
            return this;
        }
    }

}
