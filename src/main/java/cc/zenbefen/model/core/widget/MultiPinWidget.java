/*
 * Widget bound to a fixed number of DataStream pins, held in one array in which each slot has its
 * own pin type, pin index, id and string value. Incoming values are routed by matching either the
 * (type, pin index) pair or the stream id against every slot. Each match goes through
 * onValueReceived, so subclasses can intercept it, and isSplit decides whether routing stops at
 * the first match. copy, copyValue and fullCopy move pin data only when both arrays have the same
 * length. The parcel form writes the count and then the array, and the parcel constructor reads
 * them back in that order.
 */
package cc.zenbefen.model.core.widget;

import android.os.Parcel;

import cc.zenbefen.model.core.datastream.BaseDataStream;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.enums.WidgetType;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public abstract class MultiPinWidget extends TargetWidget {

    /**
     * Serialized by Gson under the key "pins". The constructor sets its length from the count, but
     * after a parcel restore it has whatever length was written.
     */
    @SerializedName("pins")
    protected DataStream[] dataStreams;

    /**
     * transient keeps it out of Gson output, but it is still parceled explicitly.
     * getDataStreamsCount reports this value rather than the array length.
     */
    private transient final int pinDataStreamsCount;

    public MultiPinWidget(WidgetType widgetType, int pinDataStreamsCount) {
        super(widgetType);
        this.pinDataStreamsCount = pinDataStreamsCount;
        this.dataStreams = new DataStream[pinDataStreamsCount];
        // Each slot gets a fresh DataStream, so a newly built widget has no null slots. A count of
        // 0 gives an empty array, so isActive and isSame both return false.
        for (int i = 0; i < pinDataStreamsCount; i++) {
            this.dataStreams[i] = new DataStream();
        }
    }

    @Override
    public void clear() {
        // Resets only each stream's value; the slots and their pin bindings are kept.
        for (DataStream dataStream : dataStreams) {
            dataStream.setValue(null);
        }
    }

    @Override
    public void copy(Widget newWidget) {
        super.copy(newWidget);
        if (newWidget instanceof MultiPinWidget) {
            MultiPinWidget multiPinWidget = (MultiPinWidget) newWidget;
            int dataStreamCount = multiPinWidget.dataStreams.length;
            // Lengths must match exactly. For example, copying from a 3-pin widget into a 2-pin
            // one skips the pin copy and leaves these streams unchanged.
            if (dataStreamCount == dataStreams.length) {

                for (int i = 0; i < dataStreamCount; i++) {
                    // A null slot is filled with a copy of the source stream. A non-null slot is
                    // updated in place, so existing references to it see the new data.
                    if (dataStreams[i] == null) {
                        dataStreams[i] = DataStream.copy(multiPinWidget.dataStreams[i]);
                    } else {
                        dataStreams[i].set(multiPinWidget.dataStreams[i]);
                    }
                }
            }
        }
    }

    @Override
    public void copyValue(Widget newWidget) {
        super.copyValue(newWidget);
        if (newWidget instanceof MultiPinWidget) {
            MultiPinWidget multiPinWidget = (MultiPinWidget) newWidget;
            int dataStreamCount = multiPinWidget.dataStreams.length;
            // Same length rule as copy. Only the value moves over; this widget's pin type, index
            // and id stay as they are.
            if (dataStreamCount == dataStreams.length) {

                for (int i = 0; i < dataStreamCount; i++) {
                    dataStreams[i].setValue(multiPinWidget.dataStreams[i].getValue());
                }
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact runtime class, then compares the streams pairwise with
        // DataStream.equals via Arrays.equals.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        MultiPinWidget that = (MultiPinWidget) o;
        return Arrays.equals(dataStreams, that.dataStreams);
    }

    @Override
    public void fullCopy(Widget newWidget) {
        super.fullCopy(newWidget);
        if (newWidget instanceof MultiPinWidget) {
            MultiPinWidget multiPinWidget = (MultiPinWidget) newWidget;
            int dataStreamCount = multiPinWidget.dataStreams.length;
            // Same length rule as copy; each slot is overwritten through set.
            if (dataStreamCount == dataStreams.length) {

                for (int i = 0; i < dataStreamCount; i++) {
                    dataStreams[i].set(multiPinWidget.dataStreams[i]);
                }
            }
        }
    }

    /**
     * No bounds check here: an index past the end throws ArrayIndexOutOfBoundsException. getValue,
     * isPinEmpty, isPinNotEmpty and setValue guard only the upper bound.
     */
    public DataStream getDataStream(int index) {
        return dataStreams[index];
    }

    public int getDataStreamId(int index) {
        return dataStreams[index].getId();
    }

    public DataStream[] getDataStreams() {
        return dataStreams;
    }

    /**
     * Returns the count given at construction or read from the parcel, not dataStreams.length.
     */
    public int getDataStreamsCount() {
        return pinDataStreamsCount;
    }

    public int getPinIndex(int index) {
        return dataStreams[index].getPinIndex();
    }

    public PinType getPinType(int index) {
        return dataStreams[index].getPinType();
    }

    public String getValue(int index) {
        // An index past the end returns null instead of throwing; a negative index still throws.
        if (index >= dataStreams.length) {
            return null;
        }
        return dataStreams[index].getValue();
    }

    @Override
    public boolean isActive() {
        // True as soon as any slot is bound, meaning it has a pin index of at least 0 and a
        // non-null type. Values are not consulted.
        for (int i=0; i<dataStreams.length; i++) {
            if (isPinNotEmpty(i)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isChanged() {
        for (DataStream dataStream : dataStreams) {
            // If BaseDataStream.isNotEmpty accepts any stream, the result is true; only when it
            // accepts none does the superclass decide.
            if (BaseDataStream.isNotEmpty(dataStream)) {
                return true;
            }
        }
        return super.isChanged();
    }

    public boolean isPinEmpty(int index) {
        if (index >= dataStreams.length) {
            return true;
        }
        // Exact negation of isPinNotEmpty. For example, pin index 0 with a null type counts as
        // empty, and so does any index past the end.
        return !(dataStreams[index].getPinIndex() >= 0
                && dataStreams[index].getPinType() != null);
    }

    public boolean isPinNotEmpty(int index) {
        if (index >= dataStreams.length) {
            return false;
        }
        return dataStreams[index].getPinIndex() >= 0
                && dataStreams[index].getPinType() != null;
    }

    @Override
    public boolean isSame(int targetId, PinType type, int pin) {
        // A transparent pin setting makes the widget match nothing, whatever the target or pin.
        if (isPinTransparent()) {
            return false;
        }
        if (getTargetId() != targetId) {
            return false;
        }
        int dataStreamCount = dataStreams.length;
        for (int i = 0; i < dataStreamCount; i++) {
            // Both the type and the index must match. A call with pin 3 matches a slot with index
            // 3 only if that slot holds the same PinType constant.
            if (type == getPinType(i) && pin == getPinIndex(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Single hook for values routed by either setValue(targetId, ...) overload; by default it
     * stores the string into slot index.
     */
    protected void onValueReceived(int index, String value) {
        setValue(index, value);
    }

    public void setDataStream(int index, ValueDataStream dataStream) {
        dataStreams[index].set(dataStream);
    }

    @Override
    public void setValue(int targetId, PinType type, int pin, String value) {
        // targetId is not compared here; only the isSame methods check it.
        int dataStreamCount = dataStreams.length;
        for (int i = 0; i < dataStreamCount; i++) {
            if (type == getPinType(i) && pin == getPinIndex(i)) {
                onValueReceived(i, value);
                // Without split, every slot with the same type and pin gets the value. With split,
                // only the first matching slot does.
                if (isSplit()) {
                    return; //received value for the first stream
                }
            }
        }
    }

    public void setValue(int index, String value) {
        // Indices past the end are ignored without error.
        if (index >= dataStreams.length) {
            return;
        }
        dataStreams[index].setValue(value);
    }

    @Override
    public String toString() {
        return super.toString() + "\nMultiPinWidget{" +
                "pinDataStreams=" + Arrays.toString(dataStreams) +
                ", pinDataStreamsCount=" + pinDataStreamsCount +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The count is written before the array; the parcel constructor reads them in exactly this
        // order.
        dest.writeInt(this.pinDataStreamsCount);
        dest.writeTypedArray(this.dataStreams, flags);
    }

    @Override
    public boolean isSame(int targetId, int pin) {
        if (isPinTransparent()) {
            return false;
        }
        if (getTargetId() != targetId) {
            return false;
        }
        int dataStreamCount = dataStreams.length;
        for (int i = 0; i < dataStreamCount; i++) {
            // This overload compares pin against each stream's id, not its pin index.
            if (pin == getDataStreamId(i)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setValue(int targetId, int pin, String value) {
        // Routes by stream id; targetId is not compared here, and split stops at the first
        // matching slot as in the typed overload.
        int dataStreamCount = dataStreams.length;
        for (int i = 0; i < dataStreamCount; i++) {
            if (pin == getDataStreamId(i)) {
                onValueReceived(i, value);
                if (isSplit()) {
                    return; //received value for the first stream
                }
            }
        }
    }

    public void setValue(int index, float value) {
        // Indices past the end are ignored; the float goes to DataStream.setValue(float).
        if (index >= dataStreams.length) {
            return;
        }
        dataStreams[index].setValue(value);
    }

    protected MultiPinWidget(Parcel in) {
        super(in);
        // Reads must follow writeToParcel: the superclass data first, then the count, then the
        // typed array.
        this.pinDataStreamsCount = in.readInt();
        this.dataStreams = in.createTypedArray(DataStream.CREATOR);
    }

    /**
     * Selects the routing mode for both setValue overloads: true delivers each value only to the
     * first matching slot.
     */
    public abstract boolean isSplit();

}
