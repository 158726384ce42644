/*
 * Holds the state of a time-input widget: a start time, a stop time, a timezone name and a set of
 * day numbers, plus display settings (format, alignment, font size, theme colour). The raw value
 * string arrives through setValue and is split by onValueRefresh into those fields. The getters
 * for start, stop, timezone and days call refreshValue, which parses getValue() only until one
 * parse has succeeded. The Parcel constructor and writeToParcel must handle fields in the same
 * order, and postProcessGson makes sure a ThemeColor exists after JSON loading.
 */
package cc.zenbefen.model.core.widget.interfaces;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.core.graphics.ColorUtils;

import cc.zenbefen.model.additional.Time;
import cc.zenbefen.model.core.HardwareMessage;
import cc.zenbefen.model.core.enums.FontSize;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.enums.TextAlignment;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.ColorOnePinWidget;
import cc.zenbefen.model.core.widget.FontSizeWidget;
import cc.zenbefen.model.core.widget.ThemeColor;
import cc.zenbefen.model.core.widget.ThemeColorWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import com.google.gson.annotations.SerializedName;

import java.time.ZoneId;
import java.util.Objects;

import java.util.Arrays;

import app.util2.NumberParser;
import io.gsonfire.annotations.PostDeserialize;
import io.gsonfire.annotations.ExcludeByValue;
import org.apache.commons.lang3.ArrayUtils;

/**
 * Time Input widget.
 */
public final class TimeInput extends ColorOnePinWidget implements FontSizeWidget, ThemeColorWidget {

    /**
     * Index 0 is the default used by getFormat, init and isChanged; is24HourFormat looks for "aa"
     * and isSecondsAllowed looks for "ss" in the chosen pattern.
     */
    public static final String[] TIME_FORMATS = {"HH:mm", "HH:mm:ss", "HH:mm - aa", "HH:mm:ss - aa"};

    /**
     * Rebuilds instances through the private Parcel constructor, which reads fields in
     * writeToParcel order.
     */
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
    /**
     * Separates day numbers in the optional fourth part of the value string.
     */
    public static final String DAYS_DELIMITER = ",";

    /**
     * Distinct day numbers in the order they were first parsed; an empty array means no days.
     */
    private int[] days = new int[0];

    /**
     * -1 means no start time; clearValue restores it, and parsing sets it through
     * Time.intFromString.
     */
    private int startAt = -1;

    private int stopAt = -1;

    private String format;

    private String tzName;

    /**
     * The four permission flags drive isSimpleMode and isChanged; all false is the unchanged
     * state.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isStartStopAllowed;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isDayOfWeekAllowed;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isSunsetSunriseAllowed;

    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean isTimezoneAllowed;

    /**
     * Gson also accepts the key "alignment" when reading; LEFT is the value isChanged treats as
     * unchanged.
     */
    @SerializedName(value = "textAlignment", alternate = {"alignment"})
    private TextAlignment textAlignment = TextAlignment.LEFT;

    private FontSize fontSize;

    /**
     * May be replaced by null through setThemeColor or Gson; postProcessGson restores an instance
     * after deserialization.
     */
    private ThemeColor themeColor = new ThemeColor();

    /**
     * Transient, so Gson skips it and it is not parcelled; true once a parse has set the fields,
     * after which getters stop reparsing.
     */
    private transient boolean valueRefreshed = false;

    public TimeInput() {
        super(WidgetType.TIME_INPUT);
    }

    /**
     * Enums come back from their ordinal with -1 meaning null, so reordering TextAlignment or
     * FontSize constants changes what parcelled data decodes to.
     */
    private TimeInput(Parcel in) {
        super(in);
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
        this.textAlignment = tmpAlignment == -1 ? null : TextAlignment.values()[tmpAlignment];
        int tmpFontSize = in.readInt();
        this.fontSize = tmpFontSize == -1 ? null : FontSize.values()[tmpFontSize];
        this.themeColor = in.readParcelable(ThemeColor.class.getClassLoader());
    }

    /**
     * Leaves tzName untouched, so a cleared widget keeps its last timezone.
     */
    private void clearValue() {
        this.startAt = -1;
        this.stopAt = -1;
        this.days = new int[0];
    }

