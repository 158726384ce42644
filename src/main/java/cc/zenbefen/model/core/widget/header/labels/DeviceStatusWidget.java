/*
 * Holds a device lifecycle status as a header widget and reports it as a label weight. The status
 * moves through copyValue, which deep-copies it with LifecycleStatus's copy constructor. It also
 * moves through the parcel: writeToParcel writes it after the superclass state, and the private
 * constructor that CREATOR calls reads it back in the same order.
 */
package cc.zenbefen.model.core.widget.header.labels;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.device.LifecycleStatus;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.HeaderWidget;
import cc.zenbefen.model.core.widget.OnePinWidget;
import cc.zenbefen.model.core.widget.Widget;

public class DeviceStatusWidget extends OnePinWidget
        implements HeaderWidget, HeaderLabelWidget {

    private LifecycleStatus lifecycleStatus;

    public DeviceStatusWidget() {
        super(WidgetType.DEVICE_STATUS);
    }

    /**
     * Never reports an empty value, even when lifecycleStatus is null.
     */
    @Override
    public boolean isNoValue() {
        return false;
    }

    @Override
    public void copyValue(Widget widget) {
        super.copyValue(widget);
        if (widget instanceof DeviceStatusWidget) {
            DeviceStatusWidget that = (DeviceStatusWidget) widget;
            this.lifecycleStatus = that.lifecycleStatus == null
                    ? null : new LifecycleStatus(that.lifecycleStatus);
        }
    }

    public LifecycleStatus getLifecycleStatus() {
        return lifecycleStatus;
    }

    /**
     * The weight is the status name's character count, e.g. a name "Active" gives 6; a null status
     * or a null name gives 0.
     */
    @Override
    public int getWeight() {
        if (lifecycleStatus != null && lifecycleStatus.getName() != null) {
            return lifecycleStatus.getName().length();
        }
        return 0;
    }

    /**
     * Stores the caller's object as given; only copyValue makes a copy.
     */
    public void setLifecycleStatus(LifecycleStatus lifecycleStatus) {
        this.lifecycleStatus = lifecycleStatus;
    }

    @Override
    public String toString() {
        return "DeviceStatusWidget{"
                + ", lifecycleStatus=" + lifecycleStatus
                + '}'
                + super.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.lifecycleStatus, flags);
    }

    /**
     * Reads in writeToParcel's order: superclass state first, then the status.
     */
    private DeviceStatusWidget(Parcel in) {
        super(in);
        this.lifecycleStatus = in.readParcelable(LifecycleStatus.class.getClassLoader());
    }

    public static final Parcelable.Creator<DeviceStatusWidget> CREATOR =
            new Parcelable.Creator<>() {
                @Override
                public DeviceStatusWidget createFromParcel(Parcel source) {
                    return new DeviceStatusWidget(source);
                }

                @Override
                public DeviceStatusWidget[] newArray(int size) {
                    return new DeviceStatusWidget[size];
                }
            };
}
