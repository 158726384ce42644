package validation

import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType
import cc.zenbefen.model.core.datastream.datatype.IntValueType

/**
 * A data stream can be saved when it has a label and an alias, and a numeric value range that is
 * not empty and holds its default value.
 */
fun validateDataStream(dataStream: DataStream): Boolean {
    if (dataStream.label.isNullOrBlank() || dataStream.alias.isNullOrBlank()) {
        return false
    }
    return when (val valueType = dataStream.valueType) {
        is IntValueType -> valueType.min < valueType.max &&
            (valueType.defaultValue ?: valueType.min) in valueType.min..valueType.max
        is DoubleValueType -> valueType.min < valueType.max &&
            (valueType.defaultValue ?: valueType.min) in valueType.min..valueType.max
        else -> true
    }
}
