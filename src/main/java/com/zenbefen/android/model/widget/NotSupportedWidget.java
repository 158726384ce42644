/*
 * Stands in for a widget whose type is not handled. It keeps the Json fields it came with in a
 * key-to-JsonElement map filled through addValue, with the pin, data stream id and pin streams
 * beside them. Setting x, y or the pin index also writes the new number into that map under "x",
 * "y" or "pin", so the map follows later edits. Through the Parcel, the base fields go first, then
 * the pin fields, the stream array, and the map as a count followed by key and Json-text pairs.
 */
package com.zenbefen.android.model.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.datastream.DataStream;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.enums.WidgetType;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;

public class NotSupportedWidget extends Widget {

    /**
     * Pin type of the widget
     */
    private PinType pinType;

    /**
     * Pin index of the widget
     */
    private int pin;

    /**
     * Data stream id for the widget
     */
    private int dataStreamId;

    /**
     * DataStreams of the widget
     */
    private DataStream[] pins;

    /**
     * HashMap of values for Gson.
     */
    private HashMap<String, JsonElement> values = new HashMap<>();

    public NotSupportedWidget() {
        super();
    }

    /**
     * To collect values from Json.
     *
     * @param key   Json key.
     * @param value Json value.
     */
    public void addValue(String key, JsonElement value) {
        values.put(key, value);
    }

    public DataStream[] getPinDataStreams() {
        return pins;
    }

    public HashMap<String, JsonElement> getValues() {
        return values;
    }

    public void setIndex(int index) {
        // Only the map changes here; the pin field keeps its old value.
        values.put("pin", new JsonPrimitive(index));
    }

    @Override
    public void setType(WidgetType type) {
        super.setType(type);
    }

    @Override
    public void setX(int x) {
        super.setX(x);

        values.put("x", new JsonPrimitive(x));
    }

    @Override
    public void setY(int y) {
        super.setY(y);

        values.put("y", new JsonPrimitive(y));
    }

    /**************************************************
     * Parcelable
     **************************************************/

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Null is written as -1 and any other PinType as its enum position, so the constant order
        // of PinType must be the same when the Parcel is read.
        dest.writeInt(this.pinType == null ? -1 : this.pinType.ordinal());
        dest.writeInt(this.pin);
        dest.writeInt(this.dataStreamId);
        dest.writeTypedArray(this.pins, flags);
        dest.writeInt(this.values.size());
        for (Map.Entry<String, JsonElement> entry : this.values.entrySet()) {
            dest.writeString(entry.getKey());
            // A JsonElement is stored as its Json text and a null value as a null string; the
            // constructor below parses that text back.
            dest.writeString(entry.getValue() == null ? null : entry.getValue().toString());
        }
    }

    protected NotSupportedWidget(Parcel in) {
        super(in);
        int tmpPinType = in.readInt();
        // An index outside PinType.values() makes the array lookup throw.
        this.pinType = tmpPinType == -1 ? null : PinType.values()[tmpPinType];
        this.pin = in.readInt();
        this.dataStreamId = in.readInt();
        this.pins = in.createTypedArray(DataStream.CREATOR);
        int valuesSize = in.readInt();
        for (int i = 0; i < valuesSize; i++) {
            String key = in.readString();
            String value = in.readString();
            // The values map already exists from its field initializer when this loop runs, so
            // each entry lands in an empty map.
            this.values.put(key, value == null ? null : new JsonParser().parse(value));
        }
    }

    public static final Parcelable.Creator<NotSupportedWidget> CREATOR = new Parcelable.Creator<NotSupportedWidget>() {
        @Override
        public NotSupportedWidget createFromParcel(Parcel source) {
            return new NotSupportedWidget(source);
        }

        @Override
        public NotSupportedWidget[] newArray(int size) {
            return new NotSupportedWidget[size];
        }
    };
}
