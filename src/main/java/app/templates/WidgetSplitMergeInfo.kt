/*
 * Holds a widget's split or merge setup: a mode flag, one merged data stream and an array of split
 * streams. It carries this setup across Android Parcels. writeToParcel and createFromParcel must
 * handle fields in the same order: flag, merged stream, count, then each split stream.
 */
package app.templates

import android.os.Parcel
import android.os.Parcelable

import cc.zenbefen.model.core.datastream.DataStream

data class WidgetSplitMergeInfo(
    var splitMode: Boolean,
    var mergeDataStream: DataStream,
    val splitDataStreams: Array<DataStream>
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Overridden because a data class compares array properties by reference; contentEquals
     * compares the split streams element by element.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WidgetSplitMergeInfo

        if (mergeDataStream != other.mergeDataStream) return false
        if (!splitDataStreams.contentEquals(other.splitDataStreams)) return false
        if (splitMode != other.splitMode) return false

        return true
    }

    /**
     * Uses contentHashCode so instances that equals treats as equal also hash equally.
     */
    override fun hashCode(): Int {
        var result = mergeDataStream.hashCode()
        result = 31 * result + splitDataStreams.contentHashCode()
        result = 31 * result + splitMode.hashCode()
        return result
    }

    override fun writeToParcel(out: Parcel, flag: Int) {
        // The Boolean is written as 1 or 0; reading treats any nonzero value as true.
        out.writeInt(if (splitMode) 1 else 0)
        out.writeParcelable(mergeDataStream, flag)
        val size = splitDataStreams.size
        out.writeInt(size)
        for (i in 0 until size) {
            out.writeParcelable(splitDataStreams[i], flag)
        }
    }

    companion object CREATOR : Parcelable.Creator<WidgetSplitMergeInfo> {

        @Suppress("DEPRECATION")
        override fun createFromParcel(parcel: Parcel): WidgetSplitMergeInfo {
            val splitMode = parcel.readInt() != 0
            // The non-null assertion makes a parcel without a merged stream throw here.
            val mergeDataStream: DataStream = parcel.readParcelable(WidgetSplitMergeInfo::class.java.classLoader)!!
            val splitSize = parcel.readInt()
            // Entries are stored as read, null entries are not rejected
            @Suppress("UNCHECKED_CAST")
            val splitDataStreams = Array(splitSize) {
                parcel.readParcelable<DataStream>(WidgetSplitMergeInfo::class.java.classLoader)
            } as Array<DataStream>

            return WidgetSplitMergeInfo(splitMode, mergeDataStream, splitDataStreams)
        }

        override fun newArray(size: Int): Array<WidgetSplitMergeInfo?> {
            return arrayOfNulls(size)
        }
    }
}
