/*
 * Base identity of a data stream: a numeric id, a label, a pin index and a pin type, with copy,
 * reset, emptiness checks and Parcelable support that subclasses extend. A stream counts as filled
 * only when id is above NO_ID, the pin index is non-negative and the pin type is set. set and the
 * copy constructor move all four fields, and reset returns them to the unset values a new instance
 * has.
 */
package com.zenbefen.android.model.datastream;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.enums.PinType;

import ee.c_2;

import java.util.Objects;

@SuppressLint("ParcelCreator")
public class BaseDataStream implements Parcelable {

    /**
     * These are the unset markers: an id of 0 or a pin index of -1 makes isEmpty report the stream
     * as empty.
     */
    public static final int NO_ID = 0;
    public static final int NO_PIN_ID = -1;

    /// id
    private int id = NO_ID;
    /// name or alias
    private String label;
    /// pin number
    @c_2("pin")
    private int pinIndex = NO_PIN_ID;
    /// pin type
    private PinType pinType;

    //------------------------------------------------ Getters & Setters ----------------------------------------------------------------------------------

    public int getId() {
        return id;
    }

    public String getLabel() {
        return this.label;
    }

    public int getPinIndex() {
        return this.pinIndex;
    }

    public String getPinLabel() {
        // With no pin type there is no pin label. Otherwise the label is the pin type's code,
        // upper-cased, followed by the index.
        if (getPinType() == null) return null;
        return "" + Character.toUpperCase(getPinType().code) + getPinIndex();
    }

    public PinType getPinType() {
        return this.pinType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPinIndex(int pinIndex) {
        this.pinIndex = pinIndex;
    }

    public void setPinType(PinType pinType) {
        this.pinType = pinType;
    }

    //------------------------------------------------ Constructors ----------------------------------------------------------------------------------

    public BaseDataStream() {
    }

    public BaseDataStream(int pinIndex, PinType pinType) {
        this.pinIndex = pinIndex;
        this.pinType = pinType;
        // The default label is the pin type code without upper-casing, unlike getPinLabel,
        // followed by the index. pinType must be non-null or this throws NullPointerException.
        this.label = "" + pinType.code + pinIndex;
    }

    /**
     * Constructs a new {@link BaseDataStream}
     *
     * @param src source
     */
    public BaseDataStream(BaseDataStream src) {
        // src must be non-null here, unlike set, which treats null as a reset.
        this.id = src.id;
        this.pinIndex = src.pinIndex;
        this.pinType = src.pinType;
        this.label = src.label;
    }

    //------------------------------------------------ Methods ----------------------------------------------------------------------------------

    public void reset() {
        // Restores the same values a newly constructed stream has: id NO_ID, no label, pin
        // NO_PIN_ID and no pin type.
        this.id = 0;
        this.label = null;
        this.pinIndex = NO_PIN_ID;
        this.pinType = null;
    }

    public void set(BaseDataStream src) {
        // A null source clears this stream instead of throwing. DataStream overrides set and calls
        // this first, then copies its own fields.
        if (src == null) reset();
        else {
            this.id = src.id;
            this.label = src.label;
            this.pinIndex = src.pinIndex;
            this.pinType = src.pinType;
        }
    }

    public boolean isEmpty() {
        // The stream is empty when any one of id, pin index or pin type is unset; for example id 5
        // with pin -1 and a pin type is still empty.
        return this.id <= NO_ID || this.pinIndex <= -1 || this.pinType == null;
    }

    public boolean isNotEmpty() {
        // This is the exact negation of isEmpty, spelled out condition by condition.
        return this.id > NO_ID && this.pinIndex > -1 && this.pinType != null;
    }

    public static boolean isEmpty(BaseDataStream dataStream) {
        // These are null-safe versions of the instance checks, where a null stream is empty. They
        // read through the getters, so an overriding isEmpty, such as DataStream's extra type
        // check, is not consulted.
        return dataStream == null || dataStream.getId() <= NO_ID || dataStream.getPinIndex() <= -1 || dataStream.getPinType() == null;
    }

    public static boolean isNotEmpty(BaseDataStream dataStream) {
        return dataStream != null && dataStream.getId() > NO_ID && dataStream.getPinIndex() > -1 && dataStream.getPinType() != null;
    }

    public static boolean isEmptyPin(BaseDataStream dataStream) {
        // This check covers the pin only and ignores the id, so a stream with id 0 but pin 2 and a
        // pin type is not an empty pin.
        return dataStream == null || dataStream.getPinIndex() <= -1 || dataStream.getPinType() == null;
    }

    public static boolean isNotEmptyPin(BaseDataStream dataStream) {
        return dataStream != null && dataStream.getPinIndex() >= 0 && dataStream.getPinType() != null;
    }

    //------------ Parcelable ---------------------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as pin index, id, pin type ordinal (-1 for null) and then label.
        // BaseDataStream(Parcel) must read them in the same order, and subclasses append their own
        // fields after this block.
        dest.writeInt(this.pinIndex);
        dest.writeInt(this.id);
        dest.writeInt(this.pinType == null ? -1 : this.pinType.ordinal());
        dest.writeString(this.label);
    }

    protected BaseDataStream(Parcel in) {
        this.pinIndex = in.readInt();
        this.id = in.readInt();
        int tmpPinType = in.readInt();
        // Reordering PinType constants changes how already written parcels decode.
        this.pinType = tmpPinType == -1 ? null : PinType.values()[tmpPinType];
        this.label = in.readString();
    }

    //------------ equals/hashCode ---------------------------------------------------------------

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison means a BaseDataStream never equals a subclass instance, even
        // when all fields match.
        if (o == null || getClass() != o.getClass()) return false;

        BaseDataStream that = (BaseDataStream) o;

        if (pinIndex != that.pinIndex) return false;
        if (id != that.id) return false;
        if (pinType != that.pinType) return false;
        return Objects.equals(label, that.label);
    }

    @Override
    public int hashCode() {
        // Folds the same four fields that equals compares using the 31 multiplier, with a null pin
        // type or label contributing 0.
        int result = pinIndex;
        result = 31 * result + id;
        result = 31 * result + (pinType != null ? pinType.hashCode() : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);
        return result;
    }
}
