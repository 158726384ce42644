/*
 * Holds organizations and WelteRa tiles in one object that Gson can map from short JSON keys and
 * that Android can pass as a Parcelable. writeToParcel and CREATOR.createFromParcel must stay in
 * step: each list goes as its size followed by its elements, organizations first, then tiles.
 */
package controls.refresh

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.organization.Organization
import cc.zenbefen.model.core.widget.weltera.WelteRa
import com.google.gson.annotations.SerializedName

data class ControlsCache(
    @SerializedName("e")
    val organizations: ArrayList<Organization> = ArrayList(),
    @SerializedName("f")
    val tiles: ArrayList<WelteRa> = ArrayList()
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The count tells createFromParcel how many elements to read back; an empty list writes
        // only a zero.
        out.writeInt(organizations.size)
        for (org in organizations) {
            out.writeParcelable(org, flags)
        }
        out.writeInt(tiles.size)
        for (tiles in tiles) {
            out.writeParcelable(tiles, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ControlsCache> = object : Parcelable.Creator<ControlsCache> {
            public override fun createFromParcel(parcel: Parcel): ControlsCache {
                return ControlsCache(
                    ArrayList<Organization>().apply {
                        val cnt = parcel.readInt()
                        for (i in 0 until cnt) {
                            // The non-null assertion throws if a null element comes back, so
                            // neither list may hold null when it is written.
                            add(parcel.readParcelable<Organization>(ControlsCache::class.java.classLoader)!!)
                        }
                    },
                    ArrayList<WelteRa>().apply {
                        val cnt = parcel.readInt()
                        for (i in 0 until cnt) {
                            add(parcel.readParcelable<WelteRa>(ControlsCache::class.java.classLoader)!!)
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<ControlsCache?> {
                return arrayOfNulls(size)
            }
        }
    }
}
