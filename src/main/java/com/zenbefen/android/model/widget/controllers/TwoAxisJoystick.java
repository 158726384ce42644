/*
 * Models a two-axis joystick widget with an auto-return flag, a portrait lock, a split flag and a
 * write frequency, on top of ColorMultiPinWidget. The constructor sets defaults (auto-return on,
 * portrait unlocked, split on, frequency 100), and isChanged reports departures from those flags.
 * copy, equals and the Parcel write/read pair all cover the same four fields in the same order.
 */
package com.zenbefen.android.model.widget.controllers;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.ColorMultiPinWidget;
import com.zenbefen.android.model.widget.SplitMergeWidget;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

public final class TwoAxisJoystick extends ColorMultiPinWidget implements WriteFrequencyWidget, SplitMergeWidget {

    private boolean autoReturnOn;
    private boolean portraitLocked;
    private boolean split;
    private int frequency;

    public TwoAxisJoystick() {
        // The type and the value 2 go to ColorMultiPinWidget. The four defaults that follow are
        // what isChanged measures against.
        super(WidgetType.TWO_AXIS_JOYSTICK, 2);
        this.autoReturnOn = true;
        this.portraitLocked = false;
        this.split = true;
        this.frequency = 100;
    }

    /**
     * Copies the four joystick fields only when the source is also a TwoAxisJoystick. Otherwise
     * only the superclass copy applies.
     */
    @Override
    public void copy(Widget widget) {
        super.copy(widget);
        if (widget instanceof TwoAxisJoystick) {
            TwoAxisJoystick joystick = (TwoAxisJoystick) widget;
            autoReturnOn = joystick.autoReturnOn;
            portraitLocked = joystick.portraitLocked;
            split = joystick.split;
            frequency = joystick.frequency;
        }
    }

    /**
     * Requires the same runtime class and superclass equality, then compares all four fields,
     * frequency included.
     */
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
        TwoAxisJoystick that = (TwoAxisJoystick) o;
        return autoReturnOn == that.autoReturnOn &&
                portraitLocked == that.portraitLocked &&
                split == that.split &&
                frequency == that.frequency;
    }

    @Override
    public int getFrequency() {
        return frequency;
    }

    /**
     * True when split is off, auto-return is off or the portrait lock is on, or when the
     * superclass reports a change. The frequency is not checked, so a joystick whose only edit is
     * its frequency reports false unless the superclass says otherwise.
     */
    @Override
    public boolean isChanged() {
        return !isSplit() || !autoReturnOn || portraitLocked || super.isChanged();
    }

    public boolean isAutoReturnOn() {
        return autoReturnOn;
    }

    public boolean isPortraitLocked() {
        return portraitLocked;
    }

    @Override
    public boolean isSplit() {
        return split;
    }

    public void setAutoReturn(boolean autoReturnOn) {
        this.autoReturnOn = autoReturnOn;
    }

    @Override
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public void setPortraitLocked(boolean portraitLocked) {
        this.portraitLocked = portraitLocked;
    }

    @Override
    public void setSplit(boolean split) {
        this.split = split;
    }

    public static final Parcelable.Creator<TwoAxisJoystick> CREATOR = new Parcelable.Creator<TwoAxisJoystick>() {
        @Override
        public TwoAxisJoystick createFromParcel(Parcel source) {
            return new TwoAxisJoystick(source);
        }

        @Override
        public TwoAxisJoystick[] newArray(int size) {
            return new TwoAxisJoystick[size];
        }
    };

    /**
     * Writes three booleans as bytes (1 or 0) and then the frequency, after the superclass data.
     * The constructor below must read them in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte(this.autoReturnOn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.portraitLocked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.split ? (byte) 1 : (byte) 0);
        dest.writeInt(this.frequency);
    }

    /**
     * Any non-zero byte reads back as true, and the fields are read in the order writeToParcel
     * wrote them.
     */
    protected TwoAxisJoystick(Parcel in) {
        super(in);
        this.autoReturnOn = in.readByte() != 0;
        this.portraitLocked = in.readByte() != 0;
        this.split = in.readByte() != 0;
        this.frequency = in.readInt();
    }
}
