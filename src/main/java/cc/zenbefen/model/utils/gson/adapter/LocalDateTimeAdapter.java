/*
 * Converts a LocalDateTime to an ISO local date-time string. It reads one back from such strings,
 * from ISO strings with an offset or zone, or from epoch milliseconds.
 */
package cc.zenbefen.model.utils.gson.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;

import java.lang.reflect.Type;

public class LocalDateTimeAdapter implements JsonSerializer<LocalDateTime>, JsonDeserializer<LocalDateTime> {

    @Override
    public LocalDateTime deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)  {
    // JSON null, arrays and objects give null instead of an exception.
    if (json == JsonNull.INSTANCE || json.isJsonArray() || json.isJsonObject()) {
      return null;
    }

    JsonPrimitive jsonPrimitive = json.getAsJsonPrimitive();

    if (jsonPrimitive.isString()) {
      TemporalAccessor parse = null;
      try {
        // Plain local date-time strings match here; the parse exception is swallowed so the wider
        // format gets a try.
        parse = DateTimeFormatter.ISO_LOCAL_DATE_TIME.parse(json.getAsString());
      } catch (Exception ignored) {
      }
      // fall back to a date-time that may carry an offset or zone
      try {
        if (parse == null) {
          parse = DateTimeFormatter.ISO_DATE_TIME.parse(json.getAsString());
        }
      } catch (Exception e) {
        return null;
      }
      // When the string carried an offset or zone, LocalDateTime.from keeps the written wall-clock
      // fields and drops the offset without converting.
      return LocalDateTime.from(parse);
    } else {
      // Numbers are read as UTC epoch milliseconds and shifted into the device's default zone, so
      // the same number yields different local times on devices set to different zones.
      long unixUtcTimestamp = jsonPrimitive.getAsLong();
      return LocalDateTime.ofInstant(Instant.ofEpochMilli(unixUtcTimestamp), ZoneId.systemDefault());
    }
  }

    @Override
    public JsonElement serialize(LocalDateTime src, Type typeOfSrc, JsonSerializationContext context) {
    if (src == null) {
      return JsonNull.INSTANCE;
    }
    return new JsonPrimitive(DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(src));
  }

}
