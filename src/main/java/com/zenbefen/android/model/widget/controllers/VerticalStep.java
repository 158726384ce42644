/*
 * Declares the vertical step widget, which passes VERTICAL_STEP to AbstractStep and adds no fields
 * of its own. The CREATOR and Parcel constructor exist so Parcel unmarshalling can rebuild this
 * concrete type, while the base class reads all data.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;

public class VerticalStep extends AbstractStep {

    public VerticalStep() {
        super(WidgetType.VERTICAL_STEP);
    }

    public static final Parcelable.Creator<VerticalStep> CREATOR = new Parcelable.Creator<VerticalStep>() {
        @Override
        public VerticalStep createFromParcel(Parcel source) {
            return new VerticalStep(source);
        }

        @Override
        public VerticalStep[] newArray(int size) {
            return new VerticalStep[size];
        }
    };

    protected VerticalStep(Parcel in) {
        super(in);
    }
}
