package com.zenbefen.android.model.widget;

import android.os.Parcel;

import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.datastream.ValueDataStream;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;

import ee.c_2;

import java.util.Arrays;

/**
 * Widget that owns several pin DataStreams
 *
 */
public abstract class MultiPinWidget extends TargetWidget {

    /**************************************************
     * Macro variables
     **************************************************/

    /**
     * DataStream of the widget
     */
    @c_2("pins") protected DataStream[] dataStreams;
    /**
     * Stream count that depends on subtype
     */
    private final transient int pinDataStreamsCount;

    /**************************************************
     * Constructors
     **************************************************/

    public MultiPinWidget(WidgetType type, int pinDataStreamsCount) {
        // Builds pinDataStreamsCount empty DataStreams, so every slot made here is non-null and
        // the loops below can call into each entry.
        super(type);
        this.pinDataStreamsCount = pinDataStreamsCount;

        dataStreams = new DataStream[pinDataStreamsCount];
        for (int i = 0; i < pinDataStreamsCount; i++) {
            dataStreams[i] = new DataStream();
        }
    }

    /**************************************************
     * Copy
     **************************************************/

    @Override
    public void clear() {
        // Only values are dropped. Pin bindings and ids stay, so isActive gives the same answer
        // after clear.
        for (DataStream dataStream : dataStreams) {
            dataStream.setValue(null);
        }
    }

    @Override
    public void copy(Widget w) {
        super.copy(w);

        if (w instanceof MultiPinWidget) {
            MultiPinWidget pinsWidget = (MultiPinWidget) w;
            int len = pinsWidget.dataStreams.length;
            // Streams are copied pairwise only when both widgets hold the same number of them.
            // With differing counts nothing is copied from the streams.
            if (len == dataStreams.length) {
                for (int i = 0; i < len; i++) {
                    // set takes the whole stream from the source, including binding and value.
                    // copyValue below takes only the value.
                    dataStreams[i].set(pinsWidget.dataStreams[i]);
                }
            }
        }
    }

