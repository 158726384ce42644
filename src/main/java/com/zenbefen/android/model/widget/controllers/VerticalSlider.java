/*
 * Declares the vertical slider widget, which passes VERTICAL_SLIDER to AbstractSlider and
 * otherwise relies on it for all state. Its CREATOR and Parcel constructor let Parcel
 * unmarshalling rebuild the concrete subclass, with all field reading left to the base class.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;

public class VerticalSlider extends AbstractSlider {

    public VerticalSlider() {
        super(WidgetType.VERTICAL_SLIDER);
    }

    public static final Parcelable.Creator<VerticalSlider> CREATOR = new Parcelable.Creator<VerticalSlider>() {
        @Override
        public VerticalSlider createFromParcel(Parcel source) {
            return new VerticalSlider(source);
        }

        @Override
        public VerticalSlider[] newArray(int size) {
            return new VerticalSlider[size];
        }
    };

    protected VerticalSlider(Parcel in) {
        super(in);
    }
}
