/*
 * Concrete step slider: it passes WidgetType.STEP_SLIDER to AbstractStepSlider and adds the
 * Parcelable creator, leaving all state, parceling and behavior to AbstractStepSlider.
 */
package cc.zenbefen.model.core.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.enums.WidgetType;

public class StepSlider extends AbstractStepSlider {

    public StepSlider() {
        super(WidgetType.STEP_SLIDER);
    }

    protected StepSlider(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<StepSlider> CREATOR = new Parcelable.Creator<>() {
        @Override
        public StepSlider createFromParcel(Parcel source) {
            return new StepSlider(source);
        }

        @Override
        public StepSlider[] newArray(int size) {
            return new StepSlider[size];
        }
    };


}
