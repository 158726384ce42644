/*
 * Holds a data stream's identity: a numeric id, a pin index with its pin type, and a label, with
 * support for copying, equality and Android parceling. Emptiness is judged two ways. A whole
 * stream needs a positive id, a non-negative pin index and a pin type, while a pin alone needs
 * only the last two. The static forms also treat null as empty. set and reset overwrite all four
 * fields, and subclasses such as DataStream override set to copy their own fields as well.
 */
package cc.zenbefen.model.core.datastream;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.enums.PinType;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class BaseDataStream implements Parcelable {

    /**
     * Ids at or below this count as missing, so both 0 and negative ids make a stream empty.
     */
    public static final int NO_ID = 0;
    public static final int NO_PIN_ID = -1;

    /**
     * Serialized under the JSON key "pin". The value -1 means no pin.
     */
    @SerializedName("pin")
    private int pinIndex = NO_PIN_ID;
    private int id = NO_ID;
    private PinType pinType;
    private String label;

    public BaseDataStream() {
    }

    public static boolean isEmpty(BaseDataStream dataStream) {
        // Example: id 5, pin 2 and a null pin type give true, because any one missing part makes
        // the stream empty.
        return dataStream == null || dataStream.getId() <= NO_ID || dataStream.getPinIndex() <= -1 || dataStream.getPinType() == null;
    }

    public static boolean isEmptyPin(BaseDataStream dataStream) {
        return dataStream == null || dataStream.getPinIndex() <= -1 || dataStream.getPinType() == null;
    }

    public static boolean isNotEmpty(BaseDataStream dataStream) {
        return dataStream != null && dataStream.getId() > NO_ID && dataStream.getPinIndex() > -1 && dataStream.getPinType() != null;
    }

    public static boolean isNotEmptyPin(BaseDataStream dataStream) {
        return dataStream != null && dataStream.getPinIndex() >= 0 && dataStream.getPinType() != null;
    }

    /**
     * pinType must not be null, because the default label is built from its code followed by the
     * pin number.
     */
    public BaseDataStream(int pin, PinType pinType) {
        this.pinIndex = pin;
        this.pinType = pinType;
        this.label = "" + pinType.code + pin;
    }

    public BaseDataStream(BaseDataStream baseDataStream) {
        this.id = baseDataStream.id;
        this.pinIndex = baseDataStream.pinIndex;
        this.pinType = baseDataStream.pinType;
        this.label = baseDataStream.label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BaseDataStream that = (BaseDataStream) o;

        if (pinIndex != that.pinIndex) return false;
        if (id != that.id) return false;
        if (pinType != that.pinType) return false;
        return Objects.equals(label, that.label);
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public String getPinLabel() {
        // Built like the label but with the code upper-cased. Returns null when no pin type is
        // set.
        return getPinType() == null ? null : "" + Character.toUpperCase(getPinType().code) + getPinIndex();
    }

    public PinType getPinType() {
        return pinType;
    }

    @Override
    public int hashCode() {
        // Combines exactly the four fields that equals compares, so equal streams hash alike.
        int result = pinIndex;
        result = 31 * result + id;
        result = 31 * result + (pinType != null ? pinType.hashCode() : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);
        return result;
    }

    public boolean isEmpty() {
        return id <= NO_ID || isPinEmpty();
    }

    public boolean isNotEmpty() {
        return id > NO_ID && pinIndex > NO_PIN_ID && pinType != null;
    }

    public boolean isPinEmpty() {
        return pinIndex <= -1 || pinType == null;
    }

    public void reset() {
        id = NO_ID;
        label = null;
        pinIndex = NO_PIN_ID;
        pinType = null;
    }

    /**
     * Copies all four fields. A null source clears them, just as reset does.
     */
    public void set(BaseDataStream dataStream) {
        if (dataStream == null) {
            reset();
        } else {
            this.id = dataStream.id;
            this.label = dataStream.label;
            this.pinIndex = dataStream.pinIndex;
            this.pinType = dataStream.pinType;
        }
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

    ///
    /// ############## Parcelable part ##############
    ///
    protected BaseDataStream(Parcel in) {
        // Fields are read in the exact order writeToParcel writes them. The pin type travels as
        // its ordinal, with -1 standing for null.
        pinIndex = in.readInt();
        id = in.readInt();
        int tmpPinType = in.readInt();
        pinType = tmpPinType == -1 ? null : PinType.values()[tmpPinType];
        label = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pinIndex);
        dest.writeInt(id);
        dest.writeInt(this.pinType == null ? -1 : this.pinType.ordinal());
        dest.writeString(label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
