/*
 * Adds a day-of-week number to the daily scheduling fields, and new instances start at 1. Its
 * parcel holds the DailyReportType fields followed by dayOfTheWeek as one int, which the private
 * Parcel constructor reads back in that order.
 */
package com.zenbefen.android.model.reporting.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.reporting.ReportType;

public class WeeklyReportType extends DailyReportType {

    public int dayOfTheWeek;

    public WeeklyReportType() {
        super(ReportType.Type.WEEKLY);
        // No range check is made here or when reading a parcel, so any int is kept as given.
        this.dayOfTheWeek = 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.dayOfTheWeek);
    }

    private WeeklyReportType(Parcel in) {
        super(in);
        this.dayOfTheWeek = in.readInt();
    }

    public static final Parcelable.Creator<WeeklyReportType> CREATOR = new Parcelable.Creator<WeeklyReportType>() {
        @Override
        public WeeklyReportType createFromParcel(Parcel source) {
            return new WeeklyReportType(source);
        }

        @Override
        public WeeklyReportType[] newArray(int size) {
            return new WeeklyReportType[size];
        }
    };
}
