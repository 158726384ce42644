/*
 * Holds one comment left at a destination: its text, image strings, author and time, all of them
 * optional. It supports copying, equality and hashing that compare the image array by content, and
 * parcelling that writes and reads the four fields in one fixed order.
 */
package cc.zenbefen.model.core.tracking

import android.os.Parcel
import android.os.Parcelable

import java.time.ZonedDateTime

data class DestinationComment(
    val comment: String?,
    val commentImages: Array<String>?,
    val commentator: String?,
    val commentedAt: ZonedDateTime?
) : Parcelable {

    /**
     * Builds a new instance from an existing one's four fields; DestinationDeviceData uses it to
     * copy its comment.
     */
    internal constructor(comment: DestinationComment) : this(
        comment.comment,
        comment.commentImages,
        comment.commentator,
        comment.commentedAt
            )

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other?.javaClass != javaClass -> false
        comment != (other as DestinationComment).comment -> false
        // If this has images, a null array on the other side returns false, otherwise the contents
        // are compared. If this has none, the elvis branch reports a mismatch only when the other
        // has images.
        commentImages?.let { !it.contentEquals(other.commentImages ?: return false) } ?: (other.commentImages != null) -> false
        commentator != other.commentator -> false
        commentedAt != other.commentedAt -> false

        else -> true
    }

    override fun hashCode(): Int {
        var result = comment?.hashCode() ?: 0
        // contentHashCode matches the content comparison in equals, so equal comments produce
        // equal hashes.
        result = 31 * result + (commentImages?.contentHashCode() ?: 0)
        result = 31 * result + (commentator?.hashCode() ?: 0)
        result = 31 * result + (commentedAt?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DestinationComment(comment=$comment, commentImages=${commentImages.contentToString()}, commentator=$commentator, commentedAt=$commentedAt)"
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(comment)
            writeStringArray(commentImages)
            writeString(commentator)
            writeSerializable(commentedAt)
        }
    }

    companion object CREATOR : Parcelable.Creator<DestinationComment> {
        override fun createFromParcel(parcel: Parcel): DestinationComment {
            return DestinationComment(
                comment = parcel.readString(),
                commentImages = parcel.createStringArray(),
                commentator = parcel.readString(),
                commentedAt = parcel.readSerializable() as ZonedDateTime?
                          )
        }

        override fun newArray(size: Int): Array<DestinationComment?> {
            return arrayOfNulls(size)
        }
    }
}
