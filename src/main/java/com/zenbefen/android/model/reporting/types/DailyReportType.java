/*
 * Holds the scheduling fields of a timed report: an atTime value, a duration choice, and a start
 * and end timestamp. It also serves as the base for the weekly and monthly types, which pass their
 * own Type through the package-private constructor. Fields go into a parcel after the parent's, in
 * a fixed order that the Parcel constructor repeats.
 */
package com.zenbefen.android.model.reporting.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.reporting.ReportDuration;
import com.zenbefen.android.model.reporting.ReportType;

import com.google.gson.annotations.SerializedName;

public class DailyReportType extends ReportType {

    public long atTime;

    @SerializedName("durationType")
    public ReportDuration duration;

    public long startTs;
    public long endTs;

    DailyReportType(ReportType.Type typeName) {
        super(typeName);
        this.atTime = 0;
        // By default every numeric field is 0 and the duration is CUSTOM.
        this.duration = ReportDuration.CUSTOM;
        this.startTs = 0;
        this.endTs = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.atTime);
        // A null duration is written as -1 and read back as null; any other value is stored by
        // ordinal, so reordering the ReportDuration constants changes what each written number
        // means.
        dest.writeInt(this.duration == null ? -1 : this.duration.ordinal());
        dest.writeLong(this.startTs);
        dest.writeLong(this.endTs);
    }

    public DailyReportType() {
        this(ReportType.Type.DAILY);
    }

    DailyReportType(Parcel in) {
        super(in);
        this.atTime = in.readLong();
        int tmpDurationType = in.readInt();
        this.duration = tmpDurationType == -1 ? null : ReportDuration.values()[tmpDurationType];
        this.startTs = in.readLong();
        this.endTs = in.readLong();
    }

    public static final Parcelable.Creator<DailyReportType> CREATOR = new Parcelable.Creator<DailyReportType>() {
        @Override
        public DailyReportType createFromParcel(Parcel source) {
            return new DailyReportType(source);
        }

        @Override
        public DailyReportType[] newArray(int size) {
            return new DailyReportType[size];
        }
    };

}
