/*
 * Holds a blueprint's publishing metadata as an immutable value that can cross Android component
 * boundaries inside a Parcel. Equality and hashing are written by hand so that the four array
 * fields compare by their elements. writeToParcel emits the fields in declaration order, and
 * Creator.createFromParcel reads them back in that same order. Any field added, removed or moved
 * must change both methods together, or every later read lands on the wrong value.
 */
package cc.zenbefen.model.core.blueprint

import android.os.Parcel
import android.os.Parcelable

data class BlueprintSettings(

    val name: String,

    val description: String?,

    val categories: Array<BlueprintCategory>,

    val tags: Array<String>,

    val templateLogoUrl: String?,

    val coverImageUrl: String?,

    val screenshots: Array<String>,

    val tutorialFileUrl: String?,

    val isMultiFileProject: Boolean,

    val isDynamicProvisioning: Boolean,

    val ideSettings: Array<BlueprintIDESettings>,

    val contactName: String?,

    val contactCompanyName: String?,

    val contactEmail: String?,

    val seenInPublic: Boolean,

    val issueRepoUrl: String?,

    val forumProfileUrl: String?,

    val forumTopicUrl: String?
) : Parcelable {

    // Arrays are compared and hashed by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BlueprintSettings

        if (name != other.name) return false
        if (description != other.description) return false
        if (!categories.contentEquals(other.categories)) return false
        if (!tags.contentEquals(other.tags)) return false
        if (templateLogoUrl != other.templateLogoUrl) return false
        if (coverImageUrl != other.coverImageUrl) return false
        if (!screenshots.contentEquals(other.screenshots)) return false
        if (tutorialFileUrl != other.tutorialFileUrl) return false
        if (isMultiFileProject != other.isMultiFileProject) return false
        if (isDynamicProvisioning != other.isDynamicProvisioning) return false
        if (!ideSettings.contentEquals(other.ideSettings)) return false
        if (contactName != other.contactName) return false
        if (contactCompanyName != other.contactCompanyName) return false
        if (contactEmail != other.contactEmail) return false
        if (seenInPublic != other.seenInPublic) return false
        if (issueRepoUrl != other.issueRepoUrl) return false
        if (forumProfileUrl != other.forumProfileUrl) return false
        if (forumTopicUrl != other.forumTopicUrl) return false

        return true
    }

    override fun hashCode(): Int {
        // Each step multiplies the running value by 31 and adds the next field's hash, with null
        // fields adding 0. For example, a name hash of 2 and a null description give 2 * 31 + 0 =
        // 62 after the second step.
        var result = name.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + categories.contentHashCode()
        result = 31 * result + tags.contentHashCode()
        result = 31 * result + (templateLogoUrl?.hashCode() ?: 0)
        result = 31 * result + (coverImageUrl?.hashCode() ?: 0)
        result = 31 * result + screenshots.contentHashCode()
        result = 31 * result + (tutorialFileUrl?.hashCode() ?: 0)
        result = 31 * result + isMultiFileProject.hashCode()
        result = 31 * result + isDynamicProvisioning.hashCode()
        result = 31 * result + ideSettings.contentHashCode()
        result = 31 * result + (contactName?.hashCode() ?: 0)
        result = 31 * result + (contactCompanyName?.hashCode() ?: 0)
        result = 31 * result + (contactEmail?.hashCode() ?: 0)
        result = 31 * result + seenInPublic.hashCode()
        result = 31 * result + (issueRepoUrl?.hashCode() ?: 0)
        result = 31 * result + (forumProfileUrl?.hashCode() ?: 0)
        result = 31 * result + (forumTopicUrl?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(description)
        // The count goes first so the reader can size its array before reading each category back
        // by name.
        parcel.writeInt(categories.size)
        categories.forEach { parcel.writeString(it.name) }
        parcel.writeStringArray(tags)
        parcel.writeString(templateLogoUrl)
        parcel.writeString(coverImageUrl)
        parcel.writeStringArray(screenshots)
        parcel.writeString(tutorialFileUrl)
        // Booleans are written as 1 or 0, and the reader treats any nonzero int as true.
        parcel.writeInt(if (isMultiFileProject) 1 else 0)
        parcel.writeInt(if (isDynamicProvisioning) 1 else 0)
        parcel.writeInt(ideSettings.size)
        // Each IDE setting writes itself in place after the count. BlueprintIDESettings.CREATOR
        // must consume exactly what this wrote, or every field after it is misread.
        ideSettings.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(contactName)
        parcel.writeString(contactCompanyName)
        parcel.writeString(contactEmail)
        parcel.writeInt(if (seenInPublic) 1 else 0)
        parcel.writeString(issueRepoUrl)
        parcel.writeString(forumProfileUrl)
        parcel.writeString(forumTopicUrl)
    }

    /**
     * Zero declares that no file descriptors are among the parcelled contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<BlueprintSettings> {
        override fun createFromParcel(parcel: Parcel): BlueprintSettings {
            // Arguments follow the constructor's parameter order and consume the parcel in
            // writeToParcel's order. The !! on name and on the string arrays throws a
            // NullPointerException if a null is read at those positions.
            return BlueprintSettings(
                parcel.readString()!!,
                parcel.readString(),
                kotlin.arrayOfNulls<BlueprintCategory>(parcel.readInt()).also { array ->
                    for (i in array.indices) {
                        // The loop fills every slot before requireNoNulls runs, so that call only
                        // narrows the array type.
                        array[i] = BlueprintCategory.valueOf(parcel.readString()!!)
                    }
                }.requireNoNulls(),
                parcel.createStringArray()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArray()!!,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                Array(parcel.readInt()) { BlueprintIDESettings.CREATOR.createFromParcel(parcel) },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an all-null array of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<BlueprintSettings?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BlueprintSettings> = Creator()
    }
}
