/*
 * Extends a slider with a float step size, default 1, and threads it through copy, equals, the
 * STEP text property and the parcel. In the parcel it is written after all superclass data and
 * read back at the same point by the Parcel constructor.
 */
package cc.zenbefen.model.core.widget.controllers;

import android.os.Parcel;

import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.Widget;

import app.util2.NumberParser;

public abstract class AbstractStepSlider extends AbstractSlider {

    private float step = 1;

    public AbstractStepSlider(WidgetType type) {
        super(type);
    }

    @Override
    public void copy(Widget fromWidget) {
        super.copy(fromWidget);
        // The step is copied only from another AbstractStepSlider; any other source leaves this
        // widget's step untouched.
        if (fromWidget instanceof AbstractStepSlider) {
            AbstractStepSlider step = (AbstractStepSlider) fromWidget;
            this.step = step.step;
        }
    }

    public void setStep(float step) {
        this.step = step;
    }

    public float getStep() {
        return step;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The getClass() comparison means two different slider subclasses never compare equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        AbstractStepSlider that = (AbstractStepSlider) o;
        return Float.compare(that.step, step) == 0;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String value) {
        if (property == WidgetProperty.STEP) {
            this.step = NumberParser.parseFloat(value, step);
            return true;
        }
        return super.setProperty(property, value);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        // This must stay the last write, matching the final read in the Parcel constructor.
        parcel.writeFloat(step);
    }

    protected AbstractStepSlider(Parcel src) {
        super(src);
        this.step = src.readFloat();
    }

}
