/*
 * Holds a widget whose type the model does not handle, keeping its raw JSON fields in a
 * key-to-element map next to the pin, pin type, stream id and stream array. Position setters and
 * setIndex also write their values into that map, so the map stays in step with the base fields.
 * copy, writeToParcel and the Parcel constructor all carry the same fields, and the constructor
 * must read them back in exactly the order they were written.
 */
package cc.zenbefen.model.core.widget;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.enums.WidgetType;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;

public class NotSupportedWidget extends Widget {

    private int pin;
    private PinType pinType;

    private int dataStreamId;
    private DataStream[] pins;

    /**
     * Raw JSON properties by key. addValue replaces any element already stored under the same key.
     */
    private HashMap<String, JsonElement> values = new HashMap<>();

    public NotSupportedWidget() {
        super(WidgetType.NOT_SUPPORTED);
    }

    public void addValue(String key, JsonElement value) {
        this.values.put(key, value);
    }

    @Override
    public void copy(Widget newWidget) {
        super.copy(newWidget);
        if (newWidget instanceof NotSupportedWidget) {
            // Fields are copied only when the source is also a NotSupportedWidget; for any other
            // source only the base fields change.
            var stub = (NotSupportedWidget) newWidget;
            this.dataStreamId = stub.dataStreamId;
            this.pin = stub.pin;
            this.pinType = stub.pinType;
            this.pins = stub.pins == null ? null : DataStream.copy(stub.pins);
            // The map is cleared first so that keys missing from the source do not survive. Each
            // element is deep-copied, so the two widgets share no mutable JSON.
            this.values.clear();
            for (Map.Entry<String, JsonElement> kvPair : stub.values.entrySet()) {
                this.values.put(kvPair.getKey(), kvPair.getValue().deepCopy());
            }
        }
    }

    public DataStream[] getPinDataStreams() {
        return pins;
    }

    public HashMap<String, JsonElement> getValues() {
        return values;
    }

    /**
     * The index is written only into the map under "pin"; the pin field itself is left unchanged.
     */
    public void setIndex(int index) {
        values.put("pin", new JsonPrimitive(index));
    }

    @Override
    public void setType(WidgetType type) {
        super.setType(type);
    }

    @Override
    public void setX(int x) {
        super.setX(x);
        // The coordinate is kept both in the base field and in the raw map under "x", and setY
        // does the same under "y".
        values.put("x", new JsonPrimitive(x));
    }

    @Override
    public void setY(int y) {
        super.setY(y);
        values.put("y", new JsonPrimitive(y));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null pin type is encoded as -1, which the constructor checks for. Any other pin type
        // is written as its enum ordinal, so reordering PinType changes the encoding.
        dest.writeInt(this.pinType == null ? -1 : this.pinType.ordinal());
        dest.writeInt(this.pin);
        dest.writeInt(this.dataStreamId);
        dest.writeTypedArray(this.pins, flags);
        // The entry count is written first so the constructor knows how many key and JSON-text
        // pairs follow. Each element is stored as its JSON text and parsed again on read.
        dest.writeInt(this.values.size());
        for (Map.Entry<String, JsonElement> kvPair : this.values.entrySet()) {
            dest.writeString(kvPair.getKey());
            dest.writeString(kvPair.getValue().toString());
        }
    }

    protected NotSupportedWidget(Parcel in) {
        super(in);
        int tmpPinType = in.readInt();
        this.pinType = tmpPinType == -1 ? null : PinType.values()[tmpPinType];
        this.pin = in.readInt();
        this.dataStreamId = in.readInt();
        this.pins = in.createTypedArray(DataStream.CREATOR);
        int valuesSize = in.readInt();
        for (int i = 0; i < valuesSize; i++) {
            String key = in.readString();
            this.values.put(key, new JsonParser().parse(in.readString()));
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
