/*
 * Slider adds nothing to AbstractSlider except fixing the widget type to SLIDER and giving a
 * Parcelable creator that rebuilds instances through the Parcel constructor.
 */
package cc.zenbefen.model.core.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.enums.WidgetType;

public class Slider extends AbstractSlider {

    public Slider() {
        super(WidgetType.SLIDER);
    }

    protected Slider(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Slider> CREATOR = new Parcelable.Creator<Slider>() {
        public Slider createFromParcel(Parcel source) {
            return new Slider(source);
        }

        public Slider[] newArray(int size) {
            return new Slider[size];
        }
    };
}
