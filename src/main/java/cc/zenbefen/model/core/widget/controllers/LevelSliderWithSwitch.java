/*
 * Models a slider widget with two pins: PIN_LEVEL holds the level value and PIN_SWITCH holds an
 * on/off state, both read through value helpers against a given data stream. Alongside the pins it
 * keeps appearance settings (segments, edge, corner radius, colors, theme colors, shadow), a write
 * frequency and optional analytics. The gradient is held in two linked forms, a Color array of at
 * most two end colors and a lazily built ColorRamp that is cached once created. copy, equals and
 * the Parcel round trip all cover the same field set, and after Gson deserialization
 * postProcessGson seeds empty theme colors from the plain colors.
 */
package cc.zenbefen.model.core.widget.controllers;

import android.os.Parcel;

import androidx.annotation.Keep;
import androidx.core.graphics.ColorUtils;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ButtonOrSwitchAnalyticsWidget;
import cc.zenbefen.model.core.widget.ColorMultiPinWidget;
import cc.zenbefen.model.core.widget.CytaLinHelper;
import cc.zenbefen.model.core.widget.HasGradient;
import cc.zenbefen.model.core.widget.HasThemeSettings;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.WriteFrequencyWidget;
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics;
import cc.zenbefen.model.core.widget.displays.ColorRamp;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;
import cc.zenbefen.model.utils.widget.ButtonSwitchValueHelper;
import cc.zenbefen.model.utils.widget.RangeValueHelper;

import java.util.Objects;

import io.gsonfire.annotations.PostDeserialize;
import io.gsonfire.annotations.ExcludeByValue;

import java.util.Arrays;

public class LevelSliderWithSwitch extends ColorMultiPinWidget implements HasGradient, WriteFrequencyWidget, ButtonOrSwitchAnalyticsWidget, HasThemeSettings {

    /**
     * Pin index of the level value; its data stream is also the one the gradient follows.
     */
    public static final int PIN_LEVEL = 0;

    /**
     * Pin index of the switch state, read and written through ButtonSwitchValueHelper.
     */
    public static final int PIN_SWITCH = 1;

    /**
     * Segment count constants; setSegments stores whatever int it is given without clamping to
     * them.
     */
    public static final int NO_SEGMENTS = 0;

    public static final int MIN_SEGMENTS = 3;

    public static final int MAX_SEGMENTS = 10;

    /**
     * Starts at MAX_SEGMENTS (10) until set, copied or read from a Parcel.
     */
    private int segments = MAX_SEGMENTS;

    /**
     * Null means no gradient, so the single widget color is used; when filled by
     * setGradientColorRamp it holds exactly two colors, the ramp's first and last.
     */
    private Color[] gradient = null;

    /**
     * ROUNDED is the default that isChanged compares against; it becomes null when a Parcel stored
     * -1 for it.
     */
    private StyledButton.Edge edge = StyledButton.Edge.ROUNDED;

    private int customCornersRadius = 0;

    /**
     * Updated in place by setBottomSegmentColor and copy, but replaced by the instance read in the
     * Parcel constructor.
     */
    private Color bottomSegmentColor = new Color();

    private Color dragElementColor = new Color();

    /**
     * Each theme color is seeded from its plain color in postProcessGson when empty; themeColor
     * also receives the raw COLOR property string for both light and dark.
     */
    private ThemeColor themeColor = new ThemeColor();

    private ThemeColor themeBottomSegmentColor = new ThemeColor();

    private ThemeColor themeDragElementColor = new ThemeColor();

    /**
     * Left out of JSON when false; init turns it on, and isChanged counts a false value as a
     * change from defaults.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean shadowOn;

    /**
     * Left out of JSON when false; true counts as a change in isChanged.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean sendOnReleaseOn;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean unconnectBottomSegment;

    private int frequency;

    /**
     * May be null; copy builds a new analytics object from the source's fields instead of sharing
     * the reference.
     */
    private WidgetAnalytics.ButtonOrSwitchAnalytics analytics;

    /**
     * Cache filled by getGradientColorRamp and replaced by setGradientColorRamp; setGradient and
     * setColor leave it untouched.
     */
    private ColorRamp colorRamp;

    public LevelSliderWithSwitch() {
        // Two pins, indexed by PIN_LEVEL and PIN_SWITCH.
        super(WidgetType.LEVEL_SLIDER_WITH_SWITCH, 2);
    }

    @Override
    public boolean isSplit() {
        return true;
    }

