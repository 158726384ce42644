package com.zenbefen.android.model.reporting;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.reporting.types.DailyReportType;
import com.zenbefen.android.model.reporting.types.MonthlyReportType;
import com.zenbefen.android.model.reporting.types.OneTimeReportType;
import com.zenbefen.android.model.reporting.types.WeeklyReportType;

/**
 * Abstract base for how often a report runs, tagged by one of four Type values. Type turns a
 * stored name into a constant, defaulting to ONE_TIME, and maps each constant to a fresh subclass
 * instance, its subclass and a display label. The base parcels only that tag as an ordinal, -1 for
 * null, read back by the protected Parcel constructor.
 */
public abstract class ReportType implements Parcelable {

    public enum Type {

        ONE_TIME, DAILY, WEEKLY, MONTHLY;

        /**
         * Matches each constant's exact name, case-sensitive; null or unknown names give ONE_TIME.
         */
        public static Type find(String name) {
            for (Type type : Type.values()) {
                if (type.toString().equals(name)) {
                    return type;
                }
            }
            return ONE_TIME;
        }

        /**
         * Each call builds a new instance; any constant not listed, which here means ONE_TIME,
         * gets OneTimeReportType.
         */
        public ReportType create() {
            switch (this) {
                case DAILY:
                    return new DailyReportType();
                case WEEKLY:
                    return new WeeklyReportType();
                case MONTHLY:
                    return new MonthlyReportType();
                default:
                    return new OneTimeReportType();
            }
        }

        public Class<? extends ReportType> getReportClass() {
            switch (this) {
                case DAILY:
                    return DailyReportType.class;
                case WEEKLY:
                    return WeeklyReportType.class;
                case MONTHLY:
                    return MonthlyReportType.class;
                default:
                    return OneTimeReportType.class;
            }
        }

        public String getLabel() {
            switch (this) {
                case DAILY:
                    return "Daily";
                case WEEKLY:
                    return "Weekly";
                case MONTHLY:
                    return "Monthly";
                default:
                    return "One-Time";
            }
        }
    }

    private Type type;

    public Type getType() {
        return type;
    }

    public ReportType(Type type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the type's ordinal is written, -1 for null; the Parcel constructor reads it from the
     * same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
    }

    protected ReportType(Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
    }
}
