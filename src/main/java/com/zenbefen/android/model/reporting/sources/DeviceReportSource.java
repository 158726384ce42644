/*
 * Holds a report source of type DEVICE that carries an array of device ids, and moves it through
 * Android parcels or copies it. The parent ReportSource writes and reads its own fields first,
 * then this class appends the id array, so writeToParcel and the Parcel constructor must keep that
 * same order.
 */
package com.zenbefen.android.model.reporting.sources;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.reporting.ReportSource;

import org.apache.commons.lang3.ArrayUtils;

public class DeviceReportSource extends ReportSource {

    private int[] deviceIds;

    @Override
    public int[] getDeviceIds() {
        // Returns the stored array itself, not a copy, so a caller that changes its elements
        // changes this source too.
        return deviceIds;
    }

    @Override
    public void setDeviceIds(int[] deviceIds) {
        this.deviceIds = deviceIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeIntArray(this.deviceIds);
    }

    public DeviceReportSource() {
        super(Type.DEVICE);
    }

    public DeviceReportSource(DeviceReportSource source) {
        super(source);
        // Clones the array so the copy and the original never share it; ArrayUtils.clone gives
        // null for a null array.
        this.deviceIds = ArrayUtils.clone(source.deviceIds);
    }

    private DeviceReportSource(Parcel in) {
        super(in);
        this.deviceIds = in.createIntArray();
    }

    public static final Parcelable.Creator<DeviceReportSource> CREATOR = new Parcelable.Creator<DeviceReportSource>() {
        @Override
        public DeviceReportSource createFromParcel(Parcel source) {
            return new DeviceReportSource(source);
        }

        @Override
        public DeviceReportSource[] newArray(int size) {
            return new DeviceReportSource[size];
        }
    };

}
