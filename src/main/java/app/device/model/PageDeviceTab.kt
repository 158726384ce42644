/*
 * Tab for a single page with a title, page and template ids, an optional analytics name and map,
 * and a developer-mode flag; its base tab id is fixed at -1. Writes and reads to the Parcel share
 * one field order.
 */
package app.device.model

import android.os.Parcel
import android.os.Parcelable

data class PageDeviceTab(
    val title: String,
    val pageId: Int,
    val templateId: Long,
    override val analyticsName: String? = null,
    val analyticsData: Map<String, String>? = null,
    val developerModeOn: Boolean = false
) : DeviceTab(
    tabId = -1,
    analyticsName = analyticsName
) {

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString(),
        if (parcel.readInt() == 0) {
            null
        } else {
            val size = parcel.readInt()
            val analyticsData = LinkedHashMap<String, String>(size)
            repeat(size) {
                analyticsData[parcel.readString()!!] = parcel.readString()!!
            }
            analyticsData
        },
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeInt(pageId)
        parcel.writeLong(templateId)
        parcel.writeString(analyticsName)
        // For example, null is written as 0, while the map {a=b} is written as 1, 1, a, b.
        if (analyticsData == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(analyticsData.size)
            analyticsData.entries.forEach { (key, value) ->
                parcel.writeString(key)
                parcel.writeString(value)
            }
        }
        // The boolean is stored as an int and read back as true for any nonzero value.
        parcel.writeInt(if (developerModeOn) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PageDeviceTab> {
        override fun createFromParcel(parcel: Parcel): PageDeviceTab {
            return PageDeviceTab(parcel)
        }

        override fun newArray(size: Int): Array<PageDeviceTab?> {
            return arrayOfNulls(size)
        }
    }

}
