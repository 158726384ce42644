/*
 * A concrete step slider: the no-argument constructor tags it as WidgetType.STEP_SLIDER, and all
 * state and parcel handling come from AbstractStepSlider, with CREATOR rebuilding it through the
 * parcel constructor.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;

public class StepSlider extends AbstractStepSlider {

    public StepSlider() {
        super(WidgetType.STEP_SLIDER);
    }

    protected StepSlider(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<StepSlider> CREATOR = new Parcelable.Creator<StepSlider>() {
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
