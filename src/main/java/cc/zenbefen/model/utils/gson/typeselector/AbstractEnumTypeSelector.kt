package cc.zenbefen.model.utils.gson.typeselector

import com.google.gson.JsonElement
import selector.TypeSelector

/**
 * Picks a subclass for a JSON object by matching its type field against each enum constant's
 * toString.
 */
abstract class AbstractEnumTypeSelector<Type, out Clazz>(
    private val typeFieldName: String,
    private val types: Array<Type>,
    private val defaultType: Type? = null
) :
    TypeSelector {

    open fun findType(value: String?): Type? {
        value ?: return defaultType

        for (type in types) {
            val typeName = type.toString()
            // The match ignores case, and the first constant in array order wins. A null or
            // unmatched value falls back to defaultType.
            if (typeName == value || typeName.equals(value, true)) {
                return type
            }
        }
        return defaultType
    }

    abstract fun getClass(type: Type): Class<out Clazz>

    override fun getClassForElement(je: JsonElement?): Class<out Clazz>? {
        return if (je?.isJsonObject == true) {
            val jsonClassType = je.asJsonObject.get(typeFieldName)
            // A missing field also falls back to defaultType, and with no default the result is
            // null. A non-primitive field throws from asString.
            val type = findType(jsonClassType?.asString) ?: return null
            return getClass(type)
        } else {
            null
        }
    }

}
