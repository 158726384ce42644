/*
 * Holds an hour, in 24-hour form according to the setter's contract, and a minute. It turns them
 * into milliseconds since midnight, into 12- or 24-hour text, or into the imported Time class with
 * zero seconds. Copies and parcels carry the same two ints, in hour-then-minute order.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import cc.zenbefen.model.additional.Time;

import java.time.LocalDateTime;
import java.time.temporal.ChronoField;

import java.util.Locale;

public class TimeOfDay implements Parcelable {

    private int hour;
    private int minute;

    public TimeOfDay() {
    }

    public TimeOfDay(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public int getHour() {
        return hour;
    }

    /**
     * @param hour must be in 24h format
     */
    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * @return time of day in millis
     */
    public long getTime() {
        // Builds today's local date-time at hour:minute:00 and reads MILLI_OF_DAY; 13:45, for
        // example, gives 49,500,000. An hour outside 0-23 or a minute outside 0-59 throws
        // DateTimeException.
        LocalDateTime localDateTime = LocalDateTime.now()
                .withHour(hour)
                .withMinute(minute)
                .withSecond(0)
                .withNano(0);
        return localDateTime.get(ChronoField.MILLI_OF_DAY);
    }

    public String format(boolean _24format) {
        // The 24-hour form zero-pads both parts, e.g. 9:05 gives "09:05".
        if (_24format) {
            StringBuilder time = new StringBuilder();
            if (hour < 10) {
                time.append('0');
            }
            time.append(hour);
            time.append(':');
            if (minute < 10) {
                time.append('0');
            }
            time.append(minute);
            return time.toString();
        } else {
            // On the hour, the 12-hour form drops the minutes, e.g. 0:00 gives "12 AM" and 15:00
            // gives "3 PM".
            if (minute == 0) {
                if (hour >= 12) {
                    // Locale.ENGLISH keeps the %d digits ASCII whatever the device locale is.
                    return String.format(Locale.ENGLISH, "%d " + Time.PM, (hour == 12 ? 12 : hour - 12));
                } else {
                    return String.format(Locale.ENGLISH, "%d " + Time.AM, (hour == 0 ? 12 : hour));
                }
            }

            // For any other minute the hour stays unpadded, e.g. 12:07 gives "12:07 PM" and 21:30
            // gives "9:30 PM".
            StringBuilder time = new StringBuilder();
            if (hour != 0 && hour != 12) {
                time.append((hour > 12) ? hour - 12 : hour);
            } else {
                time.append(12);
            }
            time.append(':');
            if (minute < 10) {
                time.append('0');
            }
            time.append(minute);
            if (hour >= 12) {
                time.append(" " + Time.PM);
            } else {
                time.append(" " + Time.AM);
            }
            return time.toString();
        }
    }

    @NonNull
    public Time toTime() {
        // Seconds are always 0, and the hour and minute are passed through unchecked.
        return new Time(hour, minute, 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order hour, minute must match the Parcel constructor.
        dest.writeInt(this.hour);
        dest.writeInt(this.minute);
    }

    public TimeOfDay(TimeOfDay copy) {
        this.hour = copy.hour;
        this.minute = copy.minute;
    }

    private TimeOfDay(Parcel in) {
        this.hour = in.readInt();
        this.minute = in.readInt();
    }

    public static final Parcelable.Creator<TimeOfDay> CREATOR = new Parcelable.Creator<TimeOfDay>() {
        @Override
        public TimeOfDay createFromParcel(Parcel source) {
            return new TimeOfDay(source);
        }

        @Override
        public TimeOfDay[] newArray(int size) {
            return new TimeOfDay[size];
        }
    };
}
