/*
 * Reads LocationDataStreamRawData from either a JSON string holding the payload or a JSON object,
 * then cleans its location track. The track is sorted newest first, runs of equal coordinates are
 * collapsed to one point, and the track is cut at the first step longer than 1000 m. A private
 * Gson that knows only LocationDataElementAdapter does the parsing, so adapters registered on the
 * calling context do not apply.
 */
package cc.zenbefen.model.utils.gson.adapter

import android.location.Location
import cc.zenbefen.model.core.device.LocationDataElement
import cc.zenbefen.model.core.device.LocationDataStreamRawData
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class LocationDataStreamRawDataAdapter : JsonDeserializer<LocationDataStreamRawData> {

    private val gson by lazy {
        GsonBuilder()
            .registerTypeAdapter(LocationDataElement::class.java, LocationDataElementAdapter())
            .create()
    }

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): LocationDataStreamRawData? {
        val raw: LocationDataStreamRawData? = when {
            json.isJsonPrimitive -> {
                // Only newlines, tabs and colon-space pairs are stripped, and this also alters
                // whitespace inside string values.
                val value = json.asString.replace("\n", "")
                    .replace("\t", "")
                    .replace(": ", ":")
                gson.fromJson(value, LocationDataStreamRawData::class.java)
            }
            json.isJsonObject -> {
                gson.fromJson(json, LocationDataStreamRawData::class.java)
            }
            else -> {
                return null
            }
        }

        raw?.data?.let { data ->
            if (data.size > 1) {
                // Descending by ts, so index 0 holds the newest point.
                data.sortWith { l1, l2 -> compareValues(l2.ts, l1.ts) }
            }
            val filtered = mutableListOf<LocationDataElement>()
            // A point is kept only if its coordinates differ from those of the point just before
            // it in sorted order, so [A, A, B, A] becomes [A, B, A].
            data.foldIndexed(filtered) { i, acc, locationDataElement ->
                if (i > 0) {
                    if (data[i - 1].latitude != locationDataElement.latitude ||
                        data[i - 1].longitude != locationDataElement.longitude) {
                        acc.add(locationDataElement)
                    }
                } else {
                    acc.add(locationDataElement)
                }
                acc
            }
            val deduped = filtered.toTypedArray()
            raw.data = deduped

            // Truncate the track before the first jump of more than 1000 m
            val result = FloatArray(1)
            // Stays -1 when no jump is found, which leaves raw.data as the deduplicated array.
            var startFiltering = -1
            for (i in 1 until deduped.size) {
                val lat = deduped[i - 1].latitude.toDouble()
                val lon = deduped[i - 1].longitude.toDouble()
                val lat1 = deduped[i].latitude.toDouble()
                val lon1 = deduped[i].longitude.toDouble()
                Location.distanceBetween(lat, lon, lat1, lon1, result)
                if (result[0] > 1_000) {
                    startFiltering = i
                    break
                }
            }
            when {
                // A jump between the first two points empties the track and returns at once.
                startFiltering == 1 -> {
                    raw.data = arrayOf()
                    return raw
                }
                startFiltering > 1 -> {
                    // The end of copyOfRange is exclusive, so a jump found at index 3 keeps only
                    // indices 0 and 1.
                    raw.data = deduped.copyOfRange(0, startFiltering - 1)
                }
            }

        }

        return raw
    }

}
