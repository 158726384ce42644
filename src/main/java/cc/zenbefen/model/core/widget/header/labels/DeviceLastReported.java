/*
 * Header label built on OnePinWidget that holds a last-report timestamp together with icon and
 * prefix visibility flags. The flags are settings: copy transfers them, init turns both on, and
 * equals and hashCode compare only them besides the superclass state. The timestamp is the value:
 * copyValue transfers it, isNoValue looks only at it, and it is parceled and printed by toString
 * but left out of equality. getWeight derives the label's size from the two flags.
 */
package cc.zenbefen.model.core.widget.header.labels;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.HeaderWidget;
import cc.zenbefen.model.core.widget.OnePinWidget;
import cc.zenbefen.model.core.widget.Widget;

public class DeviceLastReported extends OnePinWidget implements HeaderWidget, HeaderLabelWidget {

    public static final Parcelable.Creator<DeviceLastReported> CREATOR = new Parcelable.Creator<>() {
        @Override
        public DeviceLastReported createFromParcel(Parcel source) {
            return new DeviceLastReported(source);
        }

        @Override
        public DeviceLastReported[] newArray(int size) {
            return new DeviceLastReported[size];
        }
    };

    private boolean iconVisible;

    private boolean prefixVisible;

    /**
     * Zero or a negative number means no report, as isNoValue checks.
     */
    private long lastReportedAt;

    public DeviceLastReported() {
        super(WidgetType.DEVICE_LAST_REPORTED);
    }

    /**
     * Reads the two flags as single bytes and then the timestamp, the order writeToParcel uses.
     */
    private DeviceLastReported(Parcel in) {
        super(in);
        this.iconVisible = in.readByte() != 0;
        this.prefixVisible = in.readByte() != 0;
        this.lastReportedAt = in.readLong();
    }

    @Override
    public void copy(Widget fromWidget) {
        // Copies the visibility settings only; the timestamp moves between widgets solely through
        // copyValue.
        super.copy(fromWidget);
        if (fromWidget instanceof DeviceLastReported) {
            DeviceLastReported from = (DeviceLastReported) fromWidget;

            this.iconVisible = from.iconVisible;
            this.prefixVisible = from.prefixVisible;
        }
    }

    @Override
    public void copyValue(Widget fromWidget) {
        super.copyValue(fromWidget);
        if (fromWidget instanceof DeviceLastReported) {
            DeviceLastReported from = (DeviceLastReported) fromWidget;
            this.lastReportedAt = from.lastReportedAt;
        }
    }

    @Override
    public void init() {
        super.init();
        this.iconVisible = true;
        this.prefixVisible = true;
    }

    @Override
    public boolean isNoValue() {
        // Any timestamp of zero or less means no value, whatever the superclass state.
        return lastReportedAt <= 0;
    }

    @Override
    public boolean isChanged() {
        // True as soon as either flag is on, which holds right after init; only with both off does
        // the superclass decide.
        return iconVisible || prefixVisible
                || super.isChanged();
    }

    public boolean isIconVisible() {
        return iconVisible;
    }

    public boolean isPrefixVisible() {
        return prefixVisible;
    }

    public void setIconVisible(boolean iconVisible) {
        this.iconVisible = iconVisible;
    }

    public void setPrefixVisible(boolean prefixVisible) {
        this.prefixVisible = prefixVisible;
    }

    public long getLastReportedAt() {
        return lastReportedAt;
    }

    public void setLastReportedAt(long lastReportedAt) {
        this.lastReportedAt = lastReportedAt;
    }

    @Override
    public int getWeight() {
        var sum = 20;
        if (iconVisible) {
            sum += 3;
        }
        if (prefixVisible) {
            sum += 20;
        }
        return sum;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        DeviceLastReported that = (DeviceLastReported) o;
        return iconVisible == that.iconVisible
                && prefixVisible == that.prefixVisible;
    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, so equal widgets get equal hashes; the
        // timestamp is excluded from both.
        return 31 * (31 * super.hashCode() + (iconVisible ? 1 : 0)) + (prefixVisible ? 1 : 0);
    }

    @Override
    public String toString() {
        return "DeviceLastReported{"
                + "iconVisible=" + iconVisible
                + ", prefixVisible=" + prefixVisible
                + ", lastReportedAt=" + lastReportedAt
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.iconVisible ? (byte) 1 : 0);
        dest.writeByte(this.prefixVisible ? (byte) 1 : 0);
        dest.writeLong(this.lastReportedAt);
    }

}
