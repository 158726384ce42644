/*
 * Holds a theme read from JSON: per-screen style sections, a list of color strings, and named maps
 * of fonts, text styles, shadows and gradients. Colors are stored as int indices into the colors
 * list, and every parseColor overload ends in the private string parser. That parser maps
 * out-of-range indices to index 0 and unparseable strings to -1. Derived colors such as primary,
 * dark, critical or positive are computed on first request and then cached in transient fields.
 * The Palette is built once from this theme.
 */
package cc.zenbefen.themes;

import android.graphics.Color;

import cc.zenbefen.themes.styles.BottomBar;
import cc.zenbefen.themes.styles.CommisioningStyle;
import cc.zenbefen.themes.styles.DevicesStyle;
import cc.zenbefen.themes.styles.EnergyTutorial;
import cc.zenbefen.themes.styles.ExportStyle;
import cc.zenbefen.themes.styles.GradientStyle;
import cc.zenbefen.themes.styles.Header;
import cc.zenbefen.themes.styles.LoginStyle;
import cc.zenbefen.themes.styles.ProjectSettings;
import cc.zenbefen.themes.styles.ProjectStyle;
import cc.zenbefen.themes.styles.ProvisioningStyle;
import cc.zenbefen.themes.styles.Purchases;
import cc.zenbefen.themes.styles.ScreenStyle;
import cc.zenbefen.themes.styles.ShadowStyle;
import cc.zenbefen.themes.styles.TextStyle;
import cc.zenbefen.themes.styles.WidgetBaseStyle;
import cc.zenbefen.themes.styles.WidgetBox;
import cc.zenbefen.themes.styles.WidgetSettings;
import cc.zenbefen.themes.styles.settings.ShareScreenStyle;
import cc.zenbefen.themes.styles.settings.TutorialScreenStyle;

import serialization.JsonKey;

import palette.Palette;
import logging.AppLogger;

import java.util.HashMap;
import java.util.Map;

public class AppTheme {

    /**
     * Tag keys looked up in colorsMap; critical, warning and positive fall back to red, yellow and
     * green in their getters.
     */
    public static final String COLOR_CRITICAL = "critical";

    public static final String COLOR_BLACK = "black";
    public static final String COLOR_BLUE = "blue";
    public static final String COLOR_GREEN = "green";
    public static final String COLOR_POSITIVE = "positive";
    public static final String COLOR_RED = "red";
    public static final String COLOR_WARNING = "warning";
    public static final String COLOR_WHITE = "white";
    public static final String COLOR_YELLOW = "yellow";

    /**
     * Keys for the fonts map; getFont falls back to primary, and widgetFonts defaults to the first
     * three.
     */
    public static final String FONT_PRIMARY = "primary";
    public static final String FONT_REGULAR = "regular";
    public static final String FONT_PHENOMENA = "phenomena";
    public static final String FONT_GAUGE = "gauge";
    public static final String FONT_MEDIUM = "medium";

    public static final int GRADIENT_COLD = Integer.MIN_VALUE;
    public static final int GRADIENT_COLD_INVERTED = Integer.MIN_VALUE + 1;
    public static final int GRADIENT_WARM_INVERTED = Integer.MAX_VALUE - 1;
    public static final int GRADIENT_WARM = Integer.MAX_VALUE;

    /**
     * Per-screen style sections, each filled from the JSON key named in its annotation.
     */
    @JsonKey("Start")
    public ScreenStyle start;

    @JsonKey("Header")
    public Header header;

    @JsonKey("WidgetBaseStyle")
    public WidgetBaseStyle widget;

    @JsonKey("WidgetSettings")
    public WidgetSettings widgetSettings;

    @JsonKey("WidgetBox")
    public WidgetBox widgetBox;

    @JsonKey("BottomBar")
    public BottomBar bottomBar;

    @JsonKey("Dashboard")
    public ProjectStyle projectStyle;

    @JsonKey("ProjectSettings")
    public ProjectSettings projectSettings;

    @JsonKey("Share")
    public ShareScreenStyle share;

    @JsonKey("Tutorial")
    public TutorialScreenStyle tutorial;

    @JsonKey("EnergyTutorial")
    public EnergyTutorial energyTutorial;

    @JsonKey("Login")
    public LoginStyle login;

    @JsonKey("Purchases")
    public Purchases purchases;

    @JsonKey("Devices")
    public DevicesStyle devices;

    @JsonKey("Provisioning")
    public ProvisioningStyle provisioning;

    @JsonKey("Comissioning")
    public CommisioningStyle comissioning;

