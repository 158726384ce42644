/*
 * Adds a choice between the first and last day of the month to the daily scheduling fields, with
 * FIRST as the default. Its parcel holds the DailyReportType fields followed by one int for
 * dayOfMonth.
 */
package com.zenbefen.android.model.reporting.types;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.reporting.ReportType;

public class MonthlyReportType extends DailyReportType {

    public enum DayOfMonth {
        FIRST, LAST;
    }

    public DayOfMonth dayOfMonth;

    public MonthlyReportType() {
        super(ReportType.Type.MONTHLY);
        this.dayOfMonth = DayOfMonth.FIRST;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Uses -1 for null and the ordinal otherwise, matching the duration field; for example,
        // LAST is written as 1 and read back through DayOfMonth.values()[1].
        dest.writeInt(this.dayOfMonth == null ? -1 : this.dayOfMonth.ordinal());
    }

    private MonthlyReportType(Parcel in) {
        super(in);
        int tmpDayOfMonth = in.readInt();
        this.dayOfMonth = tmpDayOfMonth == -1 ? null : DayOfMonth.values()[tmpDayOfMonth];
    }

    public static final Parcelable.Creator<MonthlyReportType> CREATOR = new Parcelable.Creator<MonthlyReportType>() {
        @Override
        public MonthlyReportType createFromParcel(Parcel source) {
            return new MonthlyReportType(source);
        }

        @Override
        public MonthlyReportType[] newArray(int size) {
            return new MonthlyReportType[size];
        }
    };
}
