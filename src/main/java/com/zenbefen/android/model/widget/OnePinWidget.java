/*
 * Models a widget bound to one pin of one target device, holding a pin type, a pin index where -1
 * means unassigned, a PWM flag, a data stream id and the current value as a string. The pin counts
 * as assigned only when the index is 0 or more and the type is not null, and that test drives
 * isActive and isChanged. Configuration and value travel apart: fullCopy copies the pin fields,
 * while copyValue and the device-keyed setValue overloads move only the value. reset clears both.
 */
package com.zenbefen.android.model.widget;

import android.os.Parcel;

import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;

import ee.c_2;

import k9.l_2;

/**
 * Widget that owns DataStream.
 *
 */
public abstract class OnePinWidget extends TargetWidget {

    /**************************************************
     * Macro variables
     **************************************************/

    /**
     * Pin type of the widget
     */
    private PinType pinType;

    /**
     * Pin index of the widget
     */
    @c_2("pin") private int pinIndex = -1;
    /**
     * Flag whether widget is in pwm mode or not.
     */
    private boolean pwmMode;

    /**
     * Data stream id for the widget
     */
    private int dataStreamId = 0;

    /**
     * Value of the widget
     */
    private String value;

    /**************************************************
     * Constructors
     **************************************************/

    public OnePinWidget(WidgetType type) {
        super(type);
    }

    /**************************************************
     * Copy
     **************************************************/

    @Override
    public void clear() {
        // Only the value is dropped; pin, type and data stream id stay, which is why reset calls
        // this after clearing them.
        this.value = null;
    }

    @Override
    public void copyValue(Widget w) {
        super.copyValue(w);

        if (w instanceof OnePinWidget) {
            OnePinWidget pinWidget = (OnePinWidget) w;
            // Goes through setValue(String), so a subclass override of it runs here as well.
            this.setValue(pinWidget.value);
        }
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

        OnePinWidget that = (OnePinWidget) o;

        if (pinIndex != that.pinIndex) {
            return false;
        }
        if (pwmMode != that.pwmMode) {
            return false;
        }
        if (dataStreamId != that.dataStreamId) {
            return false;
        }
        // The value is not compared, so two widgets with equal pin setup but different current
        // values are equal.
        return pinType == that.pinType;

    }

    @Override
    public void fullCopy(Widget w) {
        super.fullCopy(w);

        if (w instanceof OnePinWidget) {
            OnePinWidget pinWidget = (OnePinWidget) w;
            // The value is left out here; copyValue moves it separately.
            this.dataStreamId = pinWidget.dataStreamId;
            this.pinIndex = pinWidget.pinIndex;
            this.pinType = pinWidget.pinType;
            this.pwmMode = pinWidget.pwmMode;
        }
    }

    /**************************************************
     * Content
     **************************************************/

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

    /**
     * Tells is whether widget is active or not.
     * Used for UI.
     *
     * @return If widget has pin assigned - thus in Active mode.
     */
    @Override
    public boolean isActive() {
        return isPinNotEmpty();
    }

    @Override
    public boolean isChanged() {
        // An assigned pin is enough to report a change; only an unassigned widget asks the
        // superclass.
        if (isPinNotEmpty()) {
            return true;
        }

        return super.isChanged();
    }

    public boolean isPinEmpty() {
        return pinIndex < 0 || pinType == null;
    }

    public boolean isPinNotEmpty() {
        return pinIndex >= 0 && pinType != null;
    }

    @Override
    public boolean isSame(int deviceId, PinType pinType, int pinIndex) {
        // When isPinTransparent returns true, nothing matches, before the device or the pin is
        // looked at.
        if (isPinTransparent()) {
            return false;
        }

        if (getTargetId() != deviceId) {
            return false;
        }
        return (this.pinType == pinType) && (this.pinIndex == pinIndex);
    }

    @Override
    public boolean isSame(int deviceId, int dataStreamId) {
        if (isPinTransparent()) {
            return false;
        }

        if (getTargetId() != deviceId) {
            return false;
        }
        return dataStreamId == this.dataStreamId;
    }

    @Override
    public void setValue(int deviceId, PinType pinType, int pin, String value) {
        // The device id, pin type and pin are not checked; the value is stored on every call, and
        // matching is left to isSame.
        this.value = value;
    }

    @Override
    public void setValue(int deviceId, int dataStreamId, String value) {
        this.value = value;
    }

    /**
     * Resets pin and pin type.
     * Also call clear.
     */
    public void reset() {
        this.pinIndex = -1;
        this.pinType = null;
        this.pwmMode = false;
        this.clear();
    }

    public void setDataStream(ValueDataStream dataStream) {
        // A null stream, or one with id 0 or below, unbinds the widget: dataStreamId becomes -1
        // and the pin is unassigned, while pwmMode and value stay as they were.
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

    /**
     * Sets value.
     *
     * @param value to set.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Sets value from float.
     * Stores only the int part when l_2.p accepts the value, the full float otherwise.
     *
     * @param value float.
     */
    public void setValue(float value) {
        // Example with 2.75f: when l_2.p returns true, the stored text is "2", since the int cast
        // drops the fraction; otherwise it is "2.75".
        if (l_2.p(value)) {
            setValue(String.valueOf((int) value));
        } else {
            setValue(String.valueOf(value));
        }
    }

    /**
     * Sets value from int.
     * Converts int to string.
     *
     * @param value int.
     */
    public void setValue(int value) {
        setValue(String.valueOf(value));
    }

    @Override
    public String toString() {
        return super.toString() +
               "\nOnePinWidget{" +
               " pinType=" + pinType +
               ", pinIndex=" + pinIndex +
               '}';
    }

    /**************************************************
     * Parcelable
     **************************************************/

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null type is written as -1 and read back as null; otherwise the enum position is
        // written, so the constant order of PinType must match on both ends.
        dest.writeInt(this.pinType == null ? -1 : this.pinType.ordinal());
        dest.writeInt(this.pinIndex);
        // The boolean goes as one byte, 1 or 0, and reading treats any nonzero byte as true.
        dest.writeByte(this.pwmMode ? (byte) 1 : (byte) 0);
        dest.writeInt(this.dataStreamId);
        dest.writeString(this.value);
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
}
