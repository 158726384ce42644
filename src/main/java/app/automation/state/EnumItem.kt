/*
 * Turns an enum value of a data stream into a typed list item and makes it parcelable.
 * writeToParcel and the Parcel constructor keep the same field order: id, key, label, icon, color.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.datastream.DataStreamEnumValue

data class EnumItem(
    val id: Int,
    val key: Int,
    val label: String?,
    val icon: String,
    val color: String
) : TypedItem(id), Parcelable {

    /**
     * The id is the negated key, so key 3 gives id -3.
     */
    constructor(value: DataStreamEnumValue) : this(
        -value.key, value.key, value.value, value.icon, value.color
    )

    /**
     * Icon and color are asserted non-null, so a parcel holding a null string in either position
     * throws on read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(key)
        parcel.writeString(label)
        parcel.writeString(icon)
        parcel.writeString(color)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EnumItem> {
            override fun createFromParcel(parcel: Parcel): EnumItem {
                return EnumItem(parcel)
            }

            override fun newArray(size: Int): Array<EnumItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