    @JsonKey("Export")
    public ExportStyle export;

    /**
     * Color strings in a form Color.parseColor accepts; int colors elsewhere, such as
     * Header.backgroundColor or GradientStyle.colors, are indices into this array.
     */
    private String[] colors;

    private Map<String, String> fonts;

    @JsonKey("widget_fonts")
    private String[] widgetFonts = new String[] {FONT_PRIMARY, FONT_REGULAR, FONT_PHENOMENA};

    /**
     * Maps a tag such as red to an index into colors, not to a color value.
     */
    private Map<String, Integer> colorsMap = new HashMap<>();

    private Map<String, ShadowStyle> shadows = new HashMap<>();
    private Map<String, TextStyle> textStyles;
    private Map<String, GradientStyle> gradients = new HashMap<>();

    private String name;
    private int version;

    private int primaryColor;
    /**
     * -1 means no secondary color, so getSecondaryColor falls back to the primary color;
     * primaryColor uses the same -1 check to defer to the header background.
     */
    private int secondaryColor = -1;
    private int lightColor;
    private int darkColor;
    private int paletteSize;

    private boolean statusBarLight;
    private boolean light;

    /**
     * Lazy caches of resolved ARGB values, where Integer.MIN_VALUE means not resolved yet.
     */
    private transient int primaryColorValue = Integer.MIN_VALUE;
    private transient int secondaryColorValue = Integer.MIN_VALUE;
    private transient int lightColorValue = Integer.MIN_VALUE;
    private transient int darkColorValue = Integer.MIN_VALUE;
    private transient int widgetsColor = Integer.MIN_VALUE;
    private transient int criticalColor = Integer.MIN_VALUE;
    private transient int warningColor = Integer.MIN_VALUE;
    private transient int positiveColor = Integer.MIN_VALUE;

    private transient Palette palette;

    private int smallTextSize = 12;
    private int mediumTextSize = 16;
    private int largeTextSize = 20;

    private int getWidgetsColor() {
        if (widgetsColor == Integer.MIN_VALUE) {
            widgetsColor = getPrimaryColor();
        }
        return widgetsColor;
    }

    /**
     * Keeps the RGB bits and replaces the top byte, so 0x112233 with alpha 128 becomes 0x80112233.
     * An alpha factor that scales past 255 or below 0 in parseColor ends here and throws.
     */
    private static int setAlphaComponent(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        return (color & 0x00ffffff) | (alpha << 24);
    }

    /**
     * Resolves a tag to an index and then to a color; a missing map or an unknown tag yields
     * opaque white rather than null.
     */
    public int getColorByTag(String tag) {
        if (colorsMap == null) {
            return Color.WHITE;
        }

        Integer color = colorsMap.get(tag);
        if (color == null) {
            return Color.WHITE;
        }
        return parseColor(color);
    }

    /**
     * Content contrasts with the theme: a light theme draws content in the dark color and the
     * reverse, while getThemeColor picks the opposite one.
     */
    public int getContentColor() {
        return light ? getDarkColor() : getLightColor();
    }

    /**
     * Without its own critical entry the theme reuses red, and if red is missing too,
     * getColorByTag gives white; whichever result comes out is cached.
     */
    public int getCriticalColor() {
        if (criticalColor == Integer.MIN_VALUE) {
            Integer color = colorsMap.get(COLOR_CRITICAL);
            if (color == null) {
                criticalColor = getColorByTag(COLOR_RED);
            } else {
                criticalColor = parseColor(color);
            }
        }
        return criticalColor;
    }

    public int getDarkColor() {
        if (darkColorValue == Integer.MIN_VALUE) {
            darkColorValue = parseColor(darkColor);
        }
        return darkColorValue;
    }

    public int getDarkColor(float alpha) {
        return parseColor(darkColor, alpha);
    }

    /**
     * An unknown tag is logged with a new exception for its stack trace, and the primary font is
     * returned instead.
     */
    public String getFont(String tag) {
        if (fonts.containsKey(tag)) {
            return fonts.get(tag);
        } else {
            AppLogger.logError("AppTheme", "font not found: " + tag, new IllegalArgumentException());
            return fonts.get(FONT_PRIMARY);
        }
    }

    public GradientStyle getGradientStyle(String name) {
        return name == null ? null : gradients.get(name);
    }

    public int getLargeTextSize() {
        return largeTextSize;
    }

    public int getLightColor() {
        if (lightColorValue == Integer.MIN_VALUE) {
            lightColorValue = parseColor(lightColor);
        }
        return lightColorValue;
    }