    @Override
    public boolean isSolidGradientOnly() {
        return true;
    }

    @Override
    public int getMaxGradientColorCount() {
        // Matches setGradientColorRamp, which keeps at most the first and last ramp colors.
        return 2;
    }

    public void setGradient(Color[] gradient) {
        // Stores the array reference as given; a colorRamp already cached is kept as it is.
        this.gradient = gradient;
    }

    @Override
    public void init() {
        super.init();
        // Set after super.init, so shadow starts on even though the field default is false.
        this.shadowOn = true;
    }

    @Override
    public void copy(Widget widget) {
        // Base fields are always copied; the fields below only when the source is also a
        // LevelSliderWithSwitch.
        super.copy(widget);
        if (widget instanceof LevelSliderWithSwitch) {
            var levelSlider = (LevelSliderWithSwitch) widget;
            this.segments = levelSlider.segments;
            this.gradient = Color.clone(levelSlider.gradient);
            this.edge = levelSlider.edge;
            this.customCornersRadius = levelSlider.customCornersRadius;
            this.bottomSegmentColor.set(levelSlider.bottomSegmentColor);
            this.dragElementColor.set(levelSlider.dragElementColor);
            this.shadowOn = levelSlider.shadowOn;
            this.sendOnReleaseOn = levelSlider.sendOnReleaseOn;
            this.frequency = levelSlider.frequency;
            this.unconnectBottomSegment = levelSlider.unconnectBottomSegment;
            if (levelSlider.analytics == null) {
                this.analytics = null;
            } else {
                this.analytics = new WidgetAnalytics.ButtonOrSwitchAnalytics(levelSlider.analytics.getEnabled(), levelSlider.analytics.getTitle(), levelSlider.analytics.getTitleOn(), levelSlider.analytics.getTitleOff());
            }
            this.themeColor = ThemeColor.clone(levelSlider.themeColor);
            this.themeBottomSegmentColor = ThemeColor.clone(levelSlider.themeBottomSegmentColor);
            this.themeDragElementColor = ThemeColor.clone(levelSlider.themeDragElementColor);
            // Copied through the ColorRamp copy constructor, or null when the source has not built
            // its ramp yet.
            this.colorRamp = levelSlider.colorRamp == null ? null : new ColorRamp(levelSlider.colorRamp);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match, so a subclass instance never equals this one.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        var levelSlider = (LevelSliderWithSwitch) o;
        // The gradient is compared element by element with Arrays.equals rather than by reference.
        return segments == levelSlider.segments
                && customCornersRadius == levelSlider.customCornersRadius
                && shadowOn == levelSlider.shadowOn
                && sendOnReleaseOn == levelSlider.sendOnReleaseOn
                && unconnectBottomSegment == levelSlider.unconnectBottomSegment
                && frequency == levelSlider.frequency
                && Arrays.equals(gradient, levelSlider.gradient)
                && edge == levelSlider.edge
                && Objects.equals(bottomSegmentColor, levelSlider.bottomSegmentColor)
                && Objects.equals(dragElementColor, levelSlider.dragElementColor)
                && Objects.equals(analytics, levelSlider.analytics)
                && Objects.equals(themeColor, levelSlider.themeColor)
                && Objects.equals(themeBottomSegmentColor, levelSlider.themeBottomSegmentColor)
                && Objects.equals(themeDragElementColor, levelSlider.themeDragElementColor)
                && Objects.equals(colorRamp, levelSlider.colorRamp);
    }

    public int getSegments() {
        return segments;
    }

    public void setSegments(int segments) {
        this.segments = segments;
    }

    public Color[] getGradient() {
        return gradient;
    }

    public StyledButton.Edge getEdge() {
        return edge;
    }

    public void setEdge(StyledButton.Edge edge) {
        this.edge = edge;
    }

    public int getCustomCornersRadius() {
        return customCornersRadius;
    }

    public void setCustomCornersRadius(int customCornersRadius) {
        this.customCornersRadius = customCornersRadius;
    }

    public void setBottomSegmentColor(int bottomSegmentColor) {
        this.bottomSegmentColor.set(bottomSegmentColor);
    }

    public void setDragElementColor(int dragElementColor) {
        this.dragElementColor.set(dragElementColor);
    }

    public boolean isSendOnReleaseOn() {
        return sendOnReleaseOn;
    }

    public void setSendOnReleaseOn(boolean sendOnReleaseOn) {
        this.sendOnReleaseOn = sendOnReleaseOn;
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    @Override
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    @PostDeserialize
    @Keep
    public void postProcessGson() {
        // Runs after gson-fire deserialization; each theme color the JSON left empty takes the
        // matching plain color, for example an empty themeDragElementColor gets
        // dragElementColor.getInt().
        if (themeColor.isEmpty()) {
            themeColor.setColor(getColor());
        }
        if (themeDragElementColor.isEmpty()) {
            themeDragElementColor.setColor(dragElementColor.getInt());
        }
        if (themeBottomSegmentColor.isEmpty()) {
            themeBottomSegmentColor.setColor(bottomSegmentColor.getInt());
        }
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<LevelSliderWithSwitch> CREATOR = new Creator<>() {
        @Override
        public LevelSliderWithSwitch createFromParcel(Parcel in) {
            return new LevelSliderWithSwitch(in);
        }

        @Override
        public LevelSliderWithSwitch[] newArray(int size) {
            return new LevelSliderWithSwitch[size];
        }
    };

    @Override
    public boolean isChanged() {
        // True when any field here differs from its default (send-on-release off, bottom segment
        // connected, shadow on, ROUNDED edge, no gradient, radius 0) or the base reports a change;
        // segments, colors, theme colors, frequency and analytics are not checked here.
        return
                sendOnReleaseOn
                        || unconnectBottomSegment
                        || !shadowOn
                        || edge != StyledButton.Edge.ROUNDED
                        || this.gradient != null
                        || customCornersRadius != 0
                        || super.isChanged();
    }

    @Override
    public int getGradientDataStreamId() {
        // The gradient follows the level pin's data stream, not the switch pin's.
        return getDataStreamId(PIN_LEVEL);
    }

    @Override
    public ColorRamp getGradientColorRamp() {
        // Built only on first use: from the single widget color when there is no gradient,
        // otherwise from the gradient array, and then reused on later calls.
        if (this.colorRamp == null) {
            if (this.gradient == null) {
                this.colorRamp = new ColorRamp(getColor());
            } else {
                this.colorRamp = new ColorRamp(this.gradient);
            }
        }
        return this.colorRamp;
    }

    @Override
    public void setGradientColorRamp(ColorRamp colorRamp, DataStream dataStream) {
        // Hands the ramp and stream to CytaLinHelper; the one-argument overload below stores a
        // ramp directly.
        CytaLinHelper.applyGradientColorRamp(this, colorRamp, dataStream);
    }

    @Override
    public void setGradientColorRamp(ColorRamp colorRamp) {
        // The ramp is kept as given, while the gradient is cut down to what this widget draws: no
        // colors clears it, one color becomes the widget color, more keep only the ends, e.g. ramp
        // [red, green, blue] gives gradient [red, blue].
        this.colorRamp = colorRamp;
        int[] colors = colorRamp.getColorsAsInt();
        if (colors.length == 0) {
            this.gradient = null;
        } else if (colors.length == 1) {
            setColor(colors[0]);
            this.gradient = null;
        } else {
            this.gradient = new Color[] {
                    new Color(colors[0]),
                    new Color(colors[colors.length - 1])
            };
        }
    }

    @Override
    public WidgetAnalytics.ButtonOrSwitchAnalytics getAnalytics() {
        return analytics;
    }

    @Override
    public void setAnalytics(WidgetAnalytics.ButtonOrSwitchAnalytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly; a new field has to go at the
        // same position in both.
        super.writeToParcel(dest, flags);
        dest.writeInt(segments);
        dest.writeTypedArray(gradient, flags);
        // -1 encodes a null edge, otherwise the ordinal is stored, so reordering StyledButton.Edge
        // constants changes what stored parcels decode to.
        dest.writeInt(edge == null ? -1 : edge.ordinal());
        dest.writeInt(customCornersRadius);
        dest.writeParcelable(bottomSegmentColor, flags);
        dest.writeParcelable(dragElementColor, flags);
        dest.writeByte((byte) (shadowOn ? 1 : 0));
        dest.writeByte((byte) (sendOnReleaseOn ? 1 : 0));
        dest.writeByte((byte) (unconnectBottomSegment ? 1 : 0));
        dest.writeInt(this.frequency);
        dest.writeParcelable(this.analytics, flags);
        dest.writeParcelable(this.themeColor, flags);
        dest.writeParcelable(this.themeBottomSegmentColor, flags);
        dest.writeParcelable(this.themeDragElementColor, flags);
        dest.writeParcelable(this.colorRamp, flags);
    }

    protected LevelSliderWithSwitch(Parcel in) {
        // Reads fields in the same order writeToParcel wrote them after the base data.
        super(in);
        this.segments = in.readInt();
        this.gradient = in.createTypedArray(Color.CREATOR);
        int tmpEdge = in.readInt();
        // -1 restores null; any other value indexes Edge.values().
        this.edge = tmpEdge == -1 ? null : StyledButton.Edge.values()[tmpEdge];
        this.customCornersRadius = in.readInt();
        this.bottomSegmentColor = in.readParcelable(Color.class.getClassLoader());
        this.dragElementColor = in.readParcelable(Color.class.getClassLoader());
        this.shadowOn = in.readByte() != 0;
        this.sendOnReleaseOn = in.readByte() != 0;
        this.unconnectBottomSegment = in.readByte() != 0;
        this.frequency = in.readInt();
        this.analytics = in.readParcelable(WidgetAnalytics.ButtonOrSwitchAnalytics.class.getClassLoader());
        this.themeColor = in.readParcelable(Color.class.getClassLoader());
        this.themeBottomSegmentColor = in.readParcelable(Color.class.getClassLoader());
        this.themeDragElementColor = in.readParcelable(Color.class.getClassLoader());
        this.colorRamp = in.readParcelable(ColorRamp.class.getClassLoader());
    }

    public boolean isShadowOn() {
        return shadowOn;
    }

    public void setShadowOn(boolean shadowOn) {
        this.shadowOn = shadowOn;
    }

    public double getProgressValue(ValueDataStream valueDataStream) {
        // Progress of the level pin's value, computed by RangeValueHelper against the given
        // stream.
        return RangeValueHelper.getProgressValue(valueDataStream, getValue(PIN_LEVEL));
    }

    public double getProgressMax(ValueDataStream valueDataStream) {
        return RangeValueHelper.getProgressMax(valueDataStream);
    }

    public boolean isStateOn(ValueDataStream valueDataStream) {
        // Interprets the switch pin's value through ButtonSwitchValueHelper for the given stream.
        return ButtonSwitchValueHelper.isStateOn(valueDataStream, getValue(PIN_SWITCH));
    }

    public void setStateOn(ValueDataStream valueDataStream, boolean on) {
        // When the helper returns null for this stream, the switch pin keeps its current value.
        String onStateValue = ButtonSwitchValueHelper.getStateOn(valueDataStream, on);
        if (onStateValue != null) {
            setValue(PIN_SWITCH, onStateValue);
        }
    }

    public boolean isUnconnectBottomSegment() {
        return unconnectBottomSegment;
    }

    public void setUnconnectBottomSegment(boolean unconnectBottomSegment) {
        this.unconnectBottomSegment = unconnectBottomSegment;
    }

    public ThemeColor getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(ThemeColor themeColor) {
        this.themeColor = themeColor;
    }

    public ThemeColor getThemeBottomSegmentColor() {
        return themeBottomSegmentColor;
    }

    public void setThemeBottomSegmentColor(ThemeColor themeBottomSegmentColor) {
        this.themeBottomSegmentColor = themeBottomSegmentColor;
    }

    public ThemeColor getThemeDragElementColor() {
        return themeDragElementColor;
    }

    public void setThemeDragElementColor(ThemeColor themeDragElementColor) {
        this.themeDragElementColor = themeDragElementColor;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        // Only COLOR is handled here; every other property goes to the base class.
        if (property == WidgetProperty.COLOR) {
            int color;
            boolean isColorDefined;
            try {
                // parseColor throws IllegalArgumentException on a string it cannot read, and then
                // the current color is kept.
                color = android.graphics.Color.parseColor(value);
                isColorDefined = true;
            } catch (IllegalArgumentException e) {
                isColorDefined = false;
                color = getColor();
            }

            // A parsed color is always made fully opaque
            if (isColorDefined) {
                if (android.graphics.Color.alpha(color) < 255) {
                    // Example: a parsed color with alpha 0x80 keeps its RGB and gets alpha 0xFF.
                    color = ColorUtils.setAlphaComponent(color, 255);
                }
            }

            // Runs even when parsing failed, which just reapplies the current color.
            setColor(color);
            // Both theme variants get the string only when it parsed.
            if (isColorDefined) {
                themeColor.setLight(value);
                themeColor.setDark(value);
            }
            // Reports the property as handled whether or not the string parsed.
            return true;
        }

        return super.setProperty(property, value);
    }
}
