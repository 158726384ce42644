/*
 * Plain gauge widget: it adds only its widget type, the ValueFormattingWidget interface and Parcel
 * support to AbstractGauge, which holds all state.
 */
package cc.zenbefen.model.core.widget.displays;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ValueFormattingWidget;

public class Gauge extends AbstractGauge implements ValueFormattingWidget {

    /**
     * Creates gauges through the Parcel constructor, which reads everything through AbstractGauge.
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

    public Gauge() {
        super(WidgetType.GAUGE);
    }

    protected Gauge(Parcel in) {
        super(in);
    }

}
