/*
 * Keeps a device id for widgets that hold it only in memory. The field starts at -1, is transient,
 * and reaches another instance only through fullCopy from a SuperGraph, through setTargetId, or
 * through the Parcel round trip. Subclasses supply the matching and value-delivery methods that
 * take a device id together with a pin or a data stream id.
 */
package com.zenbefen.android.model.widget;

import android.os.Parcel;

import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.displays.supergraph.SuperGraph;

/**
 * Widget whose target id is kept at runtime only and not serialized to Json.
 *
 */
public abstract class MultiTargetWidget extends Widget implements TargetIDWidget {

    /**************************************************
     * Macro variables
     **************************************************/

    /**
     * Target/Device id for the widget
     */
    private transient int targetId = -1;

    /**************************************************
     * Constructors
     **************************************************/

    public MultiTargetWidget(WidgetType type) {
        super(type);
    }

    /**************************************************
     * Copy
     **************************************************/

    @Override
    public void fullCopy(Widget w) {
        super.fullCopy(w);

        // Only a SuperGraph source hands over its target id; for any other source, targetId stays
        // as it was after super.fullCopy.
        if (w instanceof SuperGraph) {
            SuperGraph superGraph = (SuperGraph) w;
            this.targetId = superGraph.getTargetId();
        }
    }

    /**************************************************
     * Content
     **************************************************/

    @Override
    public int getTargetId() {
        return targetId;
    }

    @Override
    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public abstract boolean isSame(int deviceId, PinType pinType, int pin);

    public abstract boolean isSame(int deviceId, int dataStreamId);

    public abstract void setValue(int deviceId, PinType pinType, int pin, String value);

    public abstract void setValue(int deviceId, int dataStreamId, String value);

    /**************************************************
     * Parcelable
     **************************************************/

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after every field of the superclass, so the Parcel constructor below must read
        // it at the same point.
        dest.writeInt(this.targetId);
    }

    protected MultiTargetWidget(Parcel in) {
        super(in);
        // Mirrors writeToParcel: this is the int written after the superclass fields.
        this.targetId = in.readInt();
    }

}