    /**
     * virtualWrite is true only from setValue, which forces a reparse; getters pass false and
     * reuse the fields once a parse has succeeded.
     */
    private void onValueRefresh(String value, boolean virtualWrite) {
        if (valueRefreshed && !virtualWrite) {
            return;
        }

        if (TextUtils.isEmpty(value)) {
            clearValue();
        } else {
            String[] bodyParts = HardwareMessage.split(value);
            // Returns before valueRefreshed is set, so the next getter tries parsing again.
            if (bodyParts.length < 3) {
                clearValue();
                return;
            }
            this.startAt = Time.intFromString(bodyParts[0]);
            this.stopAt = Time.intFromString(bodyParts[1]);
            this.tzName = bodyParts[2];
            // Reset before rebuilding so days from an earlier value do not merge into the new
            // list.
            this.days = new int[0];
            if (bodyParts.length >= 4 && !TextUtils.isEmpty(bodyParts[3])) {
                // Example: "1,2,2,x" gives [1, 2]; the repeated 2 is skipped and any entry that
                // comes back as -1, the fallback passed in, is dropped.
                String[] arr = bodyParts[3].split(DAYS_DELIMITER);
                for (String d : arr) {
                    int day = NumberParser.parseInt(d, -1);
                    if (day != -1) {
                        if (!ArrayUtils.contains(this.days, day)) {
                            this.days = ArrayUtils.add(this.days, day);
                        }
                    }
                }
            }
        }
        valueRefreshed = true;
    }

    private void refreshValue() {
        onValueRefresh(getValue(), false);
    }

    /**
     * Resets the parsed fields as well; valueRefreshed keeps its state.
     */
    @Override
    public void clear() {
        super.clear();
        clearValue();
    }

    /**
     * The days array is cloned so editing one widget's array does not change the other's;
     * valueRefreshed is not copied.
     */
    @Override
    public void copy(Widget mergeDataWidget) {
        super.copy(mergeDataWidget);
        if (mergeDataWidget instanceof TimeInput) {
            TimeInput that = ((TimeInput) mergeDataWidget);
            this.days = ArrayUtils.clone(that.days);
            this.startAt = that.startAt;
            this.stopAt = that.stopAt;
            this.format = that.format;
            this.tzName = that.tzName;
            this.isStartStopAllowed = that.isStartStopAllowed;
            this.isDayOfWeekAllowed = that.isDayOfWeekAllowed;
            this.isSunsetSunriseAllowed = that.isSunsetSunriseAllowed;
            this.isTimezoneAllowed = that.isTimezoneAllowed;
            this.textAlignment = that.textAlignment;
            this.fontSize = that.fontSize;
            this.themeColor = ThemeColor.clone(that.themeColor);
        }
    }

    /**
     * Reads fields directly rather than through getters, so comparing never triggers a parse.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        TimeInput that = (TimeInput) o;

        if (startAt != that.startAt) return false;
        if (stopAt != that.stopAt) return false;
        if (isStartStopAllowed != that.isStartStopAllowed) return false;
        if (isDayOfWeekAllowed != that.isDayOfWeekAllowed) return false;
        if (isSunsetSunriseAllowed != that.isSunsetSunriseAllowed) return false;
        if (isTimezoneAllowed != that.isTimezoneAllowed) return false;
        if (!Arrays.equals(days, that.days)) return false;
        if (!Objects.equals(format, that.format)) return false;
        if (!Objects.equals(tzName, that.tzName)) return false;
        if (textAlignment != that.textAlignment) return false;
        if (fontSize != that.fontSize) return false;
        return Objects.equals(themeColor, that.themeColor);
    }

    /**
     * Returns the internal array itself after a possible parse.
     */
    public int[] getDays() {
        refreshValue();
        return days;
    }

    @Override
    public FontSize getFontSize() {
        return fontSize;
    }

