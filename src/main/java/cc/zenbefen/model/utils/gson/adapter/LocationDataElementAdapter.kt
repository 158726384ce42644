/*
 * Maps a LocationDataElement to the nested JSON array [ts, [latitude, longitude]] and back, and
 * writes JSON null for a null element.
 */
package cc.zenbefen.model.utils.gson.adapter

import app.json.JsonArrayBuilder
import cc.zenbefen.model.core.device.LocationDataElement
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class LocationDataElementAdapter : JsonSerializer<LocationDataElement?>, JsonDeserializer<LocationDataElement?> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): LocationDataElement? {
        // Only a null argument returns null here; any other shape than the nested array throws
        // from asJsonArray or from the index lookups.
        json ?: return null
        val array = json.asJsonArray
        val dataArray = array[1].asJsonArray
        // For [1000, [48.1, 11.5]] the result has ts 1000, latitude 48.1 and longitude 11.5; the
        // coordinates are read with asFloat, so digits beyond Float precision are lost.
        return LocationDataElement(array[0].asLong, dataArray[0].asFloat, dataArray[1].asFloat)
    }

    override fun serialize(
        src: LocationDataElement?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return if (src == null) {
            JsonNull.INSTANCE
        } else JsonArrayBuilder()
            .addNumber(src.ts)
            .addElement(
                JsonArrayBuilder()
                    .addNumber(src.latitude)
                    .addNumber(src.longitude)
                    .build()
            ).build()
    }


}
