/*
 * Converts automation data streams between three forms: the DTO the model gives, the
 * CheckableListItem kinds that hold editable state, and the ListItem rows and
 * SetDataStreamAutomationAction built from those items. toDataStreamState creates an item from a
 * stream's defaults. applyValue overwrites it with a saved action value and sets checked.
 * toUiModel turns it into a row to display. toSetAction turns the item array back into one action
 * for a device.
 */
package app.automation.state

import android.content.Context
import android.graphics.Color
import app.listitem.ListItem
import app.res3.ThemeAttrs
import com.google.android.material.color.MaterialColors
import cc.zenbefen.model.additional.ColorValue
import cc.zenbefen.model.core.automation.DataStreamForAutomationDTO
import cc.zenbefen.model.core.automation.action.DataStreamIdValue
import cc.zenbefen.model.core.automation.action.SetDataStreamAutomationAction
import cc.zenbefen.model.core.datastream.AutomationType
import cc.zenbefen.model.core.datastream.DataStreamEnumValue
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.datastream.datatype.EnumValueType
import cc.zenbefen.model.core.datastream.datatype.StringValueType

/**
 * Adds one DataStreamIdValue for every element, in array order, without looking at checked; the
 * action id defaults to 0.
 */
fun Array<CheckableListItem>.toSetAction(deviceId: Int, id: Int = 0): SetDataStreamAutomationAction {
    val value = buildList {
        this@toSetAction.forEach {
            it.run {
                val e = when (it) {
                    is NumberDataStreamValueItem -> DataStreamIdValue(
                        it.id, if (it.dataType == DataType.INT) {
                            // INT streams send an Int that is truncated toward zero, so 2.7
                            // becomes 2; a missing value is sent as 0.
                            it.value?.toInt() ?: 0
                        } else {
                            // Other types keep the Double, or 0.0 when it is unset.
                            it.value ?: 0.0
                        }
                    )

                    is ColorDataStreamValueItem -> DataStreamIdValue(
                        it.id, ColorValue.Builder().color(it.color ?: Color.GREEN).colorType(0)
                            .build().toString()
                    )

                    is EnumDataStreamValueItem -> DataStreamIdValue(
                        it.id, it.key
                    )

                    is SwitchDataStreamValueItem -> DataStreamIdValue(
                        it.id, if (it.dataType == DataType.INT) {
                            // Uses the same Int/Double rule as numeric items, so a switch at 1.0
                            // on an INT stream sends 1.
                            it.value?.toInt() ?: 0
                        } else {
                            it.value ?: 0.0
                        }
                    )
                }

                add(e)
            }
        }
    }.toTypedArray()

    // The constructor takes only the device and values, so the id is assigned afterwards.
    return SetDataStreamAutomationAction(deviceId, value).apply {
        this.id = id
    }
}

fun DataStreamForAutomationDTO.toDataStreamState(): CheckableListItem {
    // SWITCH and POWER_SWITCH become switches, COLOR and ENUM get their own kinds, and every other
    // type falls through to a numeric slider.
    return when (automationType) {
        // A switch defaults to the range 0.0 to 1.0. Its start value is defaultValue, then min,
        // then 0.0, and dataType falls back to DOUBLE.
        AutomationType.SWITCH, AutomationType.POWER_SWITCH -> SwitchDataStreamValueItem(
            id = id,
            title = label,
            min = min ?: 0.0,
            max = max ?: 1.0,
            value = defaultValue ?: min ?: 0.0,
            format = format ?: DecimalsFormat.NO_FRACTION,
            dataType = valueType?.type ?: DataType.DOUBLE
        )

        AutomationType.COLOR -> {
            ColorDataStreamValueItem(
                id = id,
                title = label
            ).also {
                // Only a StringValueType carries a colour default; any other value type leaves
                // color null.
                val value = valueType as? StringValueType
                val color = value?.run {
                    defaultValue?.let {
                        // An empty default string gives a null colour instead of being parsed.
                        if (it.isNotEmpty()) {
                            val colorValue = ColorValue.parse(it)
                            colorValue.color
                        } else {
                            null
                        }
                    }
                }

                // A null colour here makes toUiModel use the theme colour.
                it.color = color
            }
        }

        AutomationType.ENUM -> {
            // The item gets a copy made by DataStreamEnumValue.clone of the DTO mappings, or an
            // empty array when clone returns null.
            EnumDataStreamValueItem(
                id = id,
                title = label,
                mappings = DataStreamEnumValue.clone(mappings) ?: emptyArray()
            ).also {
                val value = valueType as? EnumValueType

                // key is the default enum key, and value is the label of the mapping with that
                // key, or null if no mapping matches.
                it.key = value?.defaultValue
                it.value = value?.run {
                    defaultValue?.let { defaultEnumKey ->
                        mappings?.find { mapping ->
                            mapping.key == defaultEnumKey
                        }?.value
                    }
                }
            }
        }

        else -> NumberDataStreamValueItem(
            id = id,
            title = label,
            min = min ?: 0.0,
            max = max ?: 1.0,
            value = defaultValue ?: min ?: 0.0,
            // integer streams need a non-zero step
            step = if (valueType?.type == DataType.INT) {
                // A step of null or 0.4 (toInt gives 0) becomes 1.0, while 2.5 stays 2.5.
                if (step == null || step?.toInt() == 0) 1.0 else step
            } else {
                // Non-INT streams keep the step unchanged, including null.
                step
            },
            unit = units,
            format = format ?: DecimalsFormat.NO_FRACTION,
            dataType = valueType?.type ?: DataType.DOUBLE
        )
    }
}

