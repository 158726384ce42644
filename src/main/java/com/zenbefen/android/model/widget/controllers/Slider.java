/*
 * Binds the SLIDER widget type to the shared AbstractSlider behaviour. Its Parcelable creator
 * rebuilds instances through the parcel constructor, which only delegates to the superclass
 * because Slider adds no fields of its own.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;

/**
 * @see WidgetType#SLIDER
 */
public class Slider extends AbstractSlider {

    public Slider() {
        super(WidgetType.SLIDER);
    }

    protected Slider(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Slider> CREATOR = new Parcelable.Creator<Slider>() {
        @Override
        public Slider createFromParcel(Parcel source) {
            return new Slider(source);
        }

        @Override
        public Slider[] newArray(int size) {
            return new Slider[size];
        }
    };
}
