/*
 * Stores a ZonedDateTime as epoch milliseconds and reads it back as a UTC date-time at
 * whole-second precision. JSON null and 0 both read as no value.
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
import java.time.ZonedDateTime;
import java.time.temporal.ChronoField;

import java.lang.reflect.Type;

public class ZonedDateTimeAdapter implements JsonSerializer<ZonedDateTime>, JsonDeserializer<ZonedDateTime> {

    @Override
    public ZonedDateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // The epoch itself, 0 ms, reads as null rather than as 1970-01-01T00:00Z.
        if (json.getAsLong() == 0) {
            return null;
        }
        // Replacing INSTANT_SECONDS on a UTC now() value sets the whole moment, and the nanos are
        // then cleared. E.g. 1500 gives 1 second (1970-01-01T00:00:01Z), and -1500 truncates to -1
        // (1969-12-31T23:59:59Z).
        ZonedDateTime withUTC = ZonedDateTime.now(ZoneId.of("UTC"));
        return withUTC.with(ChronoField.INSTANT_SECONDS, json.getAsLong() / 1000).with(ChronoField.NANO_OF_SECOND, 0);
    }

    @Override
    public JsonElement serialize(ZonedDateTime src, Type typeOfSrc, JsonSerializationContext context) {
        // INSTANT_SECONDS is the same in every zone, so the offset is lost and sub-second parts
        // are dropped, e.g. 12:00:00.750Z writes as a multiple of 1000 ending in 000.
        return src == null ? JsonNull.INSTANCE : new JsonPrimitive(src.getLong(ChronoField.INSTANT_SECONDS) * 1000);
    }

}
