/*
 * A time of day stored as hour, minute and second, where the hour field also encodes three special
 * values: NEVER (-1), SUNSET (-2) and SUNRISE (-3). The class formats itself in 12- or 24-hour
 * style and converts, for a given time zone, to a seconds-of-day number or a short string code and
 * back. It can be passed as Serializable or Parcelable. The seconds form passes the special values
 * through as negative numbers. The string form uses "sr", "ss" and an empty string instead, and
 * intFromString turns that string back into the int form that createTimeFromTZ accepts.
 */
package com.zenbefen.android.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

import java.time.DateTimeException;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoField;

import java.io.Serializable;

import logging.AppLogger;

import util.NumberParser;

public final class Time implements Serializable, Parcelable {

    public static final String AM = "AM";
    public static final String PM = "PM";

    public static final int NEVER = -1;
    public static final int SUNRISE = -3;
    public static final int SUNSET = -2;

    /**
     * The default hour of -1 means a Time made with the no-argument constructor reports isNever
     * until an hour is set.
     */
    private int hour = -1;
    private int min = 0;
    private int sec = 0;

    public Time() {
    }

    public Time(int hours, int minutes, int seconds) {
        this.hour = hours;
        this.min = minutes;
        this.sec = seconds;
    }

    public Time(Time copy) {
        this.hour = copy.hour;
        this.min = copy.min;
        this.sec = copy.sec;
    }

    public int getHour() {
        return hour;
    }

    public int getMin() {
        return min;
    }

    public int getSec() {
        return sec;
    }

    /**
     * Sets the hour.
     *
     * @param hour -3 for sunrise, -2 for sunset, -1 for never
     */
    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    /**
     * Checks the time is never (undetermined)
     */
    public boolean isNever() {
        return this.hour == NEVER;
    }

    /**
     * Checks the time is sunrise
     */
    public boolean isSunrise() {
        return this.hour == SUNRISE;
    }

    /**
     * Checks the time is sunset
     */
    public boolean isSunset() {
        return this.hour == SUNSET;
    }

    /**
     * Returns the time as string
     */
    public String toString(boolean _24format, boolean sec) {
        if (isNever()) {
            return sec ? "--:--:--" : "--:--";
        }

        if (isSunrise()) {
            return "sunrise";
        }

        if (isSunset()) {
            return "sunset";
        }

        // am stays true in the 24-hour branch and for hours 0 to 11; only the 12-hour branch for
        // hours 12 and up clears it.
        boolean am = true;
        StringBuilder time = new StringBuilder();

        if (_24format) {
            if (hour < 10) {
                time.append('0');
            }
            time.append(hour);
        } else {
            // Midnight shows as 12 and afternoon hours are reduced by 12 and zero-padded. For
            // example, hour 13, min 5, sec 9 with seconds gives 01:05:09PM, with no space before
            // the suffix.
            if (hour == 0) {
                time.append("12");
            } else if (hour < 12) {
                if (hour < 10) {
                    time.append('0');
                }
                time.append(hour);
            } else {
                if (hour == 12) {
                    time.append("12");
                } else {
                    int h = hour - 12;
                    if (h < 10) {
                        time.append('0');
                    }
                    time.append(h);
                }
                am = false;
            }
        }

        time.append(':');
        if (min < 10) {
            time.append('0');
        }
        time.append(min);

        if (sec) {
            time.append(':');
            if (this.sec < 10) {
                time.append('0');
            }
            time.append(this.sec);
        }

        if (!_24format) {
            time.append(am ? AM : PM);
        }

        return time.toString();
    }

    /**
     * Converts the time to seconds of day in the given time zone;
     * sunrise, sunset and never are returned as they are.
     *
     * @param timezoneId time zone id
     * @return int
     */
    public int toSecondsInTZ(String timezoneId) {
        // The special values come back unchanged, so a caller can get -1, -2 or -3 instead of a
        // seconds count.
        if (hour == SUNRISE || hour == SUNSET || hour == NEVER) {
            return hour;
        }

        return convertTimeToTZInt(timezoneId);
    }

