/*
 * Holds a cover image as a required URL plus an optional asset name, and parcels both strings in
 * that order so the creator can read them back the same way.
 */
package app.automation.state

import android.os.Parcel
import android.os.Parcelable

data class AutomationCoverImage(
    val url: String,
    val asset: String? = null,
) : Parcelable {

    /**
     * Uses asset whenever it is non-null, otherwise falls back to url.
     */
    fun getResolvedSource(): String = asset ?: url

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
        out.writeString(asset)
    }

    class AutomationCoverImageCreator : Parcelable.Creator<AutomationCoverImage> {
        override fun createFromParcel(parcel: Parcel): AutomationCoverImage {
            return AutomationCoverImage(
                url = parcel.readString()!!,
                asset = parcel.readString(),
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<AutomationCoverImage>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AutomationCoverImage> = AutomationCoverImageCreator()
    }
}
