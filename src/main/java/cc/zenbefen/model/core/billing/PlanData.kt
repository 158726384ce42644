/*
 * Carries a billing plan's texts, a visible count and an array of PlanDescription entries. Gson
 * fills it from JSON using the SerializedName keys, and it passes between components as a
 * Parcelable. writeToParcel and createFromParcel must stay in step: three strings, the count, then
 * the array length followed by each entry.
 */
package cc.zenbefen.model.core.billing

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class PlanData(
    val name: String? = null,
    val subtitle: String? = null,
    val limit: String? = null,
    @SerializedName("fullDescVisCount") val fullDescriptionVisibleCount: Int = -1,
    @SerializedName("groupDesc") val groupDescription: Array<PlanDescription> = emptyArray(),
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<PlanData> {
        override fun createFromParcel(parcel: Parcel): PlanData {
            return PlanData(
                name = parcel.readString(),
                subtitle = parcel.readString(),
                limit = parcel.readString(),
                fullDescriptionVisibleCount = parcel.readInt(),
                groupDescription = Array(parcel.readInt()) { PlanDescription.createFromParcel(parcel) },
            )
        }

        override fun newArray(size: Int): Array<PlanData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(subtitle)
        out.writeString(limit)
        out.writeInt(fullDescriptionVisibleCount)
        // The length goes first so that createFromParcel knows how many entries to build. Each
        // entry then writes its own fields directly, which matches the inline read.
        out.writeInt(groupDescription.size)
        groupDescription
            .forEach { description -> description.writeToParcel(out, flags) }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PlanData

        if (name != other.name) return false
        if (subtitle != other.subtitle) return false
        if (limit != other.limit) return false
        if (fullDescriptionVisibleCount != other.fullDescriptionVisibleCount) return false
        // contentEquals compares the entries pairwise using PlanDescription's data-class equals,
        // whereas a plain array comparison would only check identity.
        if (!groupDescription.contentEquals(other.groupDescription)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + (limit?.hashCode() ?: 0)
        result = 31 * result + fullDescriptionVisibleCount
        result = 31 * result + groupDescription.contentHashCode()
        return result
    }
}
