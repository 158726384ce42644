/*
 * Represents a checkable list row holding an optional numeric value with bounds, a decimals format
 * and a data type. It parcels itself by hand so the nullable value and the enums survive transfer.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat

data class SwitchDataStreamValueItem(
    override val id: Int,
    override var checked: Boolean = false,
    override val title: String? = null,
    var value: Double? = null,
    val min: Double,
    val max: Double,
    private val format: DecimalsFormat,
    val dataType: DataType = DataType.DOUBLE
) : CheckableListItem(id, checked, title) {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(if (checked) 1 else 0)
        parcel.writeString(title)
        // A nullable double has no direct parcel form, so an int flag goes first: 0 for null, or 1
        // followed by the value. createFromParcel reads the flag before deciding whether to read a
        // double.
        val isValue = value
        if (isValue == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(isValue)
        }
        parcel.writeDouble(min)
        parcel.writeDouble(max)
        // Enums are stored by name; on read, valueOf throws if the name is not a constant of that
        // enum.
        parcel.writeString(format.name)
        parcel.writeString(dataType.name)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SwitchDataStreamValueItem> {
        /**
         * Reads fields in exactly the order writeToParcel wrote them.
         */
        override fun createFromParcel(parcel: Parcel): SwitchDataStreamValueItem {
            return SwitchDataStreamValueItem(
                id = parcel.readInt(),
                checked = parcel.readInt() != 0,
                title = parcel.readString(),
                value = if (parcel.readInt() == 0) null else parcel.readDouble(),
                min = parcel.readDouble(),
                max = parcel.readDouble(),
                format = DecimalsFormat.valueOf(parcel.readString()!!),
                dataType = DataType.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<SwitchDataStreamValueItem?> {
            return arrayOfNulls(size)
        }
    }
}
