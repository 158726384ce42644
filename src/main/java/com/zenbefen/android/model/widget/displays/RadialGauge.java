/*
 * Radial gauge widget that adds one flag, whether the value is shown, to the AbstractGauge state.
 * The flag is copied, compared and counted by isChanged, and it is parcelled as a single byte
 * after the superclass data.
 */
package com.zenbefen.android.model.widget.displays;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;

public class RadialGauge extends AbstractGauge {

    /**
     * Defaults to true, so only false counts as a departure from the default.
     */
    private boolean isShowValueEnabled = true;

    public RadialGauge() {
        super(WidgetType.RADIAL_GAUGE);
    }

    @Override
    public void copy(Widget other) {
        super.copy(other);
        // The flag is copied only from another RadialGauge; other sources affect only the
        // superclass part.
        if (other instanceof RadialGauge) {
            RadialGauge otherGauge = (RadialGauge) other;

            this.isShowValueEnabled = otherGauge.isShowValueEnabled;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        RadialGauge that = (RadialGauge) o;
        return isShowValueEnabled == that.isShowValueEnabled;
    }

    @Override
    public boolean isChanged() {
        // Turning the value display off is a non-default setting, so the widget reports changed,
        // whatever the superclass state is.
        if (!isShowValueEnabled) {
            return true;
        } else {
            return super.isChanged();
        }
    }

    public boolean isShowValueEnabled() {
        return isShowValueEnabled;
    }

    public void setShowValueEnabled(boolean showValue) {
        isShowValueEnabled = showValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written as 1 or 0; the private constructor reads it back and treats any non-zero byte as
        // true.
        dest.writeByte(this.isShowValueEnabled ? (byte) 1 : (byte) 0);
    }

    /**
     * Private and reached only through CREATOR. super(in) must run first so that the byte read
     * here is the one written after the superclass data.
     */
    private RadialGauge(Parcel in) {
        super(in);
        this.isShowValueEnabled = in.readByte() != 0;
    }

    public static final Parcelable.Creator<RadialGauge> CREATOR = new Parcelable.Creator<RadialGauge>() {
        public RadialGauge createFromParcel(Parcel source) {
            return new RadialGauge(source);
        }

        public RadialGauge[] newArray(int size) {
            return new RadialGauge[size];
        }
    };
}
