/*
 * Holds one checkable enum value of a data stream, with its enum mappings, and flattens it into a
 * Parcel field by field. The Parcel constructor must read in exactly the order writeToParcel
 * writes: id, checked as 0/1, title, a presence flag plus key, value, then a mapping count
 * followed by each mapping.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.datastream.DataStreamEnumValue

data class EnumDataStreamValueItem(
    override val id: Int,
    override var checked: Boolean = false,
    override val title: String? = null,
    var key: Int? = null,
    var value: String? = null,
    val mappings: Array<DataStreamEnumValue> = emptyArray()
) : CheckableListItem(id, checked, title), Parcelable {

    // Elements read from the parcel are stored as they come, without a null check
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt() != 0,
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        Array<DataStreamEnumValue?>(parcel.readInt()) {
            parcel.readParcelable<DataStreamEnumValue>(EnumDataStreamValueItem::class.java.classLoader)
        } as Array<DataStreamEnumValue>
    )

    /**
     * Written by hand because mappings is an array, which default data-class equality would
     * compare by reference. Title takes no part in equals or hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EnumDataStreamValueItem

        if (id != other.id) return false
        if (checked != other.checked) return false
        if (key != other.key) return false
        if (value != other.value) return false
        if (!mappings.contentEquals(other.mappings)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + checked.hashCode()
        // A null key hashes as 0, the same as key 0, while equals still tells the two apart.
        result = 31 * result + (key ?: 0)
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + mappings.contentHashCode()
        return result
    }

    override fun toString(): String {
        return "EnumDataStreamValueItem(id=$id, checked=$checked, title=$title, key=$key, value=$value, mappings=${mappings.contentToString()})"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeInt(if (checked) 1 else 0)
        out.writeString(title)
        // A leading flag marks whether a key follows; for example, key 5 writes 1 then 5, while a
        // null key writes only 0.
        if (key == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(key!!)
        }
        out.writeString(value)

        // The count goes first so the reader can size its array before reading each mapping.
        out.writeInt(mappings.size)
        mappings.forEach { mapping ->
            out.writeParcelable(mapping, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField

        val CREATOR = object : Parcelable.Creator<EnumDataStreamValueItem> {
            override fun createFromParcel(parcel: Parcel): EnumDataStreamValueItem {
                return EnumDataStreamValueItem(parcel)
            }

            override fun newArray(size: Int): Array<EnumDataStreamValueItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
