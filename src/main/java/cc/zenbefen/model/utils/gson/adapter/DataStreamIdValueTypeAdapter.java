/*
 * Converts DataStreamIdValue to and from a JSON object with an integer "dataStreamId" and an
 * optional "value". On write, shorts, ints, floats, doubles and booleans keep their JSON type, and
 * any other value becomes text. On read, the JSON type picks the constructor, so a value's Java
 * type may change across a round trip.
 */
package cc.zenbefen.model.utils.gson.adapter;

import cc.zenbefen.model.core.automation.action.DataStreamIdValue;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.Serializable;
import java.lang.reflect.Type;

public class DataStreamIdValueTypeAdapter implements JsonSerializer<DataStreamIdValue>, JsonDeserializer<DataStreamIdValue> {

    @Override
    public JsonElement serialize(DataStreamIdValue src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("dataStreamId", src.getDataStreamId());

        Serializable value = src.getValue();
        // A null value writes no "value" key, which deserialize reads back through the
        // one-argument constructor.
        if (value != null) {
            if (value instanceof Short) {
                jsonObject.addProperty("value", ((Short) value));
            } else if (value instanceof Integer) {
                jsonObject.addProperty("value", ((Integer) value));
            } else if (value instanceof Float) {
                jsonObject.addProperty("value", ((Float) value));
            } else if (value instanceof Double) {
                jsonObject.addProperty("value", ((Double) value));
            } else if (value instanceof Boolean) {
                jsonObject.addProperty("value", ((Boolean) value));
            } else {
                // Any other Serializable, such as a String, is stored as its toString text and
                // reads back as a string.
                jsonObject.addProperty("value", value.toString());
            }
        }
        return jsonObject;
    }

    @Override
    public DataStreamIdValue deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        final int dataStreamId = jsonObject.getAsJsonPrimitive("dataStreamId").getAsInt();
        JsonPrimitive dataPrimitive = jsonObject.getAsJsonPrimitive("value");

        if (dataPrimitive == null) {
            return new DataStreamIdValue(dataStreamId);
        }

        if (dataPrimitive.isBoolean()) {
            return new DataStreamIdValue(dataStreamId, dataPrimitive.getAsBoolean());
        }

        if (dataPrimitive.isNumber()) {
            int asIntValue = dataPrimitive.getAsInt();
            double asDoubleValue = dataPrimitive.getAsDouble();

            // Whole numbers come back as int and others as double. For 3.0, the int and double
            // views give 3 and 3.0, which are equal, so it is read as int 3; for 3.5 they give 3
            // and 3.5, so it is read as double 3.5. A Short or Float written earlier therefore
            // returns as an int or a double.
            if (asIntValue == asDoubleValue) {
                return new DataStreamIdValue(dataStreamId, asIntValue);
            }
            return new DataStreamIdValue(dataStreamId, asDoubleValue);
        }

        //string
        return new DataStreamIdValue(dataStreamId, dataPrimitive.getAsString());
    }
}