    @Override
    public void copyValue(Widget w) {
        super.copyValue(w);

        if (w instanceof MultiPinWidget) {
            MultiPinWidget pinsWidget = (MultiPinWidget) w;
            int len = pinsWidget.dataStreams.length;
            if (len == dataStreams.length) {
                for (int i = 0; i < len; i++) {
                    DataStream dataStream = pinsWidget.dataStreams[i];
                    dataStreams[i].setValue(dataStream.getValue());
                }
            }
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
        MultiPinWidget that = (MultiPinWidget) o;
        // Arrays.equals compares the streams position by position, so the same streams in a
        // different order are not equal.
        return Arrays.equals(dataStreams, that.dataStreams);
    }

    @Override
    public void fullCopy(Widget w) {
        super.fullCopy(w);

        if (w instanceof MultiPinWidget) {
            MultiPinWidget pinWidget = (MultiPinWidget) w;
            int len = pinWidget.dataStreams.length;
            if (len == dataStreams.length) {
                for (int i = 0; i < len; i++) {
                    DataStream dataStream = pinWidget.dataStreams[i];
                    dataStreams[i].set(dataStream);
                }
            }
        }
    }

    /**************************************************
     * Content
     **************************************************/

    /**
     * DataStream for pin index.
     *
     * @param index pin index.
     * @return DataStream
     */
    public DataStream getDataStream(int index) {
        // No bounds check here. An index outside 0..length-1 throws
        // ArrayIndexOutOfBoundsException, unlike getValue and isPinEmpty.
        return dataStreams[index];
    }

    /**
     * Data Stream id for pin index.
     *
     * @param index Data Stream/pin index.
     * @return datastream id
     */
    public int getDataStreamId(int index) {
        return dataStreams[index].getId();
    }

    /**
     * DataStreams of the widget.
     *
     * @return array of DataStreams.
     */
    public DataStream[] getDataStreams() {
        // Returns the live array, so writes to it change this widget.
        return dataStreams;
    }

    /**
     * The count of owned DataStreams.
     *
     * @return data streams count.
     */
    public int getDataStreamsCount() {
        // Reports the count given at construction or read from a parcel, not the current array
        // length.
        return pinDataStreamsCount;
    }

    /**
     * PinIndex of the DataStream.
     *
     * @param dataStreamIndex DataStream index.
     * @return pin index.
     */
    public int getPinIndex(int dataStreamIndex) {
        return dataStreams[dataStreamIndex].getPinIndex();
    }

    /**
     * PinType of the DataStream.
     *
     * @param dataStreamIndex DataStream index.
     * @return PinType.
     */
    public PinType getPinType(int dataStreamIndex) {
        return dataStreams[dataStreamIndex].getPinType();
    }

    /**
     * Value of the DataStream.
     *
     * @param dataStreamIndex DataStream index.
     * @return value.
     */
    public String getValue(int dataStreamIndex) {
        // Indexes at or past the end give null. Negative indexes still throw.
        if (dataStreamIndex >= dataStreams.length) {
            return null;
        }

        return dataStreams[dataStreamIndex].getValue();
    }

    /**
     * Tells is whether widget is active or not.
     * Used for UI.
     *
     * @return If widget has at least one pin assigned - thus in Active mode.
     */
    @Override
    public boolean isActive() {
        // Active as soon as any one stream has a pin index >= 0 and a non-null pin type.
        for (int i = 0; i < dataStreams.length; i++) {
            if (isPinNotEmpty(i)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isChanged() {
        for (DataStream dataStream : dataStreams) {
            // Any non-empty stream marks the widget as changed before the parent check runs.
            if (BaseDataStream.isNotEmpty(dataStream)) {
                return true;
            }
        }
        return super.isChanged();
    }

    /**
     * Is DataStream with specified index is empty.
     *
     * @param dataStreamIndex DataStream index.
     * @return is empty.
     */
    public boolean isPinEmpty(int dataStreamIndex) {
        // An out-of-range index counts as empty. Otherwise a stream is empty when its pin index is
        // negative or its type is null, e.g. index 3 with a null type.
        if (dataStreamIndex >= dataStreams.length) {
            return true;
        }

        return dataStreams[dataStreamIndex].getPinIndex() < 0 || dataStreams[dataStreamIndex].getPinType() == null;
    }

    /**
     * Is DataStream with specified index is not empty.
     *
     * @param dataStreamIndex DataStream index.
     * @return is not empty.
     */
    public boolean isPinNotEmpty(int dataStreamIndex) {
        if (dataStreamIndex >= dataStreams.length) {
            return false;
        }

        return dataStreams[dataStreamIndex].getPinIndex() >= 0 && dataStreams[dataStreamIndex].getPinType() != null;
    }

    @Override
    public boolean isSame(int deviceId, PinType pinType, int pin) {
        // Transparent widgets never match an incoming pin, whatever their bindings.
        if (isPinTransparent()) {
            return false;
        }

        if (getTargetId() != deviceId) {
            return false;
        }

        int pinsCount = dataStreams.length;
        for (int i = 0; i < pinsCount; i++) {
            if (pinType == getPinType(i) && pin == getPinIndex(i)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isSame(int deviceId, int dataStreamId) {
        if (isPinTransparent()) {
            return false;
        }

        if (getTargetId() != deviceId) {
            return false;
        }

        int pinsCount = dataStreams.length;
        for (int i = 0; i < pinsCount; i++) {
            if (dataStreamId == getDataStreamId(i)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void setValue(int deviceId, PinType pinType, int pin, String value) {
        // deviceId is not compared here. Every stream bound to the pin gets the value, unless
        // isSplit is true, in which case only the first match does.
        int pinsCount = dataStreams.length;
        for (int i = 0; i < pinsCount; i++) {
            if (pinType == getPinType(i) && pin == getPinIndex(i)) {
                onValueReceived(i, value);

                if (isSplit()) {
                    return;
                }
            }
        }

    }

    @Override
    public void setValue(int deviceId, int dataStreamId, String value) {
        int pinsCount = dataStreams.length;
        for (int i = 0; i < pinsCount; i++) {
            if (dataStreamId == getDataStreamId(i)) {
                onValueReceived(i, value);

                if (isSplit()) {
                    return;
                }
            }
        }

    }

    /**
     * Override point for subclasses. By default it stores the value through setValue(int, String).
     */
    protected void onValueReceived(int pinDataStreamIndex, String value) {
        setValue(pinDataStreamIndex, value);
    }

    /**
     * Sets DataStream for the index.
     *
     * @param index      DataStream index.
     * @param dataStream DataStream to set.
     */
    public void setDataStream(int index, BaseDataStream dataStream) {
        dataStreams[index].set(dataStream);
    }

    /**
     * Sets DataStream for the index.
     *
     * @param index      DataStream index.
     * @param dataStream DataStream to set.
     */
    public void setDataStream(int index, ValueDataStream dataStream) {
        dataStreams[index].set(dataStream);
    }

    /**
     * Sets value for a DataStream on specific index.
     *
     * @param index DataStream index.
     * @param value to set.
     */
    public void setValue(int index, String value) {
        // Out-of-range indexes are ignored without error.
        if (index >= dataStreams.length) {
            return;
        }

        dataStreams[index].setValue(value);
    }

    /**
     * Sets float as value for a DataStream on specific index.
     *
     * @param index DataStream index.
     * @param value to set.
     */
    public void setValue(int index, float value) {
        if (index >= dataStreams.length) {
            return;
        }

        dataStreams[index].setValue(value);
    }

    public abstract boolean isSplit();

    @Override
    public String toString() {
        return super.toString() +
               "\nMultiPinWidget{" +
               "pinDataStreams=" + Arrays.toString(dataStreams) +
               ", pinDataStreamsCount=" + pinDataStreamsCount +
               '}';
    }

    /**************************************************
     * Parcelable
     **************************************************/

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The count is written before the array, and the Parcel constructor reads them back in the
        // same order.
        dest.writeInt(this.pinDataStreamsCount);
        dest.writeTypedArray(this.dataStreams, flags);
    }

    protected MultiPinWidget(Parcel in) {
        super(in);
        this.pinDataStreamsCount = in.readInt();
        this.dataStreams = in.createTypedArray(DataStream.CREATOR);
    }

}
