/*
 * Holds the display settings of a gauge tile: value, label and icon colors, show flags, indicator
 * style, line width with its gradient ramp, font size and four optional theme colors. State moves
 * between instances in two ways that must stay in step with the field list. copy() and the copy
 * constructor duplicate each field, while writeToParcel and the Parcel constructor write and read
 * the same fields in the same order. Each theme color getter builds a ThemeColor from the matching
 * plain color the first time it is asked, if none was set or copied. The gradient hooks map onto
 * the line color ramp, and the tile color hooks are fixed.
 */
package cc.zenbefen.model.core.widget.weltera.tiles;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.enums.FontSize;
import cc.zenbefen.model.core.widget.CytaLinHelper;
import cc.zenbefen.model.core.widget.HasGradient;
import cc.zenbefen.model.core.widget.HasThemeSettings;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.weltera.TileMode;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.model.core.widget.displays.ColorRamp;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;
import io.gsonfire.annotations.ExcludeByValue;

public class GaugeTileTemplate extends TileTemplate implements HasGradient, HasThemeSettings {

    /**
     * The Color fields are created up front so that copy() and the copy constructor can overwrite
     * them in place with set() instead of taking the source's object; the Parcel constructor
     * replaces them with whatever the parcel holds.
     */
    private Color valueColor = new Color();

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean showValue;

    private String labelIcon;
    private Color iconColor = new Color();

    private String label;
    private Color labelColor = new Color();
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean showLabel;

    /**
     * These defaults apply only to new instances; the copy paths and parcels overwrite them, and a
     * parcel can set indicator and fontSize to null.
     */
    private TileGaugeIndicator indicator = TileGaugeIndicator.CIRCLE;
    private Color indicatorColor = new Color();

    private int lineWidth; //THICKNESS
    /**
     * Doubles as the gradient ramp through getGradientColorRamp and
     * setGradientColorRamp(ColorRamp).
     */
    private ColorRamp lineColorRamp = new ColorRamp();

    private FontSize fontSize = FontSize.MEDIUM;

    /**
     * Each stays null until it is set, copied or requested through its getter, which then derives
     * one from the plain color.
     */
    private ThemeColor themeValueColor;
    private ThemeColor themeIconColor;
    private ThemeColor themeLabelColor;
    private ThemeColor themeIndicatorColor;

    @Override
    public void copy(TileTemplate template) {
        // Base fields are copied first, and gauge fields are copied only when the source is itself
        // a gauge template, so copying from another tile kind leaves this object's gauge settings
        // as they were.
        super.copy(template);
        if (template instanceof GaugeTileTemplate) {
            GaugeTileTemplate gaugeTileTemplate = (GaugeTileTemplate) template;
            this.valueColor.set(gaugeTileTemplate.valueColor);
            this.showValue = gaugeTileTemplate.showValue;

            this.iconColor.set(gaugeTileTemplate.iconColor);
            this.labelColor.set(gaugeTileTemplate.labelColor);
            this.label = gaugeTileTemplate.label;
            this.labelIcon = gaugeTileTemplate.labelIcon;
            this.showLabel = gaugeTileTemplate.showLabel;

            this.indicator = gaugeTileTemplate.indicator;
            this.indicatorColor.set(gaugeTileTemplate.indicatorColor);

            this.lineWidth = gaugeTileTemplate.lineWidth;

            // A null source ramp becomes an empty ramp, and a present one is duplicated through
            // the ColorRamp copy constructor, so later edits to either template's ramp stay
            // separate.
            this.lineColorRamp = gaugeTileTemplate.lineColorRamp == null
                    ? new ColorRamp()
                    : new ColorRamp(gaugeTileTemplate.lineColorRamp);

            this.fontSize = gaugeTileTemplate.fontSize;

            this.themeValueColor = ThemeColor.clone(gaugeTileTemplate.themeValueColor);
            this.themeIconColor = ThemeColor.clone(gaugeTileTemplate.themeIconColor);
            this.themeLabelColor = ThemeColor.clone(gaugeTileTemplate.themeLabelColor);
            this.themeIndicatorColor = ThemeColor.clone(gaugeTileTemplate.themeIndicatorColor);
        }
    }

    @Override
    public int hashCode() {
        // The four theme colors are left out of the hash while equals still compares them, so
        // templates that differ only there share a hash, and equal templates still hash alike.
        return Objects.hash(super.hashCode(), valueColor, showValue,
                labelIcon, label, showLabel,
                iconColor, labelColor, indicator, indicatorColor,
                lineWidth, lineColorRamp, fontSize);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        if (!super.equals(o)) {
            return false;
        }

        GaugeTileTemplate that = (GaugeTileTemplate) o;

        // Because theme colors take part, a template whose theme getter has just filled a null
        // field no longer equals a copy taken before that call, where the field is still null.
        return showValue == that.showValue
                && showLabel == that.showLabel
                && lineWidth == that.lineWidth
                && Objects.equals(valueColor, that.valueColor)
                && Objects.equals(labelIcon, that.labelIcon)
                && Objects.equals(label, that.label)
                && Objects.equals(iconColor, that.iconColor)
                && Objects.equals(labelColor, that.labelColor)
                && indicator == that.indicator
                && Objects.equals(indicatorColor, that.indicatorColor)
                && Objects.equals(lineColorRamp, that.lineColorRamp)
                && fontSize == that.fontSize
                && Objects.equals(themeValueColor, that.themeValueColor)
                && Objects.equals(themeIconColor, that.themeIconColor)
                && Objects.equals(themeLabelColor, that.themeLabelColor)
                && Objects.equals(themeIndicatorColor, that.themeIndicatorColor);
    }

