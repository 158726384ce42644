/*
 * Builds a Gson instance that turns each JSON object into the NetworkInterface2 subtype named by
 * its "name" field, and reads booleans from either true/false or a number. A missing,
 * non-primitive or unknown "name" gives Disconnected. GsonFire supplies the type selector, and its
 * builder is then turned into a plain GsonBuilder. The boolean deserializer is registered there
 * for the primitive boolean type only, so boxed Boolean fields keep Gson's default handling.
 */
package app.connector

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import io.gsonfire.GsonFireBuilder
import provisioning.NetworkInterface2
import java.lang.reflect.Type

object ConnectionGson {
    /**
     * Reads a boolean from a JSON boolean or from a number, where only 1 means true.
     */
    class BooleanDeserializer : JsonDeserializer<Boolean> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext?
        ): Boolean {
            if (json.isJsonPrimitive) {
                val jsonPrimitive = json.asJsonPrimitive
                if (jsonPrimitive != null) {
                    if (jsonPrimitive.isBoolean) {
                        return jsonPrimitive.asBoolean
                    }
                    // asInt drops any fraction, so 1 and 1.5 both read true, while 0, 2 and -1
                    // read false.
                    if (jsonPrimitive.isNumber) {
                        return jsonPrimitive.asInt == 1
                    }
                }
            }
            // Reached for objects, arrays, JSON null and string primitives, so a value such as
            // "true" in quotes reads false.
            return false
        }
    }

    // The concrete interface type is chosen from the "name" field.
    fun createGson(): Gson = GsonFireBuilder()
        .registerTypeSelector(
            NetworkInterface2::class.java,
        ) { json ->
            when (json.asJsonObject.get("name")?.takeIf { it.isJsonPrimitive }?.asString) {
                "wifi" -> NetworkInterface2.WiFi::class.java
                "eth" -> NetworkInterface2.Ethernet::class.java
                "ble" -> NetworkInterface2.Ble::class.java
                "cell" -> NetworkInterface2.Cellular::class.java
                else -> NetworkInterface2.Disconnected::class.java
            }
        }
        .createGsonBuilder()
        .registerTypeAdapter(java.lang.Boolean.TYPE, BooleanDeserializer())
        .create()
}
