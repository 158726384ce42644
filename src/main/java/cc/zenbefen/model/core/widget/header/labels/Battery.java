/*
 * Header label that maps a datastream value onto its range, stores the result as one of five
 * battery levels and sets the header text to a whole percentage such as "75%". Only showValue is a
 * setting: it is parceled, copied by copy and used in equals and hashCode. The level is transient,
 * copied only by copyValue and recalculated by updateHeaderValue, and getWeight sizes the label
 * from showValue and the header text.
 */
package cc.zenbefen.model.core.widget.header.labels;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.utils.widget.RangeValueHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

public class Battery extends HeaderOnePinWidget implements HeaderLabelWidget {

    public static final Parcelable.Creator<Battery> CREATOR = new Parcelable.Creator<>() {
        @Override
        public Battery createFromParcel(Parcel source) {
            return new Battery(source);
        }

        @Override
        public Battery[] newArray(int size) {
            return new Battery[size];
        }
    };

    private boolean showValue;

    @BatteryLevel
    private transient int level = BatteryLevel.LEVEL_1;

    public Battery() {
        super(WidgetType.BATTERY);
    }

    private Battery(Parcel in) {
        super(in);
        this.showValue = in.readByte() != 0;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public boolean isChanged() {
        return showValue || super.isChanged();
    }

    @Override
    public void copy(Widget fromWidget) {
        super.copy(fromWidget);
        if (fromWidget instanceof Battery from) {
            this.showValue = from.showValue;
        }
    }

    @Override
    public void copyValue(Widget fromWidget) {
        super.copyValue(fromWidget);
        if (fromWidget instanceof Battery from) {
            this.level = from.level;
        }
    }

    @Override
    public void updateHeaderValue(ValueDataStream valueDataStream) {
        // A maximum of zero returns early with level 1 and "0%" instead of dividing by zero.
        double max = RangeValueHelper.getProgressMax(valueDataStream);

        if (max == 0) {
            this.level = BatteryLevel.LEVEL_1;
            setHeaderValue(String.format(Locale.ENGLISH, "%d%%", 0));
            return;
        }

        double progress = RangeValueHelper.getProgressValue(valueDataStream, getValue());

        // Example: progress 45 with max 60 gives 75, which falls in the fourth bucket and shows
        // "75%"; bucket bounds are inclusive, so 19 is level 1 but 19.5 is level 2, and anything
        // below 0 stays level 1.
        double value = progress * 100D / max;

        if (value <= 19) {
            this.level = BatteryLevel.LEVEL_1;
        } else if (value <= 39) {
            this.level = BatteryLevel.LEVEL_2;
        } else if (value <= 59) {
            this.level = BatteryLevel.LEVEL_3;
        } else if (value <= 79) {
            this.level = BatteryLevel.LEVEL_4;
        } else {
            this.level = BatteryLevel.LEVEL_5;
        }

        // The cast truncates, so 19.9 shows "19%" while its level is already level 2.
        setHeaderValue(String.format(Locale.ENGLISH, "%d%%", (int) value));
    }

    public void setShowValue(boolean showValue) {
        this.showValue = showValue;
    }

    public boolean isShowValue() {
        return showValue;
    }

    @Override
    public int getWeight() {
        if (!showValue) {
            return 3;
        }
        CharSequence headerValue = getHeaderValue();
        if (headerValue == null) {
            return 3;
        }
        return headerValue.length() + 3;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        Battery battery = (Battery) o;
        return showValue == battery.showValue;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (showValue ? 1 : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.showValue ? (byte) 1 : 0);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BatteryLevel {
        int LEVEL_1 = 19;
        int LEVEL_2 = 39;
        int LEVEL_3 = 59;
        int LEVEL_4 = 79;
        int LEVEL_5 = 100;
    }

}
