/*
 * Concrete gauge widget of type GAUGE with no state of its own, relying on its parent for fields,
 * copying, equality and parceling.
 */
package com.zenbefen.android.model.widget.displays;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;

public class Gauge extends AbstractGauge {

    public Gauge() {
        super(WidgetType.GAUGE);
    }

    //---------------------// Parcelable stuff //----------------------//

    protected Gauge(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds a Gauge from a Parcel through the parent's field reading.
     */
    public static final Parcelable.Creator<Gauge> CREATOR = new Parcelable.Creator<Gauge>() {
        @Override
        public Gauge createFromParcel(Parcel source) {
            return new Gauge(source);
        }

        @Override
        public Gauge[] newArray(int size) {
            return new Gauge[size];
        }
    };
}
