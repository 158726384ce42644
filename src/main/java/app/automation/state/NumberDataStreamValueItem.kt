/*
 * Checkable list item for a numeric data stream value, bounded by min and max with an optional
 * step, a unit and a decimal format; Parcelize generates its Parcel code, and dataType defaults to
 * DOUBLE.
 */
package app.automation.state

import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.enums.MeasurementUnit
import kotlinx.parcelize.Parcelize

@Parcelize
internal data class NumberDataStreamValueItem(
    override val id: Int,
    override var checked: Boolean = false,
    override val title: String? = null,
    var value: Double? = null,
    val min: Double,
    val max: Double,
    val step: Double? = null,
    val unit: MeasurementUnit,
    val format: DecimalsFormat,
    val dataType: DataType = DataType.DOUBLE,
) : CheckableListItem(id, checked, title)
