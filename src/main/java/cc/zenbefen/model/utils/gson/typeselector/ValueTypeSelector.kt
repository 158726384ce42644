/*
 * Picks the BaseValueType subclass for a DataType keyed on "type", passing DataType.STRING as the
 * default; the when covers all six constants with no else.
 */
package cc.zenbefen.model.utils.gson.typeselector

import cc.zenbefen.model.core.datastream.BaseValueType
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.datastream.datatype.BooleanValueType
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType
import cc.zenbefen.model.core.datastream.datatype.EnumValueType
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.datastream.datatype.LocationValueType
import cc.zenbefen.model.core.datastream.datatype.StringValueType

/**
 * Value type selector (do selection by data type)
 */
class ValueTypeSelector : AbstractEnumTypeSelector<DataType, BaseValueType<*>>(
    "type", enumTypeValues = DataType.entries.toTypedArray(), defaultValue = DataType.STRING
) {

    /**
     * returns different implementation of [BaseValueType] based on
     * DataType
     *
     * @param type data type
     */
    override fun getClass(type: DataType): Class<out BaseValueType<*>> {
        return when (type) {
            // INT and DOUBLE map to separate classes, so integer and decimal data types are not
            // merged.
            DataType.INT -> IntValueType::class.java
            DataType.DOUBLE -> DoubleValueType::class.java
            DataType.BOOLEAN -> BooleanValueType::class.java
            DataType.ENUM -> EnumValueType::class.java
            DataType.LOCATION -> LocationValueType::class.java
            // The default constant STRING has an explicit branch giving StringValueType, as the
            // exhaustive when requires.
            DataType.STRING -> StringValueType::class.java
        }
    }
}
