/*
 * Holds a name and a type and carries them through an Android Parcel as two strings.
 */
package cc.zenbefen.model.core.device

import android.os.Parcel
import android.os.Parcelable

data class MetaElement(val name: String, val type: String) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(name)
        writeString(type)
    }

    companion object CREATOR : Parcelable.Creator<MetaElement> {
        /**
         * Reads name before type, the order writeToParcel uses; a null string fails the non-null
         * assertion.
         */
        override fun createFromParcel(parcel: Parcel) =
            MetaElement(parcel.readString()!!, parcel.readString()!!)

        override fun newArray(size: Int): Array<MetaElement?> = arrayOfNulls(size)
    }
}
