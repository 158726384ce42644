/*
 * Gives a widget a target device id, with -1 meaning none. The id is copied from any TargetWidget
 * in copy and carried through the Parcel after the base fields. A widget counts as ready for
 * hardware actions as soon as that id is not -1. Subclasses implement matching by device plus a
 * pin or a data stream id, and value delivery keyed the same way.
 */
package com.zenbefen.android.model.widget;

import android.os.Parcel;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;

import ee.c_2;

/**
 * Widget that owns targetId.
 *
 */
public abstract class TargetWidget extends Widget implements TargetIDWidget {

    /**************************************************
     * Macro variables
     **************************************************/

    /**
     * Target/Device id for the widget
     */
    @c_2("deviceId") private int targetId = -1;

    /**************************************************
     * Constructors
     **************************************************/

    public TargetWidget(WidgetType type) {
        super(type);
    }

    /**************************************************
     * Copy
     **************************************************/

    @Override
    public void copy(Widget w) {
        super.copy(w);

        if (w instanceof TargetWidget) {
            // Any TargetWidget source gives its id, including -1, so copying from an unbound
            // widget unbinds this one.
            this.targetId = ((TargetWidget) w).targetId;
        }
    }

    /**************************************************
     * Content
     **************************************************/

    @Override
    public int getTargetId() {
        return targetId;
    }

    public boolean isReadyForHardwareAction() {
        return isTargetNotEmpty();
    }

    public boolean isTargetNotEmpty() {
        // Only -1 counts as empty; 0 and other negative ids count as set.
        return targetId != -1;
    }

    @Override
    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public abstract boolean isSame(int deviceId, int dataStreamId);

    public abstract boolean isSame(int deviceId, PinType pinType, int pin);

    public abstract void setValue(int deviceId, int dataStreamId, String value);

    public abstract void setValue(int deviceId, PinType pinType, int pin, String value);

    /**************************************************
     * Parcelable
     **************************************************/

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written right after the base fields, which is where the Parcel constructor reads it.
        dest.writeInt(this.targetId);
    }

    protected TargetWidget(Parcel in) {
        super(in);
        this.targetId = in.readInt();
    }
}
