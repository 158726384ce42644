/*
 * One raw location stream result: metadata elements, location samples, a row count and a lower
 * bound on the rows before a limit was applied. writeToParcel writes each array as a count
 * followed by its elements, without class names, and CREATOR rebuilds the arrays in that same
 * order. The data array is left out of equals and hashCode, so two instances that differ only in
 * their samples compare equal.
 */
package cc.zenbefen.model.core.device

import android.os.Parcel
import android.os.Parcelable

data class LocationDataStreamRawData(
    val meta: Array<MetaElement>,
    var data: Array<LocationDataElement>,
    val rows: Int,
    val rowsBeforeLimitAtLeast: Int
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LocationDataStreamRawData

        // meta is compared by element contents, not by array reference.
        if (!meta.contentEquals(other.meta)) return false
        if (rows != other.rows) return false
        if (rowsBeforeLimitAtLeast != other.rowsBeforeLimitAtLeast) return false

        return true
    }

    override fun hashCode(): Int {
        var result = meta.contentHashCode()
        result = 31 * result + rows
        result = 31 * result + rowsBeforeLimitAtLeast
        return result
    }

    override fun toString(): String {
        return "DataStreamRawData(" +
                "meta=${meta.contentToString()}, " +
                "data=${data.contentToString()}, " +
                "rows=$rows, " +
                "rowsBeforeLimitAtLeast=$rowsBeforeLimitAtLeast" +
                ")"
    }

    /**
     * Each element is written inline through its own writeToParcel, so the reader must know the
     * element type and call that type's CREATOR.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        val tmpMeta = meta
        val metaSize = tmpMeta.size
        out.writeInt(metaSize)

        for (i in 0 until metaSize) {
            tmpMeta[i].writeToParcel(out, flags)
        }

        val tmpData = data
        val dataSize = tmpData.size
        out.writeInt(dataSize)

        for (i in 0 until dataSize) {
            tmpData[i].writeToParcel(out, flags)
        }

        out.writeInt(rows)
        out.writeInt(rowsBeforeLimitAtLeast)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LocationDataStreamRawData> {
            override fun createFromParcel(parcel: Parcel): LocationDataStreamRawData {
                // The count read first sets the array size, and each slot then reads one element,
                // e.g. 3 followed by three MetaElement records.
                val meta = Array(parcel.readInt()) {
                    MetaElement.CREATOR.createFromParcel(parcel)
                }

                val data = Array(parcel.readInt()) {
                    LocationDataElement.CREATOR.createFromParcel(parcel)
                }

                // Named arguments run in source order, so rows is read before
                // rowsBeforeLimitAtLeast, matching the write order.
                return LocationDataStreamRawData(
                    meta = meta,
                    data = data,
                    rows = parcel.readInt(),
                    rowsBeforeLimitAtLeast = parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<LocationDataStreamRawData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
