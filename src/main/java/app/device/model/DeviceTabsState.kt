/*
 * Keeps the tabs and the selected tab, which both default to the info tab alone. It flattens them
 * into a Parcel as a count, each tab in order, then the selection.
 */
package app.device.model

import android.os.Parcel
import android.os.Parcelable

data class DeviceTabsState (
    val tabs: Array<DeviceTab> = arrayOf(InfoDeviceTab),
    var selection: DeviceTab = InfoDeviceTab
) : Parcelable {
    /**
     * Reads the tab count, then that many tabs, then the selection, mirroring writeToParcel; the
     * selection's !! throws if it reads back null.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.let { p ->
            Array<DeviceTab?>(p.readInt()) { p.readParcelable(DeviceTabsState::class.java.classLoader) } as Array<DeviceTab>
        },
        parcel.readParcelable<DeviceTab?>(DeviceTabsState::class.java.classLoader)!!
    )

    override fun writeToParcel(out: Parcel, flags: Int) {
        val size = tabs.size
        out.writeInt(size)
        for (i in 0 until size) {
            out.writeParcelable(tabs[i], flags)
        }
        out.writeParcelable(selection, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeviceTabsState> {
        override fun createFromParcel(parcel: Parcel): DeviceTabsState {
            return DeviceTabsState(parcel)
        }

        override fun newArray(size: Int): Array<DeviceTabsState?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Overridden because a data class compares arrays by reference; contentEquals checks the tabs
     * element by element, and hashCode matches this with contentHashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeviceTabsState

        if (!tabs.contentEquals(other.tabs)) return false
        if (selection != other.selection) return false

        return true
    }

    override fun hashCode(): Int {
        var result = tabs.contentHashCode()
        result = 31 * result + selection.hashCode()
        return result
    }


}
