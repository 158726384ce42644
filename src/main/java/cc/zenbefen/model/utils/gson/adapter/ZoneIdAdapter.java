/*
 * Writes a ZoneId as its ID string, e.g. "UTC", and parses it back with ZoneId.of. A null zone is
 * written as JSON null. A JSON value that is not a primitive, such as an object or array, reads as
 * null.
 */
package cc.zenbefen.model.utils.gson.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.time.ZoneId;

import java.lang.reflect.Type;

public class ZoneIdAdapter implements JsonSerializer<ZoneId>, JsonDeserializer<ZoneId> {

    @Override
    public ZoneId deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json.isJsonPrimitive()) {
            // Numbers are primitives too, so a value like 5 becomes "5", and ZoneId.of throws
            // DateTimeException for that or any other unknown ID.
            return ZoneId.of(json.getAsString());
        }
        return null;
    }

    @Override
    public JsonElement serialize(ZoneId src, Type typeOfSrc, JsonSerializationContext context) {
        return src == null ? JsonNull.INSTANCE : new JsonPrimitive(src.getId());
    }

}
