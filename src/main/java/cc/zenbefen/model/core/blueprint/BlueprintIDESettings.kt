/*
 * Parcelable holder for an IDE type, a mail file URL and an optional projectRepoUrl, written and
 * read as three strings in the same order.
 */
package cc.zenbefen.model.core.blueprint

import android.os.Parcel
import android.os.Parcelable

data class BlueprintIDESettings(val type: BlueprintIDEType, val mailFileUrl: String, val projectRepoUrl: String?) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Stored by enum name and restored with valueOf, which throws if the name matches no
        // constant.
        out.writeString(type.name)
        out.writeString(mailFileUrl)
        // Nullable, so the read side keeps readString's result as is instead of asserting
        // non-null.
        out.writeString(projectRepoUrl)
    }

    class Creator : Parcelable.Creator<BlueprintIDESettings> {
        override fun createFromParcel(parcel: Parcel): BlueprintIDESettings {
            return BlueprintIDESettings(
                type = BlueprintIDEType.valueOf(parcel.readString()!!),
                mailFileUrl = parcel.readString()!!,
                projectRepoUrl = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<BlueprintIDESettings?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BlueprintIDESettings> = Creator()
    }
}
