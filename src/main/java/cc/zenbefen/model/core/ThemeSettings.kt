/*
 * Holds a theme version string with an optional array of cover strings and makes it Parcelable.
 * equals and hashCode are written by hand so that value equality covers the array's elements.
 * CREATOR reads the version and array back in the order writeToParcel writes them.
 */
package cc.zenbefen.model.core

import android.os.Parcel
import android.os.Parcelable

data class ThemeSettings(val version: String, val covers: Array<String?>?) : Parcelable {

    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        other as ThemeSettings
        if (version != other.version) {
            return false
        }
        // Both arrays null counts as equal, while exactly one null counts as unequal.
        if (covers != null) {
            if (other.covers == null) {
                return false
            }
            if (!covers.contentEquals(other.covers)) {
                return false
            }
        } else if (other.covers != null) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = version.hashCode()
        // Null covers add 0, and contentHashCode gives arrays with equal content the same hash, as
        // equals requires.
        result = 31 * result + (covers?.contentHashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, i: Int) {
        out.writeString(version)
        out.writeStringArray(covers)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ThemeSettings> = object : Parcelable.Creator<ThemeSettings> {
            override fun createFromParcel(parcel: Parcel): ThemeSettings {
                // The version is non-null, so a null string at that position throws at the !!
                // assertion.
                return ThemeSettings(
                    parcel.readString()!!,
                    parcel.createStringArray()
                )
            }

            override fun newArray(i: Int): Array<ThemeSettings?> {
                return arrayOfNulls(i)
            }
        }
    }
}
