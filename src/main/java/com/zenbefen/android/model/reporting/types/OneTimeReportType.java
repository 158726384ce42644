/*
 * Describes a one-time report by a single range length in milliseconds, which defaults to one day.
 * RANGE_VALUES and RANGE_TEXTS are parallel arrays: the entry at each index of one belongs with
 * the entry at the same index of the other, and getRangeText relies on this to turn a range into
 * display text. The parcel holds the parent's fields followed by rangeMillis.
 */
package com.zenbefen.android.model.reporting.types;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.reporting.ReportType;

import app.resources5.ResourceIds;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.ArrayUtils;

public class OneTimeReportType extends ReportType {

    /* Values in ms */
    public static final long RANGE_DAY = TimeUnit.DAYS.toMillis(1);
    /**
     * Each month counts as a flat 30 days; a day is 86,400,000 ms, so a week is 604,800,000 ms and
     * a month is 2,592,000,000 ms.
     */
    public static final long RANGE_WEEK = 7 * RANGE_DAY;
    public static final long RANGE_MONTH = 30 * RANGE_DAY;
    /**
     * Three months come to 90 days, or 7,776,000,000 ms; six months come to 180 days, or
     * 15,552,000,000 ms.
     */
    public static final long RANGE_3MONTH = 3 * RANGE_MONTH;
    public static final long RANGE_6MONTH = 6 * RANGE_MONTH;

    public static final long[] RANGE_VALUES = new long[]{
            RANGE_DAY,
            RANGE_WEEK,
            RANGE_MONTH,
            RANGE_3MONTH,
            RANGE_6MONTH
    };

    public static final int[] RANGE_TEXTS = new int[]{
            ResourceIds.w,
            ResourceIds.b3,
            ResourceIds.R0,
            ResourceIds.x2,
            ResourceIds.m2
    };

    public long rangeMillis;

    public OneTimeReportType() {
        super(ReportType.Type.ONE_TIME);
        rangeMillis = RANGE_DAY;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.rangeMillis);
    }

    private OneTimeReportType(Parcel in) {
        super(in);
        this.rangeMillis = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<OneTimeReportType> CREATOR = new Parcelable.Creator<OneTimeReportType>() {
        @Override
        public OneTimeReportType createFromParcel(Parcel source) {
            return new OneTimeReportType(source);
        }

        @Override
        public OneTimeReportType[] newArray(int size) {
            return new OneTimeReportType[size];
        }
    };

    /**
     * When ArrayUtils.indexOf gives a negative index, the label for RANGE_DAY is used instead. Any range length
     * not listed in RANGE_VALUES therefore still gets text.
     */
    public static String getRangeText(Context context, long rangeMillisecs) {
        int index = ArrayUtils.indexOf(RANGE_VALUES, rangeMillisecs);
        if (index < 0) {
            index = 0;
        }
        // Looks up the label string by index, then formats it into the ResourceIds.t0 string; for
        // example, when rangeMillisecs equals RANGE_WEEK the index is 1, so the second label is
        // used.
        return context.getString(ResourceIds.t0, context.getString(RANGE_TEXTS[index]));

    }
}
