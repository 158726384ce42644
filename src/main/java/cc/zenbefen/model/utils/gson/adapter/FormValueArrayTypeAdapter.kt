/*
 * Converts a FormValueArray to and from a JSON object whose member names are the integer keys
 * written as decimal strings and whose values are BaseFormValueItem objects. Writing walks the
 * entries by index through keyAt and valueAt, and reading parses each name back to an Int and puts
 * the item under it, so each key stays paired with its item.
 */
package cc.zenbefen.model.utils.gson.adapter

import app.json.JsonObjectBuilder
import cc.zenbefen.model.additional.FormValueArray
import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class FormValueArrayTypeAdapter : JsonSerializer<FormValueArray>, JsonDeserializer<FormValueArray> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): FormValueArray? {
        if (json.isJsonObject) {
            val type1 = object : TypeToken<BaseFormValueItem>() {}.type
            val array = FormValueArray()

            for ((key, value) in json.asJsonObject.entrySet()) {
                // toInt throws NumberFormatException for a name such as "a1", which aborts the
                // whole read.
                val x = key.toInt()
                array.put(x, context.deserialize(value, type1))
            }
            return array
        }
        // Any input that is not a JSON object yields null, not an empty array.
        return null
    }

    override fun serialize(
        src: FormValueArray,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {
        val builder = JsonObjectBuilder()
        for (i in 0 until src.size()) {
            val key = src.keyAt(i)
            val item = src.valueAt(i)
            builder.addElement(key.toString(), context.serialize(item))
        }
        return builder.build()
    }
}
