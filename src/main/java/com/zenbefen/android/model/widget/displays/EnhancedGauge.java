/*
 * Models a configurable gauge widget holding display options (font size, suffix, circle layout), a
 * color list and trend settings, plus a live trend fluctuation reading with the time it was last
 * set. Saved settings move between instances through copy, while copyValue moves only the live
 * fluctuation, and equals compares settings but skips the live pair. initTheme seeds two default
 * colors from the app theme, and isChanged treats departures from those defaults as a change.
 * Parceling writes every field, the live pair included, after the superclass block.
 */
package com.zenbefen.android.model.widget.displays;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.enums.FontSize;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorRangedOnePinWidget;
import com.zenbefen.android.model.widget.FontSizeWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.Arrays;
import java.util.Objects;

public class EnhancedGauge extends ColorRangedOnePinWidget implements FontSizeWidget {

    private FontSize fontSize = FontSize.MEDIUM;

    private String suffix;

    private boolean showTrendIndicator;
    private boolean showTrendFluctuation;
    private GraphPeriod trendPeriod = GraphPeriod.DAY;
    /**
     * Stored, copied, compared and parceled here, but no method of this class reads it otherwise.
     */
    private float trendFluctuationMin = 1f;

    private boolean isIndicatorOnCircle;
    private boolean isFullCircle;

    /**
     * Starts empty; initTheme fills it with two entries, and isChanged counts any length other
     * than 2 as changed.
     */
    private Color[] colors = new Color[0];
    private Color trendColor = new Color();
    private Color suffixColor = new Color();

    /**
     * A live reading rather than saved configuration: copy and equals skip it, while copyValue and
     * the Parcel carry it.
     */
    private transient float trendFluctuation = 0f;
    /**
     * Stays 0 until setTrendFluctuation stamps the current wall-clock time in milliseconds or a
     * Parcel supplies a value.
     */
    private transient long lastTrendFluctuationTs = 0L;

