/*
 * Models a slider bound to a single value stream, with a write frequency, a send-on-release
 * option, a value alignment and a fraction-digit count. The fraction-digit count is derived from
 * the stream's value type whenever a stream is attached. All four fields are copied, compared and
 * parcelled after the parent's state. Progress values are computed by ProgressUtils from the
 * attached stream.
 */
package com.zenbefen.android.model.widget.controllers;

import android.graphics.Color;
import android.os.Parcel;

import com.zenbefen.android.model.datastream.BaseValueType;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.datastream.datatype.DoubleValueType;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorRangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

import layout.ProgressUtils;

public abstract class AbstractSlider extends ColorRangedOnePinWidget
        implements WriteFrequencyWidget {

    private boolean sendOnReleaseOn = true;

    private int frequency;

    /**
     * Overwritten by every setDataStream call, so a value set earlier with the setter does not
     * survive attaching a stream.
     */
    @Deprecated
    private int maximumFractionDigits = 0;

    private TextAlignment valueAlignment;

    protected AbstractSlider(WidgetType type) {
        super(type);
        // Starts white with a write frequency of 100, regardless of what the parent constructor
        // set.
        setColor(Color.WHITE);
        setFrequency(100);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof AbstractSlider) {
            this.sendOnReleaseOn = ((AbstractSlider) widget).sendOnReleaseOn;
            this.frequency = ((AbstractSlider) widget).frequency;
            this.maximumFractionDigits = ((AbstractSlider) widget).maximumFractionDigits;
            this.valueAlignment = ((AbstractSlider) widget).valueAlignment;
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
        AbstractSlider that = (AbstractSlider) o;
        return !(sendOnReleaseOn != that.sendOnReleaseOn || frequency != that.frequency
                || valueAlignment != that.valueAlignment
                || maximumFractionDigits != that.maximumFractionDigits);
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    public int getMaximumFractionDigits() {
        return maximumFractionDigits;
    }

    public float getProgressMax(ValueDataStream dataStream) {
        return ProgressUtils.getMax(dataStream);
    }

    public float getProgressValue(ValueDataStream dataStream) {
        return ProgressUtils.getProgress(dataStream, getValue());
    }

    public TextAlignment getValueAlignment() {
        return valueAlignment;
    }

    @Override
    public boolean isChanged() {
        // Turning send-on-release off counts as a change on its own. Otherwise the parent decides.
        if (!isSendOnReleaseOn()) {
            return true;
        }
        return super.isChanged();
    }

    public boolean isSendOnReleaseOn() {
        return sendOnReleaseOn;
    }

    @Override
    public void setDataStream(ValueDataStream dataStream) {
        // The parent handles the stream first, and then the fraction digits are recomputed. A null
        // stream or a non-double value type gives 0. A DoubleValueType gives the digit count of
        // its decimals format.
        super.setDataStream(dataStream);
        if (dataStream == null) {
            maximumFractionDigits = 0;
        } else {
            BaseValueType valueType = dataStream.getValueType();
            if (valueType instanceof DoubleValueType) {
                DoubleValueType doubleValueType = (DoubleValueType) valueType;
                this.maximumFractionDigits =
                        doubleValueType.getDecimalsFormat().getDigitsAfterZero();
            } else {
                maximumFractionDigits = 0;
            }
        }
    }

    @Override
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
    }

    public void setSendOnReleaseOn(boolean sendOnReleaseOn) {
        this.sendOnReleaseOn = sendOnReleaseOn;
    }

    public void setValueAlignment(TextAlignment valueAlignment) {
        this.valueAlignment = valueAlignment;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (this.sendOnReleaseOn ? 1 : 0));
        dest.writeInt(this.frequency);
        dest.writeInt(this.maximumFractionDigits);
        // A null alignment is written as -1 so the constructor can restore it.
        if (this.valueAlignment == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(this.valueAlignment.ordinal());
        }
    }

    protected AbstractSlider(Parcel in) {
        super(in);
        this.sendOnReleaseOn = in.readByte() != 0;
        this.frequency = in.readInt();
        this.maximumFractionDigits = in.readInt();

        int ordinal = in.readInt();
        // Any ordinal outside the enum's range, including -1, restores null instead of failing.
        if (ordinal >= 0 && ordinal < TextAlignment.values().length) {
            this.valueAlignment = TextAlignment.values()[ordinal];
        } else {
            this.valueAlignment = null;
        }
    }

}
