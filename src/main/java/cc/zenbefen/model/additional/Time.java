package cc.zenbefen.model.additional;

import android.os.Parcel;
import android.os.Parcelable;

import java.time.DateTimeException;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoField;

import java.io.Serializable;

import app.util2.NumberParser;

/**
 * Use to represent time.
 */
public final class Time implements Serializable, Parcelable {

    /**
     * A negative hour is a marker rather than a clock hour; with a marker set, min and sec are not
     * used by the checks or conversions below.
     */
    public static final int NEVER = -1;
    public static final int SUNSET = -2;
    public static final int SUNRISE = -3;

    public static final String PM = "PM";
    public static final String AM = "AM";

    private int hour = -1; // NEVER by default
    private int min = 0;
    private int sec = 0;

    private Time(Parcel in) {
        this.hour = in.readInt();
        this.min = in.readInt();
        this.sec = in.readInt();
    }

    public Time() {
    }

    /**
     * Only minutes and seconds are taken, each modulo 60, and hour is 0: 3725000 ms (1h 2m 5s)
     * gives 00:02:05.
     */
    public Time(long millis) {
        this(0, (int)((millis / (1000 * 60)) % 60), (int)((millis / 1000) % 60));
    }

    public Time(Time time) {
        this.hour            = time.hour;
        this.min         = time.min;
        this.sec = time.sec;
    }

    public Time(LocalTime localTime) {
        this.hour            = localTime.getHour();
        this.min         = localTime.getMinute();
        this.sec = localTime.getSecond();
    }

    public Time(int hour, int min, int sec) {
        this.hour = hour;
        this.min          = min;
        this.sec        = sec;
    }

    public Time(int hour, int min) {
        this.hour = hour;
        this.min          = min;
        this.sec        = 0;
    }

    /**
     * Seconds since midnight today in the zone for this clock time, e.g. 10:30:15 gives 37815. An
     * unresolvable zone yields -1, the same value as NEVER.
     */
    private int convertTimeToTZInt(String timezoneName) {
        try {
            return ZonedDateTime.now(ZoneId.of(timezoneName))
                    .withHour(hour)
                    .withHour(hour)
                    .withMinute(min)
                    .withSecond(sec).get(ChronoField.SECOND_OF_DAY);
        } catch (DateTimeException e) {
            return -1;
        }
    }

    public static Time of(LocalTime localTime) {
        return new Time(localTime.getHour(), localTime.getMinute(), localTime.getSecond());
    }

    /**
     * Creates a Time object with the time of day that is secs seconds past midnight
     * in time zone tz.
     *
     * @param secs - number of seconds past midnight, or one of the named hours.
     * @param tz   - timezone to use for time creation.
     * @return Time object for secs seconds past midnight in timezone tz, or a "never"
     * Time if the time zone can't be resolved.
     */
    public static Time createTimeFromTZ(int secs, String tz) {
        // Sets secs as the wall-clock time of today in the zone. Values of 86400 or more wrap
        // (90000 gives 01:00:00).
        if (secs >= 0) {
            String message;
            ZonedDateTime zonedDateTime = null;
            try {
                zonedDateTime = ZonedDateTime
                        .now(ZoneId.of(tz))
                        .with(ChronoField.SECOND_OF_DAY, secs % 86400);
            } catch (IllegalArgumentException | DateTimeException e) {
                message = e.getMessage();
                // A second attempt is made only for ids without a slash or ids reported as
                // unknown, after inserting slashes between words; if that attempt also fails, the
                // result is NEVER.
                if (!tz.contains("/") || (message != null && message.contains("Unknown time-zone ID"))) {
                    StringBuilder sb = new StringBuilder(tz);
                    boolean modified = fixSlashInTimeZoneId(sb);
                    if (modified) {
                        try {
                            zonedDateTime = ZonedDateTime
                                    .now(ZoneId.of(sb.toString()))
                                    .with(ChronoField.SECOND_OF_DAY, secs % 86400);
                        } catch (IllegalArgumentException | DateTimeException ee) {
                            //no op
                        }
                    }
                }
            }

            if (zonedDateTime != null) {
                int hour = zonedDateTime.getHour();
                return new Time(hour == 24 ? 0 : hour, zonedDateTime.getMinute(), zonedDateTime.getSecond());
            }
            return new Time(-1, 0, 0);
        } else {
            // -3 and -2 keep SUNRISE and SUNSET; any other negative input becomes NEVER.
            return new Time(secs == -3 ? -3 : ((secs == -2 ? -2 : -1)), 0, 0);
        }
    }

