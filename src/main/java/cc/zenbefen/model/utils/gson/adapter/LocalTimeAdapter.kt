/*
 * Writes a LocalTime as the JSON array [hour, minute, second] and reads such arrays back;
 * nanoseconds are not written.
 */
package cc.zenbefen.model.utils.gson.adapter

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.time.LocalTime

class LocalTimeAdapter : JsonSerializer<LocalTime>, JsonDeserializer<LocalTime> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): LocalTime? {
        if (json.isJsonArray) {
            val array = json.asJsonArray
            // Arrays with fewer than two entries, and any input that is not an array, give null;
            // the two-entry array [8, 30] gives 08:30:00.
            if (array.size() >= 2) {
                val hours = array[0].asInt
                val minutes = array[1].asInt
                // Entries after the third are ignored.
                val seconds = if (array.size() > 2) array[2].asInt else 0
                // LocalTime.of throws DateTimeException for out-of-range parts, for example [24,
                // 0].
                return LocalTime.of(hours, minutes, seconds)
            }
        }
        return null
    }

    override fun serialize(
        time: LocalTime?,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        if (time == null) {
            return JsonNull.INSTANCE
        }
        val array = JsonArray()
        array.add(time.hour)
        array.add(time.minute)
        array.add(time.second)
        return array
    }
}
