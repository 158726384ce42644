/*
 * Adds a step size to the slider model. The step is taken from the attached DataStream, reset to 1
 * for any other stream, and settable through the STEP property. It is copied, compared and
 * parcelled after all of the slider's fields.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.WidgetProperty;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

import parsing.NumberParser;

public abstract class AbstractStepSlider extends AbstractSlider {

    /**
     * This step belongs to the slider hierarchy and is separate from the step in AbstractStep.
     */
    private float step = 1F;

    public AbstractStepSlider(WidgetType type) {
        super(type);
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof AbstractStepSlider) {
            this.step = ((AbstractStepSlider) widget).step;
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
        AbstractStepSlider that = (AbstractStepSlider) o;
        return Float.compare(that.step, step) == 0;
    }

    public float getStep() {
        return step;
    }

    @Override
    public void setDataStream(ValueDataStream dataStream) {
        // The slider first recomputes its fraction digits, and then the step comes from a
        // DataStream or falls back to 1, including for null.
        super.setDataStream(dataStream);
        if (dataStream instanceof DataStream) {
            this.step = ((DataStream) dataStream).getStep();
        } else {
            this.step = 1F;
        }
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        // STEP is handled here before the slider's properties. The current step is passed to
        // NumberParser along with the text.
        if (property == WidgetProperty.STEP) {
            step = NumberParser.parseFloat(value, step);
            return true;
        }
        return super.setProperty(property, value);
    }

    public void setStep(float step) {
        this.step = step;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written last, after every slider field. The Parcel constructor reads it last too.
        dest.writeFloat(this.step);
    }

    protected AbstractStepSlider(Parcel in) {
        super(in);
        this.step = in.readFloat();
    }

}
