/*
 * Holds a time-input widget's schedule: a start and stop time, a time zone name and a set of days.
 * The schedule is kept both as the parent widget's raw value string and as parsed fields. Those
 * fields are filled lazily: each getter for days, start, stop or zone first calls refreshValue,
 * which parses getValue() once and then skips until setValue forces a new parse. Display settings
 * (format, alignment and four feature flags) sit beside the schedule, and isChanged compares them
 * against their defaults. All fields travel through Parcel in one fixed order that writeToParcel
 * and the Parcel constructor must share.
 */
package com.zenbefen.android.model.widget.interfaces;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.additional.Time;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.TextAlignment;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.ColorOnePinWidget;
import com.zenbefen.android.model.widget.Widget;

import serialization.FieldName;

import java.time.ZoneId;

import java.util.Arrays;
import java.util.Objects;

import util.NumberParser;

import org.apache.commons.lang3.ArrayUtils;

public final class TimeInput extends ColorOnePinWidget {

    /**
     * Display patterns, where index 0 is the default that init and the lazy getters fall back to.
     * Formats containing "ss" turn seconds on and formats containing "aa" turn 24-hour mode off,
     * as isSecondsAllowed and is24HourFormat test.
     */
    public static final String[] TIME_FORMATS = {"HH:mm", "HH:mm:ss", "HH:mm - aa", "HH:mm:ss - aa"};

    public static final String DAYS_DELIMITER = ",";

    /**
     * Distinct day numbers in the order they were first parsed; an empty array means no days were
     * given.
     */
    private int[] days;

    /**
     * Both stay -1 until a value with at least three parts is parsed, and clearValue sets them
     * back to -1.
     */
    private int startAt;
    private int stopAt;

    private String tzName;

    private String format;

    private boolean isStartStopAllowed;
    private boolean isDayOfWeekAllowed;
    private boolean isSunsetSunriseAllowed;
    private boolean isTimezoneAllowed;

    @FieldName(value = "textAlignment", alternate = {"alignment"})
    private TextAlignment textAlignment = TextAlignment.LEFT;

    /**
     * True once the current value string has been parsed into the fields. writeToParcel does not
     * write it, and the Parcel constructor sets it false so that the first getter parses again.
     */
    private transient boolean valueRefreshed = false;

    public TimeInput() {
        super(WidgetType.TIME_INPUT);
        this.days = new int[0];
        this.startAt = -1;
        this.stopAt = -1;
    }

    /**
     * Resets start, stop and days to their unset values; tzName keeps whatever it held.
     */
    private void clearValue() {
        this.startAt = -1;
        this.stopAt = -1;
        this.days = new int[0];
    }

    /**
     * Parses the stored value unless it was already parsed; every schedule getter goes through
     * here.
     */
    private void refreshValue() {
        onValueRefresh(getValue(), false);
    }

    /**
     * Splits value into parts: start, stop, zone name and an optional comma-separated day list.
     * With force false the call does nothing once valueRefreshed is set, which is how getters
     * avoid parsing on every call.
     */
    private void onValueRefresh(String value, boolean force) {
        //skip if value is already refreshed
        if (valueRefreshed && !force) {
            return;
        }

        if (TextUtils.isEmpty(value)) {
            clearValue();
        } else {
            String[] values = HardwareMessage.split(value);

            // With too few parts the fields are cleared, but the method returns before
            // valueRefreshed is set, so each later getter parses the same value again.
            if (values.length < 3) {
                clearValue();
                return;
            }

            startAt = Time.intFromString(values[0]);
            stopAt = Time.intFromString(values[1]);

            tzName = values[2];

            // Days are rebuilt from scratch, so a value without a fourth part leaves none.
            days = new int[0];
            if (values.length >= 4 && !TextUtils.isEmpty(values[3])) {
                String daysStr = values[3];
                String[] daysStrArray = daysStr.split(DAYS_DELIMITER);
                for (String dayStr : daysStrArray) {
                    int day = NumberParser.parseIntOrDefault(dayStr, -1);
                    // Parts that yield -1 are dropped and repeats are skipped, so "2,5,2" gives
                    // {2, 5}.
                    if (day != -1 && !ArrayUtils.contains(days, day)) {
                        days = ArrayUtils.add(days, day);
                    }
                }
            }
        }

        // An empty value also reaches this line after clearValue, so it too is parsed only once.
        valueRefreshed = true;
    }