    /**
     * Inserts '/' before every uppercase letter that follows a letter, e.g. "AmericaNew_York"
     * becomes "America/New_York". Walking from the end means an insert never shifts indices still
     * to be visited. Returns whether anything was inserted.
     */
    public static boolean fixSlashInTimeZoneId(StringBuilder sb) {
        boolean modified = false;
        for (int i = sb.length() - 1; i > 0; i--) {
            if (Character.isUpperCase(sb.charAt(i)) && Character.isLetter(sb.charAt(i - 1))) {
                sb.insert(i, '/');
                modified = true;
            }
        }
        return modified;
    }

    /**
     * Inverse of toSecondsInTZasString: "sr" gives SUNRISE, "ss" gives SUNSET, and empty or
     * unparsable text gives NEVER. str must not be null.
     */
    public static int intFromString(String str) {
        return str.equals("sr") ? SUNRISE : (str.equals("ss") ? SUNSET : (str.isEmpty() ? -1 : NumberParser.parseInt(str, -1)));
    }

    public int getHour() {
        return this.hour;
    }

    public int getMin() {
        return this.min;
    }

    public int getSec() {
        return sec;
    }

    public boolean isNever() {
        return this.hour == NEVER;
    }

    public boolean isSunset() {
        return this.hour == SUNSET;
    }

    public boolean isSunrise() {
        return this.hour == SUNRISE;
    }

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
     * Converts Time object to the second of the day in the time zone specified
     * in <code>tz</code> parameter, with hour, min and sec as in Time object.
     *
     * @param tz - time zone to use for conversion.
     * @return second of the day, or the named hour value for sunrise, sunset and never.
     */
    public int toSecondsInTZ(String tz) {
        // The local holds the hour, which is what the markers are stored in.
        int sec = this.hour;
        if (sec == SUNRISE || sec == SUNSET || sec == -1) {
            return sec;
        } else {
            return convertTimeToTZInt(tz);
        }
    }

    /**
     * Converts Time object to a string with the second of the day in the time zone specified
     * in <code>tz</code> parameter, or to the string markers of SUNRISE, SUNSET and "never".
     *
     * @param tz - time zone to use for conversion.
     * @return string representation of Time object by either returning named hour or converting it to timezone like in
     * <code>toSecondsInTZ(String tz)</code>
     */
    public String toSecondsInTZasString(String tz) {
        // An unresolvable zone gives "-1", which intFromString also reads back as NEVER.
        switch (this.hour) {
            case SUNRISE:
                return "sr";
            case SUNSET:
                return "ss";
            case -1:
                return "";
            default:
                return String.valueOf(convertTimeToTZInt(tz));
        }
    }

    /**
     * In 12-hour form hour 0 prints as 12 AM and 13 as 01 PM, with the suffix appended without a
     * space: 13:05:09 gives "01:05:09PM". Fields are not range-checked, so out-of-range values
     * print as they are.
     */
    public String toString(boolean forceTwentyFourHoursFormat, boolean forceShowSec) {
        if (this.isNever()) {
            return forceShowSec ? "--:--:--" : "--:--";
        } else if (this.isSunrise()) {
            return "sunrise";
        } else if (this.isSunset()) {
            return "sunset";
        } else {
            StringBuilder outNum = new StringBuilder();
            boolean am = true;
            if (forceTwentyFourHoursFormat) {
                if (this.hour < 10) {
                    outNum.append('0');
                }

                outNum.append(this.hour);
            } else {
                if (this.hour == 0) {
                    outNum.append("12");
                } else if (this.hour >= 12) {
                    am = false;
                    if (this.hour == 12) {
                        outNum.append("12");
                    } else {
                        if (this.hour - 12 < 10) {
                            outNum.append('0');
                        }
                        outNum.append(this.hour - 12);
                    }
                } else {
                    if (this.hour < 10) {
                        outNum.append('0');
                    }

                    outNum.append(this.hour);
                }
            }

            outNum.append(':');
            if (this.min < 10) {
                outNum.append('0');
            }

            outNum.append(this.min);
            if (forceShowSec) {
                outNum.append(':');
                if (this.sec < 10) {
                    outNum.append('0');
                }
                outNum.append(this.sec);
            }

            if (!forceTwentyFourHoursFormat) {
                if (am) {
                    outNum.append(AM);
                } else {
                    outNum.append(PM);
                }
            }
            return outNum.toString();
        }
    }

    @Override
    public String toString() {
        // Defaults to 12-hour form with seconds.
        return this.toString(false, true);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the parcel constructor.
        dest.writeInt(this.hour);
        dest.writeInt(this.min);
        dest.writeInt(this.sec);
    }

    public static final Creator<Time> CREATOR = new Creator<Time>() {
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
