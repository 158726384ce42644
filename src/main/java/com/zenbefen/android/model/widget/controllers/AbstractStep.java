/*
 * Models a step control bound to a single value stream. It holds a step size, arrow, loop and
 * send-step options and a write frequency. setDataStream takes the step size from the stream, and
 * the STEP property can override it from text. isChanged treats any setting that differs from its
 * default as a change, and all fields are copied, compared and parcelled after the parent's state.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorRangedOnePinWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

import parsing.NumberParser;

public abstract class AbstractStep extends ColorRangedOnePinWidget
        implements WriteFrequencyWidget {

    /**
     * The default of 1 is also the baseline isChanged compares against, and the value
     * setDataStream falls back to.
     */
    private float step = 1F;

    private boolean isArrowsOn;
    private boolean isLoopOn;
    private boolean isSendStep;

    /**
     * A frequency of 100 is the unchanged baseline in isChanged.
     */
    private int frequency = 100;

    protected AbstractStep(WidgetType type) {
        super(type);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof AbstractStep) {
            this.step = ((AbstractStep) widget).step;
            this.isArrowsOn = ((AbstractStep) widget).isArrowsOn;
            this.isLoopOn = ((AbstractStep) widget).isLoopOn;
            this.isSendStep = ((AbstractStep) widget).isSendStep;
            this.frequency = ((AbstractStep) widget).frequency;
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
        AbstractStep that = (AbstractStep) o;
        // Float.compare is used so that NaN equals NaN, and so that 0.0 and -0.0 are told apart.
        return !(Float.compare(that.step, step) != 0 || isArrowsOn != that.isArrowsOn
                || isLoopOn != that.isLoopOn || isSendStep != that.isSendStep
                || frequency != that.frequency);
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    public float getStep() {
        return step;
    }

    public boolean isArrowsOn() {
        return isArrowsOn;
    }

    @Override
    public boolean isChanged() {
        // Any non-default option counts as a change. For example, a step of 0.5 or a frequency of
        // 200 returns true even with an empty label.
        if (isArrowsOn
                || isLoopOn
                || isSendStep
                || frequency != 100
                || Float.compare(step, 1F) != 0) {
            return true;
        }
        return super.isChanged();
    }

    public boolean isLoopOn() {
        return isLoopOn;
    }

    public boolean isSendStep() {
        return isSendStep;
    }

    public void setArrowsOn(boolean arrowsOn) {
        isArrowsOn = arrowsOn;
    }

    @Override
    public void setDataStream(ValueDataStream dataStream) {
        super.setDataStream(dataStream);
        // Only a DataStream carries a step. Any other stream, or null, resets the step to 1.
        if (dataStream instanceof DataStream) {
            this.step = ((DataStream) dataStream).getStep();
        } else {
            this.step = 1F;
        }
    }

    @Override
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setLoopOn(boolean loopOn) {
        isLoopOn = loopOn;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        if (property == WidgetProperty.STEP) {
            // The current step is passed along with the text to NumberParser. The property is
            // reported as handled either way.
            step = NumberParser.parseFloat(value, step);
            return true;
        }
        return super.setProperty(property, value);
    }

    public void setSendStep(boolean sendStep) {
        isSendStep = sendStep;
    }

    public void setStep(float step) {
        this.step = step;
    }

    /**
     * The step fields follow the parent's data. The Parcel constructor reads them back in this
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(this.step);
        dest.writeByte((byte) (this.isArrowsOn ? 1 : 0));
        dest.writeByte((byte) (this.isLoopOn ? 1 : 0));
        dest.writeByte((byte) (this.isSendStep ? 1 : 0));
        dest.writeInt(this.frequency);
    }

    protected AbstractStep(Parcel in) {
        super(in);
        this.step = in.readFloat();
        this.isArrowsOn = in.readByte() != 0;
        this.isLoopOn = in.readByte() != 0;
        this.isSendStep = in.readByte() != 0;
        this.frequency = in.readInt();
    }

}
