/*
 * Models the states of the overview widget as a sealed hierarchy in which each case writes and
 * restores itself through hand-written Parcelable code. Each subclass exposes a static CREATOR
 * through @JvmField so the Android parcel machinery can find it. Each createFromParcel reads
 * fields in the same order its writeToParcel wrote them. The two singleton cases write a single
 * int marker and, on restore, read it back and return the same object instance.
 */
package cc.zenbefen.homescreenwidgets.overview.model

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.device.LogEvent
import cc.zenbefen.model.core.organization.Organization

// Parcelable state of the overview home-screen widget
sealed class OverviewState : Parcelable {
    object Loading : OverviewState() {
        @JvmField val CREATOR: Parcelable.Creator<Loading> = object : Parcelable.Creator<Loading> {
            // Reading the int consumes the marker that writeToParcel wrote, so the parcel position
            // stays aligned; the value is ignored and the singleton is returned.
            override fun createFromParcel(parcel: Parcel) = Loading.also { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<Loading>(size)
        }
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) { out.writeInt(1) }
    }

    data class Loaded(val organization: Organization) : OverviewState() {
        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Loaded> = object : Parcelable.Creator<Loaded> {
                // The organization is resolved with this class's class loader, and the non-null
                // assertion throws if the parcel held null.
                override fun createFromParcel(parcel: Parcel) = Loaded(parcel.readParcelable(Loaded::class.java.classLoader)!!)
                override fun newArray(size: Int) = arrayOfNulls<Loaded>(size)
            }
        }
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) { out.writeParcelable(organization, flags) }
    }

    data class Changing(val organization: Organization) : OverviewState() {
        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Changing> = object : Parcelable.Creator<Changing> {
                // Reads the organization exactly as Loaded does, since both cases write only that
                // one field.
                override fun createFromParcel(parcel: Parcel) = Changing(parcel.readParcelable(Changing::class.java.classLoader)!!)
                override fun newArray(size: Int) = arrayOfNulls<Changing>(size)
            }
        }
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) { out.writeParcelable(organization, flags) }
    }

    /**
     * Only this case carries device counts and an event list in addition to the organization.
     */
    data class Changed(
        val organization: Organization,
        val onlineDeviceCount: Int,
        val offlineDeviceCount: Int,
        val events: ArrayList<LogEvent>
    ) : OverviewState() {
        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Changed> = object : Parcelable.Creator<Changed> {
                @Suppress("UNCHECKED_CAST")
                override fun createFromParcel(parcel: Parcel): Changed {
                    val org = parcel.readParcelable<Organization>(Changed::class.java.classLoader)!!
                    val online = parcel.readInt()
                    val offline = parcel.readInt()
                    // The event count is written before the events themselves. For two events the
                    // parcel holds org, online, offline, 2, event, event, and the loop below reads
                    // exactly two back.
                    val size = parcel.readInt()
                    val list = ArrayList<LogEvent?>(size)
                    repeat(size) { list.add(parcel.readParcelable(Changed::class.java.classLoader)) }
                    return Changed(org, online, offline, list as ArrayList<LogEvent>)
                }
                override fun newArray(size: Int) = arrayOfNulls<Changed>(size)
            }
        }
        override fun describeContents() = 0
        /**
         * Field order here must match createFromParcel above: organization, online count, offline
         * count, event count, then each event in list order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(organization, flags)
            out.writeInt(onlineDeviceCount)
            out.writeInt(offlineDeviceCount)
            out.writeInt(events.size)
            events.forEach { out.writeParcelable(it, flags) }
        }
    }

    data class Error(val errorMessage: String? = null) : OverviewState() {
        companion object {
            @JvmField val CREATOR: Parcelable.Creator<Error> = object : Parcelable.Creator<Error> {
                // readString gives back null when a null errorMessage was written, so a missing
                // message round-trips as null.
                override fun createFromParcel(parcel: Parcel) = Error(parcel.readString())
                override fun newArray(size: Int) = arrayOfNulls<Error>(size)
            }
        }
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) { out.writeString(errorMessage) }
    }

    object NotAuthenticated : OverviewState() {
        @JvmField val CREATOR: Parcelable.Creator<NotAuthenticated> = object : Parcelable.Creator<NotAuthenticated> {
            // Follows the same marker-consuming pattern as Loading, returning the singleton after
            // reading the int.
            override fun createFromParcel(parcel: Parcel) = NotAuthenticated.also { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<NotAuthenticated>(size)
        }
        override fun describeContents() = 0
        override fun writeToParcel(out: Parcel, flags: Int) { out.writeInt(1) }
    }
}
