/*
 * Models a two-pin widget that combines a segmented level slider on PIN_LEVEL with an on/off
 * switch on PIN_SWITCH. Besides the same style settings as LevelSlider, it stores send-on-release,
 * unconnectBottomSegment and a write frequency. Callers pass a ValueDataStream to convert pin
 * values: SliderProgressUtils turns the level pin into progress, and SwitchStateUtils reads and
 * writes the switch pin's state. The fields go through a Parcel in a fixed order shared by the
 * constructor and writeToParcel. isChanged treats certain style fields differing from their
 * initial values as a change.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorMultiPinWidget;
import com.zenbefen.android.model.widget.ThemableWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

import java.util.Arrays;
import java.util.Objects;

import o9.SwitchStateUtils;
import o9.SliderProgressUtils;

public class LevelSliderWithSwitch extends ColorMultiPinWidget implements ThemableWidget, WriteFrequencyWidget {
    public static final Parcelable.Creator<LevelSliderWithSwitch> CREATOR = new Parcelable.Creator<LevelSliderWithSwitch>() {
        @Override
        public LevelSliderWithSwitch createFromParcel(Parcel in) {
            return new LevelSliderWithSwitch(in);
        }

        @Override
        public LevelSliderWithSwitch[] newArray(int size) {
            return new LevelSliderWithSwitch[size];
        }
    };
    /**
     * Indexes into the two pins created by the constructor: the level value lives at 0 and the
     * switch state at 1.
     */
    public static final int PIN_LEVEL = 0;
    public static final int PIN_SWITCH = 1;
    public static final int NO_SEGMENTS = 0;
    public static final int MIN_SEGMENTS = 3;
    public static final int MAX_SEGMENTS = 10;
    /**
     * Starts at MAX_SEGMENTS (10), unlike LevelSlider, which starts at NO_SEGMENTS. setSegments
     * does not check MIN_SEGMENTS or MAX_SEGMENTS.
     */
    private int segments = MAX_SEGMENTS;
    private Color[] gradient = null;
    private StyledButton.Edge edge = StyledButton.Edge.ROUNDED;
    private int customCornersRadius = 0;
    private Color bottomSegmentColor = new Color();
    private Color dragElementColor = new Color();
    private boolean shadowOn = true;
    private boolean sendOnReleaseOn = false;
    /**
     * unconnectBottomSegment and frequency start as false and 0 through Java defaults.
     */
    private boolean unconnectBottomSegment;
    private int frequency;
    public LevelSliderWithSwitch() {
        // The 2 is the pin count and must cover both PIN_LEVEL and PIN_SWITCH.
        super(WidgetType.LEVEL_SLIDER_WITH_SWITCH, 2);
    }

    protected LevelSliderWithSwitch(Parcel in) {
        super(in);
        segments = in.readInt();
        gradient = in.createTypedArray(Color.CREATOR);
        int tmpEdge = in.readInt();
        // Same edge encoding as writeToParcel: the ordinal, or -1 for a null edge.
        edge = tmpEdge == -1 ? null : StyledButton.Edge.values()[tmpEdge];
        customCornersRadius = in.readInt();
        bottomSegmentColor = in.readParcelable(Color.class.getClassLoader());
        dragElementColor = in.readParcelable(Color.class.getClassLoader());
        shadowOn = in.readByte() != 0;
        // These three fields follow shadowOn, and the reads must stay in writeToParcel's order or
        // every later value shifts.
        sendOnReleaseOn = in.readByte() != 0;
        unconnectBottomSegment = in.readByte() != 0;
        frequency = in.readInt();
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);

        if (widget instanceof LevelSliderWithSwitch) {
            LevelSliderWithSwitch lsw = (LevelSliderWithSwitch) widget;
            this.segments = lsw.segments;
            // The colors are set into this widget's own Color objects. If the source is another
            // widget type, only the superclass state is copied.
            this.gradient = Color.clone(lsw.gradient);
            this.edge = lsw.edge;
            this.customCornersRadius = lsw.customCornersRadius;
            this.bottomSegmentColor.set(lsw.bottomSegmentColor);
            this.dragElementColor.set(lsw.dragElementColor);
            this.shadowOn = lsw.shadowOn;
            this.sendOnReleaseOn = lsw.sendOnReleaseOn;
            this.frequency = lsw.frequency;
            this.unconnectBottomSegment = lsw.unconnectBottomSegment;
        }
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
        LevelSliderWithSwitch that = (LevelSliderWithSwitch) o;
        // Unlike isChanged, equality covers every field, including segments, frequency and both
        // colors.
        return segments == that.segments &&
                customCornersRadius == that.customCornersRadius &&
                shadowOn == that.shadowOn &&
                sendOnReleaseOn == that.sendOnReleaseOn &&
                unconnectBottomSegment == that.unconnectBottomSegment &&
                frequency == that.frequency &&
                Arrays.equals(gradient, that.gradient) &&
                edge == that.edge &&
                Objects.equals(bottomSegmentColor, that.bottomSegmentColor) &&
                Objects.equals(dragElementColor, that.dragElementColor);
    }

    @ColorInt
    public int getBottomSegmentColor() {
        return bottomSegmentColor.getInt();
    }

    public int getCustomCornersRadius() {
        return customCornersRadius;
    }

    @ColorInt
    public int getDragElementColor() {
        return dragElementColor.getInt();
    }

    public StyledButton.Edge getEdge() {
        return edge;
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    public Color[] getGradient() {
        return gradient;
    }

    /**
     * Derives the maximum from the data stream alone. The widget's own state plays no part.
     */
    public float getProgressMax(@NonNull ValueDataStream valueDataStream) {
        return SliderProgressUtils.getMax(valueDataStream);
    }

    /**
     * Converts the raw value stored on PIN_LEVEL into a progress figure using the stream passed
     * in.
     */
    public float getProgressValue(@NonNull ValueDataStream valueDataStream) {
        return SliderProgressUtils.getProgress(valueDataStream, getValue(PIN_LEVEL));
    }

    public int getSegments() {
        return segments;
    }

    @Override
    public void initTheme(AppTheme appTheme) {
        setColor(appTheme.getPrimaryColor());
        setGradient(null);
        // Uses the theme's critical color for the bottom segment, where LevelSlider uses a
        // half-strength light or dark shade.
        setBottomSegmentColor(appTheme.getCriticalColor());
        setDragElementColor(appTheme.isLight() ? appTheme.getLightColor() : appTheme.getDarkColor());
    }

    /**
     * Returns true without asking the superclass when any listed field differs from its
     * initializer. For example, customCornersRadius 4 returns true at once. segments, frequency
     * and the two colors are not checked here and are left to super.isChanged().
     */
    @Override
    public boolean isChanged() {
        if (sendOnReleaseOn || unconnectBottomSegment || !shadowOn || edge != StyledButton.Edge.ROUNDED || gradient != null || customCornersRadius != 0) {
            return true;
        }
        return super.isChanged();
    }

    public boolean isSendOnReleaseOn() {
        return sendOnReleaseOn;
    }

    public boolean isShadowOn() {
        return shadowOn;
    }

    /**
     * Always reports split, whatever the pin values are.
     */
    @Override
    public boolean isSplit() {
        return true;
    }

    /**
     * Reads the on/off state from PIN_SWITCH, interpreting it through the given stream.
     */
    public boolean isStateOn(@NonNull ValueDataStream valueDataStream) {
        return SwitchStateUtils.isOn(valueDataStream, getValue(PIN_SWITCH));
    }

    public boolean isUnconnectBottomSegment() {
        return unconnectBottomSegment;
    }

    public void setBottomSegmentColor(@ColorInt int bottomSegmentColor) {
        this.bottomSegmentColor.set(bottomSegmentColor);
    }

    public void setCustomCornersRadius(int customCornersRadius) {
        this.customCornersRadius = customCornersRadius;
    }

    public void setDragElementColor(@ColorInt int dragElementColor) {
        this.dragElementColor.set(dragElementColor);
    }

    public void setEdge(StyledButton.Edge edge) {
        this.edge = edge;
    }

    @Override
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setGradient(Color[] gradient) {
        this.gradient = gradient;
    }

    public void setSegments(int segments) {
        this.segments = segments;
    }

    public void setSendOnReleaseOn(boolean sendOnReleaseOn) {
        this.sendOnReleaseOn = sendOnReleaseOn;
    }

    public void setShadowOn(boolean shadowOn) {
        this.shadowOn = shadowOn;
    }

    /**
     * If SwitchStateUtils returns null for this stream and state, the switch pin keeps its
     * previous value.
     */
    public void setStateOn(@NonNull ValueDataStream valueDataStream, boolean isOn) {
        String value = SwitchStateUtils.toValue(valueDataStream, isOn);
        if (value != null) {
            setValue(PIN_SWITCH, value);
        }
    }

    public void setUnconnectBottomSegment(boolean unconnectBottomSegment) {
        this.unconnectBottomSegment = unconnectBottomSegment;
    }

    /**
     * The order must mirror the Parcel constructor: superclass data first, then these fields. The
     * booleans are written as one byte each.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(segments);
        dest.writeTypedArray(gradient, flags);
        dest.writeInt(edge == null ? -1 : edge.ordinal());
        dest.writeInt(customCornersRadius);
        dest.writeParcelable(bottomSegmentColor, flags);
        dest.writeParcelable(dragElementColor, flags);
        dest.writeByte((byte) (shadowOn ? 1 : 0));
        dest.writeByte((byte) (sendOnReleaseOn ? 1 : 0));
        dest.writeByte((byte) (unconnectBottomSegment ? 1 : 0));
        dest.writeInt(frequency);
    }
}