    /**
     * Puts the stored wall-clock time on today's date in the zone and reads its second of day;
     * 07:30:15, for example, gives 27015. An unknown zone id or an out-of-range hour, minute or
     * second throws DateTimeException, and the method then returns NEVER.
     */
    private int convertTimeToTZInt(String timezoneId) {
        try {
            ZonedDateTime timeToZonedDateTime = ZonedDateTime.now(ZoneId.of(timezoneId))
                    .withHour(hour)
                    .withHour(hour)
                    .withMinute(min)
                    .withSecond(sec);
            return timeToZonedDateTime.get(ChronoField.SECOND_OF_DAY);
        } catch (DateTimeException dte) {
            return NEVER;
        }

    }

    /**
     * Reverses the string form of toSecondsInTZasString: "sr" gives SUNRISE, "ss" gives SUNSET, an
     * empty string gives NEVER, and any other text is parsed with NEVER as the fallback. A null
     * string throws NullPointerException.
     */
    public static int intFromString(String time) {
        if (time.equals("sr")) {
            return SUNRISE;
        } else if (time.equals("ss")) {
            return SUNSET;
        } else if (!time.isEmpty()) {
            return NumberParser.parseOrDefault(time, NEVER);
        }

        return NEVER;
    }

    /**
     * @param timezoneId time zone id
     * @return "sr" for sunrise, "ss" for sunset, "" for never
     */
    public String toSecondsInTZasString(String timezoneId) {
        // Mirrors toSecondsInTZ but encodes the special hours as short strings, so that
        // intFromString can reverse the result.
        switch (hour) {
            case SUNRISE:
                return "sr";
            case SUNSET:
                return "ss";
            case NEVER:
                return "";
            default:
                return String.valueOf(convertTimeToTZInt(timezoneId));
        }
    }

    /**
     * Rebuilds a Time from the seconds-of-day form. Negative values other than SUNRISE and SUNSET,
     * including NEVER and e.g. -5, give hour NEVER with minute and second 0. A failing zone lookup
     * is logged and also gives NEVER.
     */
    public static Time createTimeFromTZ(int time, String timezoneId) {
        ZonedDateTime atomicZonedDateTime;
        int h = NEVER;
        int m = 0;
        int s = 0;

        if (time >= 0) {
            try {
                // Sets the seconds as the wall-clock time of today in the zone. Values of 86400 or
                // more wrap, so only the remainder shows, e.g. 90000 gives 01:00:00.
                atomicZonedDateTime = ZonedDateTime.now(ZoneId.of(timezoneId))
                        .with(ChronoField.SECOND_OF_DAY, time % 86400);
            } catch (IllegalArgumentException | DateTimeException e) {
                atomicZonedDateTime = null;
                AppLogger.error("Time", "IllegalInstantException", e);
            }

            if (atomicZonedDateTime == null) {
                h = NEVER;
            } else {
                h = atomicZonedDateTime.getHour();
                m = atomicZonedDateTime.getMinute();
                s = atomicZonedDateTime.getSecond();
                if (h == 24) {
                    h = 0;
                }
            }
        } else {
            if (time == SUNRISE) {
                h = SUNRISE;
            } else if (time == SUNSET) {
                h = SUNSET;
            }
        }

        return new Time(h, m, s);
    }

    @Override
    public String toString() {
        // The default text is 12-hour with seconds; for example, hour 0 with zero minutes and
        // seconds gives 12:00:00AM.
        return toString(false, true);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order hour, min, sec must match the Parcel constructor.
        dest.writeInt(this.hour);
        dest.writeInt(this.min);
        dest.writeInt(this.sec);
    }

    private Time(Parcel in) {
        this.hour = in.readInt();
        this.min = in.readInt();
        this.sec = in.readInt();
    }

    public static final Parcelable.Creator<Time> CREATOR = new Parcelable.Creator<Time>() {
        @Override
        public Time createFromParcel(Parcel source) {
            return new Time(source);
        }

        @Override
        public Time[] newArray(int size) {
            return new Time[size];
        }
    };

}