    @Override
    public void clear() {
        super.clear();
        // Resets only the parsed fields; valueRefreshed keeps its current state.
        clearValue();
    }

    @Override
    public void copy(Widget widget) {
        super.copy(widget);

        if (widget instanceof TimeInput) {
            TimeInput another = (TimeInput) widget;
            // The days array is cloned so the two widgets never share it. valueRefreshed is not
            // copied, so this widget keeps its own parse state.
            this.days = ArrayUtils.clone(another.days);
            this.startAt = another.startAt;
            this.stopAt = another.stopAt;
            this.format = another.format;
            this.tzName = another.tzName;
            this.isStartStopAllowed = another.isStartStopAllowed;
            this.isDayOfWeekAllowed = another.isDayOfWeekAllowed;
            this.isSunsetSunriseAllowed = another.isSunsetSunriseAllowed;
            this.isTimezoneAllowed = another.isTimezoneAllowed;
            this.textAlignment = another.textAlignment;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Compares the stored fields directly without calling refreshValue, so fields not yet
        // parsed from the value are compared as they stand.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        TimeInput timeInput = (TimeInput) o;
        return startAt == timeInput.startAt
                && stopAt == timeInput.stopAt
                && isStartStopAllowed == timeInput.isStartStopAllowed
                && isDayOfWeekAllowed == timeInput.isDayOfWeekAllowed
                && isSunsetSunriseAllowed == timeInput.isSunsetSunriseAllowed
                && isTimezoneAllowed == timeInput.isTimezoneAllowed
                && Arrays.equals(days, timeInput.days)
                && Objects.equals(format, timeInput.format)
                && Objects.equals(tzName, timeInput.tzName)
                && textAlignment == timeInput.textAlignment;
    }

    public int[] getDays() {
        // Triggers the lazy parse and then returns the live array, so changes made by the caller
        // alter this widget.
        refreshValue();
        return days;
    }

    public String getFormat() {
        // A null format is replaced by the default and stored, so this getter can change the
        // object's state.
        if (this.format == null) {
            this.format = TIME_FORMATS[0];
        }
        return format;
    }

    public int getStartAt() {
        refreshValue();
        return startAt;
    }

    public int getStopAt() {
        refreshValue();
        return stopAt;
    }

    public TextAlignment getTextAlignment() {
        return textAlignment;
    }

    public String getTzName() {
        refreshValue();
        return tzName;
    }

    @Override
    public void init() {
        super.init();
        this.format = TIME_FORMATS[0];
        // The zone defaults to the device's current system zone id.
        this.tzName = ZoneId.systemDefault().getId();
    }

    public boolean is24HourFormat() {
        if (this.format == null) {
            this.format = TIME_FORMATS[0];
        }
        // For example, "HH:mm - aa" contains "aa" and gives false, while "HH:mm:ss" gives true.
        return !format.contains("aa");
    }

    @Override
    public boolean isChanged() {
        // Checks the settings in turn and returns true at the first one that differs from its
        // default: alignment, then any feature flag, then format, then zone name, before deferring
        // to the parent.
        boolean result = textAlignment != TextAlignment.LEFT;
        if (result) {
            return true;
        }

        result = (isDayOfWeekAllowed() || isSunsetSunriseAllowed() || isStartStopAllowed() || isTimezoneAllowed());
        if (result) {
            return true;
        }

        result = !TextUtils.equals(getFormat(), TimeInput.TIME_FORMATS[0]);
        if (result) {
            return true;
        }

        // getTzName parses the value first, so a stored value whose third part differs from the
        // system zone counts as changed.
        result = !TextUtils.equals(getTzName(), ZoneId.systemDefault().getId());
        if (result) {
            return true;
        }

        return super.isChanged();
    }

    public boolean isDayOfWeekAllowed() {
        return isDayOfWeekAllowed;
    }

    public boolean isSecondsAllowed() {
        if (this.format == null) {
            this.format = TIME_FORMATS[0];
        }
        return format.contains("ss");
    }

    public boolean isStartStopAllowed() {
        return isStartStopAllowed;
    }

    public boolean isSunsetSunriseAllowed() {
        return isSunsetSunriseAllowed;
    }

    public boolean isTimezoneAllowed() {
        return isTimezoneAllowed;
    }

    public void setDayOfWeekAllowed(boolean dayOfWeekAllowed) {
        this.isDayOfWeekAllowed = dayOfWeekAllowed;
    }

    /**
     * Setters write the fields directly and leave valueRefreshed untouched. While it is still
     * false, the next getter parses getValue() over the values set here.
     */
    public void setDays(int[] days) {
        this.days = days;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setStartAt(int startAt) {
        this.startAt = startAt;
    }

    public void setStartStopAllowed(boolean startStopAllowed) {
        this.isStartStopAllowed = startStopAllowed;
    }

    public void setStopAt(int stopAt) {
        this.stopAt = stopAt;
    }

    public void setSunsetSunriseAllowed(boolean sunsetSunriseAllowed) {
        this.isSunsetSunriseAllowed = sunsetSunriseAllowed;
    }

    public void setTextAlignment(TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
    }

    public void setTimezoneAllowed(boolean timeZoneAllowed) {
        this.isTimezoneAllowed = timeZoneAllowed;
    }

    public void setTzName(String tzName) {
        this.tzName = tzName;
    }

    @Override
    public void setValue(String value) {
        // The parent stores the string first; the forced parse then updates the fields even if an
        // earlier value was already parsed.
        super.setValue(value);
        onValueRefresh(value, true);
    }

    @Override
    public void setValue(int dataStreamId, PinType type, int index, String incomeValue) {
        setValue(incomeValue);
    }

    @Override
    public String toString() {
        return "TimeInput{" +
                "days=" + ArrayUtils.toString(days) +
                ", startAt=" + startAt +
                ", stopAt=" + stopAt +
                ", tzName=" + tzName +
                ", format='" + format + '\'' +
                ", isStartStopAllowed=" + isStartStopAllowed +
                ", isDayOfWeekAllowed=" + isDayOfWeekAllowed +
                ", isSunsetSunriseAllowed=" + isSunsetSunriseAllowed +
                ", isTimezoneAllowed=" + isTimezoneAllowed +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written after the parent's data, in the exact order the Parcel constructor
        // reads them back.
        super.writeToParcel(dest, flags);

        dest.writeIntArray(this.days);
        dest.writeInt(this.startAt);
        dest.writeInt(this.stopAt);
        dest.writeString(this.format);
        dest.writeString(this.tzName);
        dest.writeByte(this.isStartStopAllowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDayOfWeekAllowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isSunsetSunriseAllowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTimezoneAllowed ? (byte) 1 : (byte) 0);
        // A null alignment is written as -1, otherwise the enum ordinal, so reordering the
        // TextAlignment constants changes what parcels already written decode to.
        dest.writeInt(this.textAlignment == null ? -1 : this.textAlignment.ordinal());
    }

    public static final Parcelable.Creator<TimeInput> CREATOR = new Parcelable.Creator<TimeInput>() {
        @Override
        public TimeInput createFromParcel(Parcel source) {
            return new TimeInput(source);
        }

        @Override
        public TimeInput[] newArray(int size) {
            return new TimeInput[size];
        }
    };

    protected TimeInput(Parcel in) {
        super(in);
        // Defaults are set first and then replaced by the values read from the parcel.
        // valueRefreshed is false, so the first getter parses getValue() again.
        this.days = new int[0];
        this.startAt = -1;
        this.stopAt = -1;
        this.textAlignment = TextAlignment.LEFT;
        this.valueRefreshed = false;
        this.days = in.createIntArray();
        this.startAt = in.readInt();
        this.stopAt = in.readInt();
        this.format = in.readString();
        this.tzName = in.readString();
        this.isStartStopAllowed = in.readByte() != 0;
        this.isDayOfWeekAllowed = in.readByte() != 0;
        this.isSunsetSunriseAllowed = in.readByte() != 0;
        this.isTimezoneAllowed = in.readByte() != 0;
        int tmpAlignment = in.readInt();
        // -1 restores a null alignment rather than the LEFT default set above.
        this.textAlignment = tmpAlignment == -1 ? null : TextAlignment.values()[tmpAlignment];
    }

}