    public int getLightColor(float alpha) {
        return parseColor(lightColor, alpha);
    }

    public int getMediumTextSize() {
        return mediumTextSize;
    }

    public String getName() {
        return name;
    }

    public Palette getPalette() {
        if (palette == null) {
            palette = new Palette(this);
        }
        return palette;
    }

    /**
     * Same fallback chain as getCriticalColor, using green.
     */
    public int getPositiveColor() {
        if (positiveColor == Integer.MIN_VALUE) {
            Integer color = colorsMap.get(COLOR_POSITIVE);
            if (color == null) {
                positiveColor = getColorByTag(COLOR_GREEN);
            } else {
                positiveColor = parseColor(color);
            }
        }
        return positiveColor;
    }

    /**
     * A primaryColor of -1 takes the header's background index, so the header section must be
     * present in that case.
     */
    public int getPrimaryColor() {
        if (primaryColorValue == Integer.MIN_VALUE) {
            primaryColorValue =
                    primaryColor != -1 ? parseColor(primaryColor) : parseColor(header.getBackgroundColor());
        }
        return primaryColorValue;
    }

    public int getSecondaryColor() {
        if (secondaryColorValue == Integer.MIN_VALUE) {
            secondaryColorValue =
                    secondaryColor != -1 ? parseColor(secondaryColor) : getPrimaryColor();
        }
        return secondaryColorValue;
    }

    public ShadowStyle getShadowStyle(String name) {
        return name == null ? null : shadows.get(name);
    }

    public int getSmallTextSize() {
        return smallTextSize;
    }

    /**
     * Reverse of getColorByTag: scans every tag and compares resolved colors, returning null when
     * none match. HashMap order is unspecified, so when two tags resolve to the same color, which
     * tag comes back is not fixed.
     */
    public String getTagByColor(int color) {
        if (colorsMap == null) {
            return null;
        }

        for (String key : colorsMap.keySet()) {
            Integer value = colorsMap.get(key);

            if (value != null) {
                if (parseColor(value) == color) {
                    return key;
                }
            }
        }
        return null;
    }

    public TextStyle getTextStyle(String name) {
        return textStyles.get(name);
    }

    public int getThemeColor() {
        return light ? getLightColor() : getDarkColor();
    }

    public int getVersion() {
        return version;
    }

    /**
     * Same fallback chain as getCriticalColor, using yellow.
     */
    public int getWarningColor() {
        if (warningColor == Integer.MIN_VALUE) {
            Integer color = colorsMap.get(COLOR_WARNING);
            if (color == null) {
                warningColor = getColorByTag(COLOR_YELLOW);
            } else {
                warningColor = parseColor(color);
            }
        }
        return warningColor;
    }

    public String[] getWidgetFonts() {
        return widgetFonts;
    }

    public boolean isLight() {
        return light;
    }

    public boolean isSame(String name) {
        return this.name.equals(name);
    }

    public boolean isStatusBarLight() {
        return statusBarLight;
    }

    public int parseColor(int colorIndex) {
        return parseColor(colorIndex, 1.f);
    }

    /**
     * The string is a text style name, not a color string: the style supplies both the color index
     * and its alpha.
     */
    public int parseColor(String tag) {
        TextStyle textStyle = getTextStyle(tag);
        return parseColor(textStyle.getColor(), textStyle.getAlpha());
    }

    public int parseColor(TextStyle textStyle) {
        return parseColor(textStyle.getColor(), textStyle.getAlpha());
    }

    public int parseColor(TextStyle style, float alpha) {
        return parseColor(style.getColor(), alpha);
    }

    /**
     * Indices outside the array fall back to colors[0], so index 7 with five colors resolves as
     * index 0; colors needs at least one entry.
     */
    public int parseColor(int colorIndex, float alpha) {
        int index = colorIndex;
        if (index >= colors.length || index < 0) {
            index = 0;
        }
        String color = colors[index];
        return parseColor(color, alpha);
    }

    /**
     * A string Color.parseColor rejects is logged and replaced by -1, which is opaque white
     * (0xFFFFFFFF). Alpha is applied only when it is not exactly 1, so 0.5 gives (int) 127.5 = 127
     * and a top byte of 0x7F.
     */
    private int parseColor(String str, float alpha) {
        int color = -1;
        try {
            color = Color.parseColor(str);
        } catch (IllegalArgumentException e) {
            AppLogger.logError("AppTheme", "failed to parse color=" + str, e);
        }

        if (Float.compare(alpha, 1.f) != 0) {
            color = setAlphaComponent(color, (int) (alpha * 255.f));
        }

        return color;
    }

}
