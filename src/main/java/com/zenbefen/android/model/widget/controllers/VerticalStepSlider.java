/*
 * Declares the vertical step-slider widget, which passes VERTICAL_STEP_SLIDER to
 * AbstractStepSlider and keeps no state of its own. The CREATOR and Parcel constructor let Parcel
 * unmarshalling produce this concrete subclass, and reading every field is left to the base
 * constructor.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;

public class VerticalStepSlider extends AbstractStepSlider {

    public VerticalStepSlider() {
        super(WidgetType.VERTICAL_STEP_SLIDER);
    }

    public static final Parcelable.Creator<VerticalStepSlider> CREATOR = new Parcelable.Creator<VerticalStepSlider>() {
        @Override
        public VerticalStepSlider createFromParcel(Parcel source) {
            return new VerticalStepSlider(source);
        }

        @Override
        public VerticalStepSlider[] newArray(int size) {
            return new VerticalStepSlider[size];
        }
    };

    protected VerticalStepSlider(Parcel in) {
        super(in);
    }
}
