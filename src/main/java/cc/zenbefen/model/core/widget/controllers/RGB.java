/*
 * Models a three-pin color widget that keeps one ARGB color, a write frequency, and split and
 * send-on-release flags. Construction sets DEFAULT_COLOR and frequency 100; init then turns both
 * flags on, and clear restores the default color. copy, equals and the Parcel round trip cover the
 * same four fields, with the Parcel written and read in one fixed order.
 */
package cc.zenbefen.model.core.widget.controllers;

import android.os.Parcel;
import android.text.TextUtils;

import cc.zenbefen.model.additional.Color;
import cc.zenbefen.model.core.datastream.BaseDataStream;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.MultiPinWidget;
import cc.zenbefen.model.core.widget.SplitMergeWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.WriteFrequencyWidget;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import java.util.Objects;

import io.gsonfire.annotations.ExcludeByValue;

public final class RGB extends MultiPinWidget implements WriteFrequencyWidget, SplitMergeWidget {

    /**
     * Pin count passed to the base constructor.
     */
    public static final int PINS_COUNT = 3;

    public static final int DEFAULT_COLOR = 0xFF24C48E;

    /**
     * Starts at 100; clear does not reset it.
     */
    private int frequency = 100;

    private Color color = new Color();

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean splitMode;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean sendOnReleaseOn;

    public RGB() {
        this(DEFAULT_COLOR);
    }

    public RGB(int color) {
        super(WidgetType.RGB, PINS_COUNT);
        setColor(color);
    }

    @Override
    public void clear() {
        super.clear();
        setColor(DEFAULT_COLOR);
    }

    /**
     * Returns the live Color instance, so changes made through it affect this widget.
     */
    public Color color() {
        return color;
    }

    public void setColor(int color) {
        this.color.set(color);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof RGB) {
            var rgb = (RGB) widget;
            this.splitMode = rgb.splitMode;
            this.sendOnReleaseOn = rgb.sendOnReleaseOn;
            this.frequency = rgb.frequency;
            // Copies the int value into this widget's own Color rather than sharing the source's
            // instance.
            this.color.set(rgb.getColor());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class check; RGB is final, so no subclass can reach this.
        if (o == null || RGB.class != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        var rgb = (RGB) o;
        return splitMode == rgb.splitMode
                && sendOnReleaseOn == rgb.sendOnReleaseOn
                && frequency == rgb.frequency
                && Objects.equals(color, rgb.color);
    }

    @Override
    public boolean isSplit() {
        return splitMode;
    }

    @Override
    public void setSplit(boolean split) {
        this.splitMode = split;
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

    @Override
    public void init() {
        super.init();
        this.splitMode = true;
        this.sendOnReleaseOn = true;
    }

    @Override
    public boolean isChanged() {
        // Only the state init leaves (split and send-on-release both on) can count as unchanged,
        // and then only if every data stream is empty and the label is empty; any other flag
        // combination always reports a change.
        if (splitMode && sendOnReleaseOn) {
            var dataStreams = getDataStreams();
            for (var dataStream : dataStreams) {
                if (BaseDataStream.isNotEmpty(dataStream)) {
                    return true;
                }
            }
            return !TextUtils.isEmpty(getLabel());
        }
        return true;
    }

    public int getColor() {
        return color.getInt();
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        if (property == WidgetProperty.COLOR) {
            // COLOR is refused with false and never reaches the base class, so this widget's color
            // cannot be set as a property.
            return false;
        }
        return super.setProperty(property, value);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Must mirror the read order in the private Parcel constructor.
        dest.writeByte((byte) (this.splitMode ? 1 : 0));
        dest.writeByte((byte) (this.sendOnReleaseOn ? 1 : 0));
        dest.writeInt(this.frequency);
        dest.writeParcelable(this.color, flags);
    }

    private RGB(Parcel in) {
        super(in);
        this.splitMode = in.readByte() != 0;
        this.sendOnReleaseOn = in.readByte() != 0;
        this.frequency = in.readInt();
        // Replaces the Color instance created by the field initializer with the one read from the
        // Parcel.
        this.color = in.readParcelable(Color.class.getClassLoader());
    }

    public static final Creator<RGB> CREATOR = new Creator<>() {
        @Override
        public RGB createFromParcel(Parcel in) {
            return new RGB(in);
        }

        @Override
        public RGB[] newArray(int size) {
            return new RGB[size];
        }
    };
}
