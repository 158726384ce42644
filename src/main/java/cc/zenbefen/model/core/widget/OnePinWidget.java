/*
 * Base for widgets bound to one pin of a target, holding the pin type, pin index, PWM flag, data
 * stream id and the latest value as a string. A pin counts as set only when the index is
 * non-negative and the type is non-null; isActive and isChanged build on that, while the isSame
 * checks compare the target with either the pin or the stream id. setDataStream fills the stream
 * id, index and type together, and reset clears the pin and value. The parcel methods share one
 * field order after TargetWidget's fields.
 */
package cc.zenbefen.model.core.widget;

import android.os.Parcel;

import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.utils.gson.ExcludeFalseBooleanStrategy;

import app.util2.FormatUtils;

import com.google.gson.annotations.SerializedName;

import io.gsonfire.annotations.ExcludeByValue;

public abstract class OnePinWidget extends TargetWidget {

    private PinType pinType;

    /**
     * Serialized as "pin". The value -1 means no pin is assigned.
     */
    @SerializedName("pin")
    private int pinIndex = -1;

    private String value;

    /**
     * Omitted from Gson output by value through ExcludeFalseBooleanStrategy.
     */
    @ExcludeByValue(ExcludeFalseBooleanStrategy.class)
    private boolean pwmMode;

    private int dataStreamId = 0;

    public OnePinWidget(WidgetType type) {
        super(type);
    }

    @Override
    public void clear() {
        // Only the value is dropped; the pin binding and stream id are kept.
        value = null;
    }

    @Override
    public void copyValue(Widget oldWidget) {
        super.copyValue(oldWidget);
        if (oldWidget instanceof OnePinWidget) {
            var old = (OnePinWidget) oldWidget;
            // Goes through setValue(String) so that subclasses overriding it see the copied value.
            this.setValue(old.value);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        var that = (OnePinWidget) o;
        // The current value is not compared, so two widgets that differ only in value are equal.
        return pinIndex == that.pinIndex
                && pwmMode == that.pwmMode
                && dataStreamId == that.dataStreamId
                && pinType == that.pinType;
    }

    @Override
    public void fullCopy(Widget widget) {
        super.fullCopy(widget);
        if (widget instanceof OnePinWidget) {
            var targetWidget = (OnePinWidget) widget;
            this.dataStreamId = targetWidget.dataStreamId;
            this.pinIndex = targetWidget.pinIndex;
            this.pinType = targetWidget.pinType;
            this.pwmMode = targetWidget.pwmMode;
        }
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public PinType getPinType() {
        return pinType;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean isActive() {
        return isPinNotEmpty();
    }

    @Override
    public boolean isChanged() {
        // An assigned pin alone marks the widget as changed, whatever the parent reports.
        return isPinNotEmpty() || super.isChanged();
    }

    public boolean isPinEmpty() {
        return pinIndex < 0 || pinType == null;
    }

    public boolean isPinNotEmpty() {
        return pinIndex >= 0 && pinType != null;
    }

    @Override
    public boolean isSame(int targetId, PinType pinType, int pinIndex) {
        // A pin-transparent widget never matches, even when the target and pin agree.
        if (isPinTransparent()) {
            return false;
        }

        if (getTargetId() != targetId) {
            return false;
        }

        return this.pinType == pinType && this.pinIndex == pinIndex;
    }

    /**
     * dataStreamId and targetId keep their current values.
     */
    public void reset() {
        this.pinIndex = -1;
        this.pinType = null;
        this.pwmMode = false;
        this.clear();
    }

    public void setDataStream(ValueDataStream dataStream) {
        // A null stream or one with id 0 or less unbinds the widget: dataStreamId becomes -1
        // rather than the field default 0, and the pin index and type are cleared.
        if (dataStream == null || dataStream.getId() <= 0) {
            dataStreamId = -1;
            pinIndex = -1;
            pinType = null;
        } else {
            dataStreamId = dataStream.getId();
            pinIndex = dataStream.getPinIndex();
            pinType = dataStream.getPinType();
        }
    }

    public void setDataStreamId(int dataStreamId) {
        this.dataStreamId = dataStreamId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValue(float value) {
        // Whole numbers are cast to int so the text has no fractional part: 3.0f becomes "3"
        // instead of "3.0", while 2.5f stays "2.5".
        if (FormatUtils.isWholeNumber(value)) {
            setValue(String.valueOf((int) value));
        } else {
            setValue(String.valueOf(value));
        }
    }

    public void setValue(int value) {
        setValue(String.valueOf(value));
    }

    @Override
    public String toString() {
        return super.toString() + "\nOnePinWidget{" +
                " pinType=" + pinType +
                ", pinIndex=" + pinIndex +
                ", value=" + value +
                "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.pinType == null ? -1 : this.pinType.ordinal());
        dest.writeInt(this.pinIndex);
        // Written as one byte, 1 for true; the constructor reads any non-zero byte as true.
        dest.writeByte(this.pwmMode ? (byte) 1 : (byte) 0);
        dest.writeInt(this.dataStreamId);
        dest.writeString(this.value);
    }

    @Override
    public boolean isSame(int targetId, int dataStreamId) {
        if (isPinTransparent()) {
            return false;
        }

        if (getTargetId() != targetId) {
            return false;
        }

        return dataStreamId == this.dataStreamId;
    }

    protected OnePinWidget(Parcel in) {
        super(in);
        int tmpPinType = in.readInt();
        this.pinType = tmpPinType == -1 ? null : PinType.values()[tmpPinType];
        this.pinIndex = in.readInt();
        this.pwmMode = in.readByte() != 0;
        this.dataStreamId = in.readInt();
        this.value = in.readString();
    }

    /**
     * Stores the value without checking the target or pin arguments.
     */
    @Override
    public void setValue(int targetId, PinType pinType, int pinIndex, String value) {
        this.value = value;
    }

    /**
     * Stores the value without checking the target or stream id.
     */
    @Override
    public void setValue(int targetId, int dataStreamId, String value) {
        this.value = value;
    }
}