/**
 * The kind of item picks the row type; every row carries the item's id, checked state and title.
 */
fun CheckableListItem.toUiModel(context: Context): ListItem {
    return when (val data = this) {
        is NumberDataStreamValueItem -> ListItem.SliderCheckListItem(
            id = data.id,
            isChecked = data.checked,
            title = data.title,
            min = data.min,
            max = data.max,
            value = data.value,
            step = data.step,
            measurementUnit = data.unit,
            decimalsFormat = data.format
        )

        is ColorDataStreamValueItem -> {
            // An unset colour shows the theme's colorPrimary, or Color.GREEN if that attribute
            // cannot be resolved.
            val color = data.color ?: MaterialColors.getColor(
                context,
                ThemeAttrs.colorPrimary,
                Color.GREEN
            )
            ListItem.ColorCheckListItem(
                id = data.id,
                isChecked = data.checked,
                title = data.title,
                color = color
            )
        }

        is EnumDataStreamValueItem -> ListItem.ValueCheckListItem(
            id = data.id,
            isChecked = data.checked,
            title = data.title,
            value = data.value
        )

        is SwitchDataStreamValueItem -> {
            // min is the off value and max the on value; an unset value is shown as min.
            ListItem.SwitchCheckListItem(
                id = data.id,
                isChecked = data.checked,
                title = data.title,
                uncheckedValue = data.min,
                checkedValue = data.max,
                value = data.value ?: data.min
            )
        }
    }
}

/**
 * Loads a saved action value into the item. checked ends up true exactly when a usable value was
 * found, so null data or a value of the wrong type leaves it unchecked.
 */
fun CheckableListItem.applyValue(
    data: DataStreamIdValue<*>?,
    automation: DataStreamForAutomationDTO?
) {
    val value = data?.value
    when (val item = this) {
        is NumberDataStreamValueItem -> {
            // Int 3 becomes 3.0; any other type, such as a String, gives null.
            item.value = when (value) {
                is Int -> value.toDouble()
                is Double -> value
                else -> null
            }
            item.checked = item.value != null

        }

        is ColorDataStreamValueItem -> {
            item.color = when (value) {
                is String -> {
                    // Only String values are parsed as colours; anything else leaves color null.
                    val colorValue = ColorValue.parse(value)
                    colorValue.color
                }

                else -> null
            }
            item.checked = item.color != null
        }

        is EnumDataStreamValueItem -> {
            // A key that is not an Int becomes null, so no mapping matches.
            item.key = value as? Int
            // The label is looked up in the automation's mappings, so a null automation leaves the
            // item unchecked even when the key is valid.
            item.value = automation?.mappings?.find {
                it.key == item.key
            }?.value
            item.checked = item.value != null
        }

        is SwitchDataStreamValueItem -> {
            // Uses the same conversion as numeric items.
            item.value = when (value) {
                is Int -> value.toDouble()
                is Double -> value
                else -> null
            }

            item.checked = item.value != null
        }
    }
}
