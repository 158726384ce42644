package app.res

import cc.zenbefen.model.core.datastream.ValueDataStream
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType
import cc.zenbefen.model.core.datastream.datatype.IntValueType

/**
 * The lower end of the value range a widget bound to this stream starts with: the stream's own
 * range for numbers, else 0 (as RangedOnePinWidget takes it).
 */
fun ValueDataStream?.widgetMinValue(): Double = when (val valueType = this?.valueType) {
    is IntValueType -> valueType.min.toDouble()
    is DoubleValueType -> valueType.min
    else -> 0.0
}

/**
 * The upper end of that range: the stream's own for numbers, else 255.
 */
fun ValueDataStream?.widgetMaxValue(): Double = when (val valueType = this?.valueType) {
    is IntValueType -> valueType.max.toDouble()
    is DoubleValueType -> valueType.max
    else -> 255.0
}