    public EnhancedGauge() {
        super(WidgetType.ENHANCED_GAUGE);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof EnhancedGauge) {
            EnhancedGauge otherWidget = (EnhancedGauge) widget;

            this.fontSize = otherWidget.fontSize;

            this.suffix = otherWidget.suffix;

            this.showTrendIndicator = otherWidget.showTrendIndicator;
            this.showTrendFluctuation = otherWidget.showTrendFluctuation;
            this.trendPeriod = otherWidget.trendPeriod;
            this.trendFluctuationMin = otherWidget.trendFluctuationMin;

            this.isIndicatorOnCircle = otherWidget.isIndicatorOnCircle;
            this.isFullCircle = otherWidget.isFullCircle;

            // The color array is replaced through Color.clone, while trendColor and suffixColor
            // keep their own objects and take the other widget's values through set.
            this.colors = Color.clone(otherWidget.colors);
            this.trendColor.set(otherWidget.trendColor);
            this.suffixColor.set(otherWidget.suffixColor);
        }
    }

    @Override
    public void copyValue(Widget widget) {
        // Runs separately from copy: only the live fluctuation moves here, and this widget's
        // timestamp is left unchanged.
        super.copyValue(widget);
        if (widget instanceof EnhancedGauge) {
            EnhancedGauge otherWidget = (EnhancedGauge) widget;
            this.trendFluctuation = otherWidget.trendFluctuation;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        EnhancedGauge that = (EnhancedGauge) o;
        // The transient trend values are left out, so two gauges with the same settings compare
        // equal whatever their latest reading; Arrays.equals compares the colors element by
        // element.
        return showTrendIndicator == that.showTrendIndicator &&
                showTrendFluctuation == that.showTrendFluctuation &&
                Float.compare(that.trendFluctuationMin, trendFluctuationMin) == 0 &&
                isIndicatorOnCircle == that.isIndicatorOnCircle &&
                isFullCircle == that.isFullCircle &&
                fontSize == that.fontSize &&
                Objects.equals(suffix, that.suffix) &&
                trendPeriod == that.trendPeriod &&
                Arrays.equals(colors, that.colors) &&
                Objects.equals(trendColor, that.trendColor) &&
                Objects.equals(suffixColor, that.suffixColor);
    }

    public Color[] getColors() {
        return colors;
    }

    @Override
    public FontSize getFontSize() {
        return fontSize;
    }

    public int[] getIntColors() {
        // A null array, possible after setColors(null), yields an empty result instead of a
        // NullPointerException.
        if (colors == null) {
            return new int[0];
        }

        // Example: two colors give an int[2] in the same order as the array.
        int[] integers = new int[colors.length];
        int i = 0;
        for (Color color : colors) {
            integers[i++] = color.getInt();
        }
        return integers;
    }

    public long getLastTrendFluctuationTs() {
        return lastTrendFluctuationTs;
    }

    public String getSuffix() {
        return suffix;
    }

    public Color getSuffixColor() {
        return suffixColor;
    }

    public Color getTrendColor() {
        return trendColor;
    }

    public float getTrendFluctuation() {
        return trendFluctuation;
    }

    public float getTrendFluctuationMin() {
        return trendFluctuationMin;
    }

    public GraphPeriod getTrendPeriod() {
        return trendPeriod;
    }

    @Override
    public void initTheme(AppTheme theme) {
        super.initTheme(theme);
        // Entry 0 takes the secondary theme color and entry 1 the primary; the trend and suffix
        // colors also take the secondary one.
        this.colors = new Color[]{
                new Color(theme.getSecondaryColor()),
                new Color(theme.getPrimaryColor())
        };
        this.trendColor.set(theme.getSecondaryColor());
        this.suffixColor.set(theme.getSecondaryColor());
    }

    @Override
    public boolean isChanged() {
        // Example: a fresh gauge before initTheme has colors.length 0, so this returns true; after
        // initTheme with no other edits it falls through to the superclass. An empty suffix is
        // non-null and counts as changed, while trend period, minimum fluctuation and the color
        // values are not checked here.
        if (fontSize != FontSize.MEDIUM || suffix != null
                || colors.length != 2 || showTrendIndicator || showTrendFluctuation
                || isIndicatorOnCircle || isFullCircle) {
            return true;
        }
        return super.isChanged();
    }

    public boolean isFullCircle() {
        return isFullCircle;
    }

    public boolean isIndicatorOnCircle() {
        return isIndicatorOnCircle;
    }

    public boolean isShowTrendFluctuation() {
        return showTrendFluctuation;
    }

    public boolean isShowTrendIndicator() {
        return showTrendIndicator;
    }

    public void setColors(Color[] colors) {
        this.colors = colors;
    }

    @Override
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setFullCircle(boolean fullCircle) {
        isFullCircle = fullCircle;
    }

    public void setIndicatorOnCircle(boolean indicatorOnCircle) {
        isIndicatorOnCircle = indicatorOnCircle;
    }

    public void setShowTrendFluctuation(boolean showTrendFluctuation) {
        this.showTrendFluctuation = showTrendFluctuation;
    }

    public void setShowTrendIndicator(boolean showTrendIndicator) {
        this.showTrendIndicator = showTrendIndicator;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setTrendFluctuation(float trendFluctuation) {
        this.trendFluctuation = trendFluctuation;
        // Each call stamps the time, even when the value equals the previous one.
        this.lastTrendFluctuationTs = System.currentTimeMillis();
    }

    public void setTrendFluctuationMin(float trendFluctuationMin) {
        this.trendFluctuationMin = trendFluctuationMin;
    }

    public void setTrendPeriod(GraphPeriod trendPeriod) {
        this.trendPeriod = trendPeriod;
    }

    //---------------------// Parcelable stuff //----------------------//

    protected EnhancedGauge(Parcel in) {
        super(in);

        // Reads mirror writeToParcel field for field after the superclass block; a change on one
        // side must be made on the other, or every later value shifts.
        int tmpFontSize = in.readInt();
        // -1 stands for null, and other values index FontSize.values() by ordinal; trendPeriod
        // below uses the same scheme with GraphPeriod.
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        this.suffix = in.readString();
        this.showTrendIndicator = in.readByte() != 0;
        this.showTrendFluctuation = in.readByte() != 0;
        int tmpTrendPeriod = in.readInt();
        this.trendPeriod = tmpTrendPeriod == -1 ? null : GraphPeriod.values()[tmpTrendPeriod];
        this.trendFluctuationMin = in.readFloat();
        this.isIndicatorOnCircle = in.readByte() != 0;
        this.isFullCircle = in.readByte() != 0;
        this.colors = in.createTypedArray(Color.CREATOR);
        this.trendColor = in.readParcelable(Color.class.getClassLoader());
        this.suffixColor = in.readParcelable(Color.class.getClassLoader());

        // The live pair comes last, so a parceled gauge keeps its latest reading and its
        // timestamp.
        this.trendFluctuation = in.readFloat();
        this.lastTrendFluctuationTs = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeString(this.suffix);
        dest.writeByte(this.showTrendIndicator ? (byte) 1 : (byte) 0);
        dest.writeByte(this.showTrendFluctuation ? (byte) 1 : (byte) 0);
        dest.writeInt(this.trendPeriod == null ? -1 : this.trendPeriod.ordinal());
        dest.writeFloat(this.trendFluctuationMin);
        dest.writeByte(this.isIndicatorOnCircle ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFullCircle ? (byte) 1 : (byte) 0);

        // The colors, trendColor and suffixColor go out as Parcelables and come back as new
        // instances built through Color's creator and class loader.
        dest.writeTypedArray(this.colors, flags);
        dest.writeParcelable(this.trendColor, flags);
        dest.writeParcelable(this.suffixColor, flags);

        dest.writeFloat(this.trendFluctuation);
        dest.writeLong(this.lastTrendFluctuationTs);
    }

    /**
     * Used by the Android framework to rebuild gauges from a Parcel, routing to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<EnhancedGauge> CREATOR = new Parcelable.Creator<EnhancedGauge>() {
        @Override
        public EnhancedGauge createFromParcel(Parcel source) {
            return new EnhancedGauge(source);
        }

        @Override
        public EnhancedGauge[] newArray(int size) {
            return new EnhancedGauge[size];
        }
    };
}