    /**
     * Lazily stores the default pattern when none is set.
     */
    public String getFormat() {
        if (format == null) {
            format = TIME_FORMATS[0];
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

    @Override
    public ThemeColor getThemeColor() {
        return themeColor;
    }

    public String getTzName() {
        refreshValue();
        return tzName;
    }

    /**
     * Combines the same fields that equals compares, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Arrays.hashCode(days);
        result = 31 * result + startAt;
        result = 31 * result + stopAt;
        result = 31 * result + (format != null ? format.hashCode() : 0);
        result = 31 * result + (tzName != null ? tzName.hashCode() : 0);
        result = 31 * result + (isStartStopAllowed ? 1 : 0);
        result = 31 * result + (isDayOfWeekAllowed ? 1 : 0);
        result = 31 * result + (isSunsetSunriseAllowed ? 1 : 0);
        result = 31 * result + (isTimezoneAllowed ? 1 : 0);
        result = 31 * result + (textAlignment != null ? textAlignment.hashCode() : 0);
        result = 31 * result + (fontSize != null ? fontSize.hashCode() : 0);
        result = 31 * result + (themeColor != null ? themeColor.hashCode() : 0);
        return result;
    }

    /**
     * tzName becomes the device's default zone id, the same value isChanged compares against.
     */
    @Override
    public void init() {
        super.init();
        this.format = TIME_FORMATS[0];
        this.tzName = ZoneId.systemDefault().getId();
        this.fontSize = FontSize.AUTO;
    }

    /**
     * Example: "HH:mm - aa" returns false and "HH:mm:ss" returns true.
     */
    public boolean is24HourFormat() {
        if (format == null) {
            format = TIME_FORMATS[0];
        }
        return !format.contains("aa");
    }

    /**
     * Returns true at the first setting that differs from its init default. getFormat may store a
     * default, and getTzName may trigger a parse. A theme colour only counts when light and dark
     * differ, and setProperty always sets them equal.
     */
    @Override
    public boolean isChanged() {
        if (textAlignment != TextAlignment.LEFT) {
            return true;
        }
        if (fontSize != null && fontSize != FontSize.AUTO) {
            return true;
        }
        if (isDayOfWeekAllowed || isSunsetSunriseAllowed || isStartStopAllowed || isTimezoneAllowed) {
            return true;
        }
        if (!TextUtils.equals(getFormat(), TIME_FORMATS[0])) {
            return true;
        }
        if (!TextUtils.equals(getTzName(), ZoneId.systemDefault().getId())) {
            return true;
        }
        if (themeColor != null && !themeColor.isEmpty()) {
            if (!Objects.equals(themeColor.getLight(), themeColor.getDark())) {
                return true;
            }
        }
        return super.isChanged();
    }

    public boolean isDayOfWeekAllowed() {
        return isDayOfWeekAllowed;
    }

    public boolean isSecondsAllowed() {
        if (format == null) {
            format = TIME_FORMATS[0];
        }
        return format.contains("ss");
    }

    /**
     * Ignores isSunsetSunriseAllowed; only the other three flags decide.
     */
    public boolean isSimpleMode() {
        return !isStartStopAllowed && !isTimezoneAllowed && !isDayOfWeekAllowed;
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

    /**
     * Runs after Gson fills the fields; an empty theme is seeded from the plain colour so themed
     * drawing has a value.
     */
    @PostDeserialize
    @Keep
    public void postProcessGson() {
        if (themeColor == null) {
            themeColor = new ThemeColor();
        }
        if (themeColor.isEmpty()) {
            themeColor.setColor(getColor());
        }
    }

    public void setDayOfWeekAllowed(boolean dayOfWeekAllowed) {
        isDayOfWeekAllowed = dayOfWeekAllowed;
    }

    /**
     * Stores the given array as is, without removing duplicates.
     */
    public void setDays(int[] days) {
        this.days = days;
    }

    @Override
    public void setFontSize(FontSize fontSize) {
        this.fontSize = fontSize;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    @Override
    public boolean setProperty(WidgetProperty property, String newPropertyValue) {
        // The plain color is forced to full opacity, so "#80FF0000" becomes 0xFFFF0000. An
        // unparseable string keeps the old color. Both theme modes get the string only when it
        // parsed.
        if (property == WidgetProperty.COLOR) {
            int color = getColor();
            boolean parsed = true;
            try {
                color = Color.parseColor(newPropertyValue);
            } catch (IllegalArgumentException ignored) {
                parsed = false;
            }
            setColor(parsed && (Color.alpha(color) < 255) ? ColorUtils.setAlphaComponent(color, 255) : color);
            if (parsed) {
                themeColor.setLight(newPropertyValue);
                themeColor.setDark(newPropertyValue);
            }
            return true;
        }
        return super.setProperty(property, newPropertyValue);
    }

    public void setStartAt(int startAt) {
        this.startAt = startAt;
    }

    public void setStartStopAllowed(boolean startStopAllowed) {
        isStartStopAllowed = startStopAllowed;
    }

    public void setStopAt(int stopAt) {
        this.stopAt = stopAt;
    }

    public void setSunsetSunriseAllowed(boolean sunsetSunriseAllowed) {
        isSunsetSunriseAllowed = sunsetSunriseAllowed;
    }

    public void setTextAlignment(final TextAlignment textAlignment) {
        this.textAlignment = textAlignment;
    }

    @Override
    public void setThemeColor(ThemeColor color) {
        this.themeColor = color;
    }

    public void setTimezoneAllowed(boolean timezoneAllowed) {
        isTimezoneAllowed = timezoneAllowed;
    }

    public void setTzName(String tzName) {
        this.tzName = tzName;
    }

    /**
     * Parses straight away with virtualWrite true, so the fields track the new value even after an
     * earlier parse.
     */
    @Override
    public void setValue(String newValue) {
        super.setValue(newValue);
        onValueRefresh(newValue, true);
    }

    /**
     * Leaves out alignment, font size and theme colour.
     */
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

    /**
     * Write order must stay identical to the Parcel constructor's read order; null enums are
     * written as -1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeInt(this.textAlignment == null ? -1 : this.textAlignment.ordinal());
        dest.writeInt(this.fontSize == null ? -1 : this.fontSize.ordinal());
        dest.writeParcelable(this.themeColor, flags);
    }

    /**
     * index, pinType and dataStream are ignored; every write goes to the single-value setValue.
     */
    @Override
    public void setValue(int index, PinType pinType, int dataStream, String newValue) {
        setValue(newValue);
    }
}
