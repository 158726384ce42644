package app.res

import app.resources5.ResourceIds
import cc.zenbefen.model.core.datastream.AutomationType
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType
import cc.zenbefen.model.core.enums.MeasurementUnit

/** The title of a data type in the stream editors' type toggle and views. */
fun dataTypeTitleRes(type: DataType): Int = when (type) {
    DataType.DOUBLE -> ResourceIds.datastream_type_decimal
    DataType.INT -> ResourceIds.datastream_type_integer
    DataType.LOCATION -> ResourceIds.datastream_type_location
    DataType.BOOLEAN -> ResourceIds.datastream_type_boolean
    DataType.ENUM -> ResourceIds.datastream_type_enum
    else -> ResourceIds.datastream_type_any
}

/** The stream's unit for the unit picker; none without a stream. */
fun measurementUnitOf(stream: DataStream?): MeasurementUnit = stream?.units ?: MeasurementUnit.None

/** The stream's decimals for the decimals picker: a decimal stream's own, else no fraction. */
fun decimalsFormatOf(stream: DataStream?): DecimalsFormat =
    (stream?.valueType as? DoubleValueType)?.decimalsFormat ?: DecimalsFormat.NO_FRACTION

/**
 * The automation types a stream can take, by its value type: numbers control or measure, an enum
 * picks a state, a string carries a colour; every stream can be a sensor.
 */
fun automationTypesFor(stream: DataStream?): Array<AutomationType> = when (stream?.valueType?.type) {
    DataType.INT -> arrayOf(
        AutomationType.POWER_SWITCH, AutomationType.SWITCH, AutomationType.RANGE, AutomationType.SENSOR,
        AutomationType.BRIGHTNESS, AutomationType.TEMPERATURE_CONTROL,
    )
    DataType.DOUBLE -> arrayOf(
        AutomationType.RANGE, AutomationType.SENSOR, AutomationType.BRIGHTNESS, AutomationType.TEMPERATURE_CONTROL,
    )
    DataType.ENUM -> arrayOf(AutomationType.ENUM, AutomationType.SENSOR)
    DataType.STRING -> arrayOf(AutomationType.COLOR, AutomationType.SENSOR)
    else -> arrayOf(AutomationType.SENSOR)
}

/** A stream's name in lists: its label, or its alias when it has no label. */
fun DataStream.dataStreamLabel(): String = label?.takeIf { it.isNotEmpty() } ?: alias.orEmpty()

/** A stream's second line in lists: its pin and the type of its values. */
fun DataStream.dataStreamDescription(): String =
    listOfNotNull(pinLabel, valueType?.type?.label).joinToString(" · ")
