/*
 * Header label that shows the widget's value as text formatted from its datastream, and also keeps
 * a valueFormatting string as a setting. The string is parceled after the superclass data, copied
 * by copy and used in equals, hashCode and toString. updateHeaderValue rebuilds the header text on
 * each call, and getWeight sizes the label from that text plus the string's length.
 */
package cc.zenbefen.model.core.widget.header.labels;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.utils.widget.WidgetDisplayValue;

import java.util.Objects;

public class DataStreamValueWidget extends HeaderOnePinWidget implements HeaderLabelWidget {

    public static final Parcelable.Creator<DataStreamValueWidget> CREATOR = new Parcelable.Creator<>() {
        @Override
        public DataStreamValueWidget createFromParcel(Parcel source) {
            return new DataStreamValueWidget(source);
        }

        @Override
        public DataStreamValueWidget[] newArray(int size) {
            return new DataStreamValueWidget[size];
        }
    };

    private String valueFormatting;

    public DataStreamValueWidget() {
        super(WidgetType.DATA_STREAM_VALUE);
    }

    private DataStreamValueWidget(Parcel in) {
        super(in);
        // Reads the one extra string that writeToParcel appends after the superclass data.
        this.valueFormatting = in.readString();
    }

    @Override
    public void copy(Widget fromWidget) {
        super.copy(fromWidget);
        if (fromWidget instanceof DataStreamValueWidget from) {
            this.valueFormatting = from.valueFormatting;
        }
    }

    public String getValueFormatting() {
        return valueFormatting;
    }

    public void setValueFormatting(String valueFormatting) {
        this.valueFormatting = valueFormatting;
    }

    @Override
    public boolean isNoValue() {
        return super.isNoValue() && TextUtils.isEmpty(valueFormatting);
    }

    @Override
    public boolean isChanged() {
        // A non-empty valueFormatting, or any change the superclass reports, marks the widget as
        // changed.
        return !TextUtils.isEmpty(valueFormatting) || super.isChanged();
    }

    @Override
    public void updateHeaderValue(ValueDataStream valueDataStream) {
        WidgetDisplayValue widgetDisplayValue = new WidgetDisplayValue.Builder()
                .dataStream(valueDataStream)
                .suffixSpanEnabled(false)
                .value(getValue()).build();
        setHeaderValue(widgetDisplayValue.getFormattedValue());
    }

    @Override
    public int getWeight() {
        CharSequence headerValue = getHeaderValue();
        if (headerValue == null) {
            return valueFormatting != null ? valueFormatting.length() : 0;
        }
        return headerValue.length() + (valueFormatting != null ? valueFormatting.length() : 0);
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
        DataStreamValueWidget that = (DataStreamValueWidget) o;
        return Objects.equals(valueFormatting, that.valueFormatting);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (valueFormatting != null ? valueFormatting.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.valueFormatting);
    }

    @Override
    public String toString() {
        return "DataStreamValueWidget{"
                + "valueFormatting='" + valueFormatting + '\''
                + "}"
                + super.toString();
    }

}
