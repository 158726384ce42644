package cc.zenbefen.model.utils.gson.typeselector

import com.google.gson.JsonElement
import io.gsonfire.TypeSelector

/**
 * Picks a subclass for a JSON object by matching its type field against each enum constant's
 * toString.
 */
abstract class AbstractEnumTypeSelector<Type, out Clazz>(
    private val typeFieldName: String,
    private val enumTypeValues: Array<Type>,
    private val defaultValue: Type? = null
) :
    TypeSelector<@UnsafeVariance Clazz> {

    open fun findType(value: String?): Type? {
        value ?: return defaultValue

        for (type in enumTypeValues) {
            val typeName = type.toString()
            // The match ignores case, and the first constant in array order wins. A null or
            // unmatched value falls back to defaultValue.
            if (typeName == value || typeName.equals(value, true)) {
                return type
            }
        }
        return defaultValue
    }

    abstract fun getClass(type: Type): Class<out Clazz>

    override fun getClassForElement(je: JsonElement?): Class<out Clazz>? {
        return if (je?.isJsonObject == true) {
            val jsonClassType = je.asJsonObject.get(typeFieldName)
            // A missing field also falls back to defaultValue, and with no default the result is
            // null. A non-primitive field throws from asString.
            val type = findType(jsonClassType?.asString) ?: return null
            return getClass(type)
        } else {
            null
        }
    }

}
