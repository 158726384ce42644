/*
 * Holds a navigation profile plus an optional ETA type, compares them by value, and carries them
 * through an Android Parcel. The profile is always present, while a null ETA type is allowed.
 * writeToParcel and CREATOR must keep the same field order: the profile first, then a 0/1 presence
 * int, then the ETA fields only when that int is 1.
 */
package app.geo.search

import android.os.Parcel
import android.os.Parcelable
import app.geo.navigation.NavigationProfile

class SearchNavigationOptions(
    val navigationProfile: NavigationProfile,
    val etaType: EtaType?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // A null other gives a null class here, so it returns false without reaching the cast
        // below.
        if (other?.javaClass != SearchNavigationOptions::class.java) {
            return false
        }

        other as SearchNavigationOptions

        if (navigationProfile != other.navigationProfile) {
            return false
        }
        if (etaType != other.etaType) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = navigationProfile.hashCode()
        // A null ETA type adds 0, so two instances that equals treats as equal get the same hash.
        result = 31 * result + (etaType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SearchNavigationOptions(navigationProfile=$navigationProfile, etaType=$etaType)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeParcelable(navigationProfile, flags)

            // The presence flag lets the reader tell a null ETA type apart from a written one.
            if (etaType == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // The ETA fields are written inline, not through writeParcelable, so the reader
                // must call EtaType.CREATOR directly instead of readParcelable.
                etaType.writeToParcel(out, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchNavigationOptions> {
            // Reads in the write order; the !! throws if the profile comes back null.
            override fun createFromParcel(parcel: Parcel) = SearchNavigationOptions(
                navigationProfile = parcel.readParcelable<NavigationProfile>(SearchNavigationOptions::class.java.classLoader)!!,
                etaType = if (parcel.readInt() == 0) {
                    null
                } else {
                    EtaType.CREATOR.createFromParcel(parcel)
                }
            )

            override fun newArray(size: Int): Array<out SearchNavigationOptions?> {
                return arrayOfNulls(size)
            }
        }
    }

}