    public FontSize getFontSize() {
        return fontSize;
    }

    @Override
    public ColorRamp getGradientColorRamp() {
        return getLineColorRamp();
    }

    @Override
    public int getGradientDataStreamId() {
        // Takes the id of the first data stream, so it expects getDataStreams() to hold at least
        // one element; an empty array throws ArrayIndexOutOfBoundsException.
        return getDataStreams()[0].getId();
    }

    public int getIconColor() {
        return iconColor.getInt();
    }

    public TileGaugeIndicator getIndicator() {
        return indicator;
    }

    public int getIndicatorColor() {
        return indicatorColor.getInt();
    }

    public String getLabel() {
        return label;
    }

    public int getLabelColor() {
        return labelColor.getInt();
    }

    public String getLabelIcon() {
        return labelIcon;
    }

    public ColorRamp getLineColorRamp() {
        return lineColorRamp;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public ThemeColor getThemeIconColor() {
        // Lazy fill: the ThemeColor is built from the icon color's int value at that moment and
        // then kept, so later setIconColor calls do not reach it.
        if (themeIconColor == null) {
            themeIconColor = new ThemeColor(getIconColor());
        }

        return themeIconColor;
    }

    public ThemeColor getThemeIndicatorColor() {
        // Same lazy fill as the icon variant, seeded from the indicator color.
        if (themeIndicatorColor == null) {
            themeIndicatorColor = new ThemeColor(getIndicatorColor());
        }

        return themeIndicatorColor;
    }

    public ThemeColor getThemeLabelColor() {
        // Same lazy fill, seeded from the label color.
        if (themeLabelColor == null) {
            themeLabelColor = new ThemeColor(getLabelColor());
        }

        return themeLabelColor;
    }

    public ThemeColor getThemeValueColor() {
        // Same lazy fill, seeded from the value color.
        if (themeValueColor == null) {
            themeValueColor = new ThemeColor(getValueColor());
        }

        return themeValueColor;
    }

    public int getValueColor() {
        return valueColor.getInt();
    }

    public boolean isShowLabel() {
        return showLabel;
    }

    public boolean isShowValue() {
        return showValue;
    }

    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    @Override
    public void setGradientColorRamp(ColorRamp colorRamp, DataStream dataStream) {
        // Hands the ramp and stream to the shared helper; the one-argument overload below is the
        // direct store.
        CytaLinHelper.applyGradientColorRamp(this, colorRamp, dataStream);
    }

    @Override
    public void setGradientColorRamp(ColorRamp colorRamp) {
        // Stores the given ramp itself, not a copy, so later changes to the caller's ramp show up
        // in this template; copy() is the path that duplicates.
        setLineColorRamp(colorRamp);
    }

    public void setIconColor(int color) {
        this.iconColor.set(color);
    }

    public void setIndicator(TileGaugeIndicator indicator) {
        this.indicator = indicator;
    }

    public void setIndicatorColor(int color) {
        this.indicatorColor.set(color);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelColor(int color) {
        this.labelColor.set(color);
    }

    public void setLabelIcon(String labelIcon) {
        this.labelIcon = labelIcon;
    }

    public void setLineColorRamp(ColorRamp colorRamp) {
        this.lineColorRamp = colorRamp;
    }

    public void setLineWidth(int lineThickness) {
        this.lineWidth = lineThickness;
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public void setShowValue(boolean showValue) {
        this.showValue = showValue;
    }

    public void setThemeIconColor(ThemeColor themeIconColor) {
        this.themeIconColor = themeIconColor;
    }

    public void setThemeIndicatorColor(ThemeColor themeIndicatorColor) {
        this.themeIndicatorColor = themeIndicatorColor;
    }

    public void setThemeLabelColor(ThemeColor themeLabelColor) {
        this.themeLabelColor = themeLabelColor;
    }

    public void setThemeValueColor(ThemeColor themeValueColor) {
        this.themeValueColor = themeValueColor;
    }

    public void setValueColor(int color) {
        this.valueColor.set(color);
    }

    @Override
    public int getTileColor() {
        // Gauge tiles report a fixed tile color of -1, and because setTileColor discards its
        // argument the value never changes.
        return -1;
    }

    @Override
    public int getMaxGradientColorCount() {
        // Caps the gradient ramp of this tile at six colors.
        return 6;
    }

    @Override
    public boolean isSolidGradientOnly() {
        return false;
    }

    /**
     * Ignores the color, which keeps getTileColor fixed.
     */
    @Override
    public void setTileColor(int color) {
    }

    /**
     * Parceled by ordinal: CIRCLE is written as 0 and LINE as 1. Reordering or inserting constants
     * therefore changes how existing parcels are read back.
     */
    public enum TileGaugeIndicator {
        CIRCLE, LINE;
    }

    public GaugeTileTemplate() {
        super(TileMode.GAUGE);
    }

    public GaugeTileTemplate(long id) {
        super(id, TileMode.GAUGE);
    }

    /**
     * Does the same field-by-field duplication as copy(), without the type check; a new field has
     * to be added to both.
     */
    public GaugeTileTemplate(GaugeTileTemplate origin) {
        super(origin);

        this.valueColor.set(origin.valueColor);
        this.showValue = origin.showValue;

        this.iconColor.set(origin.iconColor);
        this.labelColor.set(origin.labelColor);
        this.label = origin.label;
        this.labelIcon = origin.labelIcon;
        this.showLabel = origin.showLabel;

        this.indicator = origin.indicator;
        this.indicatorColor.set(origin.indicatorColor);

        this.lineWidth = origin.lineWidth;

        this.lineColorRamp = origin.lineColorRamp == null
                ? new ColorRamp()
                : new ColorRamp(origin.lineColorRamp);

        this.fontSize = origin.fontSize;

        this.themeValueColor = ThemeColor.clone(origin.themeValueColor);
        this.themeIconColor = ThemeColor.clone(origin.themeIconColor);
        this.themeLabelColor = ThemeColor.clone(origin.themeLabelColor);
        this.themeIndicatorColor = ThemeColor.clone(origin.themeIndicatorColor);
    }

    private GaugeTileTemplate(Parcel in) {
        // The base class reads its own data first; after that, the fields are read in exactly the
        // order writeToParcel writes them, and any mismatch shifts every later read.
        super(in);
        this.valueColor = in.readParcelable(Color.class.getClassLoader());
        this.showValue = in.readByte() != 0;
        this.labelIcon = in.readString();
        this.label = in.readString();
        this.showLabel = in.readByte() != 0;

        this.iconColor = in.readParcelable(Color.class.getClassLoader());
        this.labelColor = in.readParcelable(Color.class.getClassLoader());

        int tmpIndicator = in.readInt();
        // -1 marks a null indicator; any other value is an ordinal index, so 1 gives LINE, and a
        // value past the last constant throws.
        this.indicator = tmpIndicator == -1 ? null : TileGaugeIndicator.values()[tmpIndicator];

        this.indicatorColor = in.readParcelable(Color.class.getClassLoader());

        this.lineWidth = in.readInt();
        this.lineColorRamp = in.readParcelable(ColorRamp.class.getClassLoader());

        int tmpFont = in.readInt();
        // Same ordinal scheme as the indicator, with -1 restoring a null font size.
        this.fontSize = tmpFont == -1 ? null : FontSize.values()[tmpFont];

        this.themeValueColor = in.readParcelable(ThemeColor.class.getClassLoader());
        this.themeIconColor = in.readParcelable(ThemeColor.class.getClassLoader());
        this.themeLabelColor = in.readParcelable(ThemeColor.class.getClassLoader());
        this.themeIndicatorColor = in.readParcelable(ThemeColor.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base data goes first so that super(in) in the Parcel constructor consumes it before the
        // gauge fields.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.valueColor, flags);
        dest.writeByte(this.showValue ? (byte) 1 : (byte) 0);
        dest.writeString(this.labelIcon);
        dest.writeString(this.label);
        dest.writeByte(this.showLabel ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.iconColor, flags);
        dest.writeParcelable(this.labelColor, flags);
        // Enums are written as ordinals with -1 for null, matching the reads in the Parcel
        // constructor.
        dest.writeInt(this.indicator == null ? -1 : this.indicator.ordinal());
        dest.writeParcelable(this.indicatorColor, flags);
        dest.writeInt(this.lineWidth);
        dest.writeParcelable(this.lineColorRamp, flags);
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeParcelable(this.themeValueColor, flags);
        dest.writeParcelable(this.themeIconColor, flags);
        dest.writeParcelable(this.themeLabelColor, flags);
        dest.writeParcelable(this.themeIndicatorColor, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's unmarshalling entry point, which routes to the private Parcel constructor.
     */
    public static final Parcelable.Creator<GaugeTileTemplate> CREATOR = new Parcelable.Creator<GaugeTileTemplate>() {
        @Override
        public GaugeTileTemplate createFromParcel(Parcel source) {
            return new GaugeTileTemplate(source);
        }

        @Override
        public GaugeTileTemplate[] newArray(int size) {
            return new GaugeTileTemplate[size];
        }
    };
}
