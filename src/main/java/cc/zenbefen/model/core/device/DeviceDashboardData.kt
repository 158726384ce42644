/*
 * Holds a device's dashboard snapshot (status, last report time, optional tags and optional
 * lifecycle status) and carries it across Android Parcel boundaries. writeToParcel writes the
 * fields in a fixed order and puts an int presence flag before each nullable field.
 * CREATOR.createFromParcel reads them back in exactly that order, so any change to one side must
 * be made on the other too. equals and hashCode compare tags by array contents, not by reference,
 * so two instances with equal tag elements match and hash alike.
 */
package cc.zenbefen.model.core.device

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.model.core.Tag
import cc.zenbefen.model.core.enums.Status

data class DeviceDashboardData(
    val status: Status,
    val lastReportedAt: Long,
    val tags: Array<Tag>? = null,
    val lifecycleStatus: LifecycleStatus? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeviceDashboardData> {
            override fun createFromParcel(parcel: Parcel): DeviceDashboardData {
                // The status travels as its enum name; the !! throws on a null string, and valueOf
                // throws if the name is not a Status constant.
                val status = Status.valueOf(parcel.readString()!!)
                val lastReportedAt = parcel.readLong()
                // A flag of 0 means tags was null; otherwise a count follows, then that many
                // parcelables, e.g. 1, 2, tagA, tagB.
                val tags = if (parcel.readInt() == 0) {
                     null
                } else {
                    // readParcelable can hand back null elements, so the cast to Array<Tag> is
                    // unchecked.
                    @Suppress("UNCHECKED_CAST")
                    Array(parcel.readInt()) { parcel.readParcelable<Tag>(DeviceDashboardData::class.java.classLoader) } as Array<Tag>
                }
                // lifecycleStatus is read inline through its own CREATOR with no class name,
                // matching writeToParcel, which calls its writeToParcel directly.
                val lifecycleStatus = if (parcel.readInt() != 0) {
                    LifecycleStatus.CREATOR.createFromParcel(parcel)
                } else {
                    null
                }
                return DeviceDashboardData(
                    status = status,
                    lastReportedAt = lastReportedAt,
                    tags = tags,
                    lifecycleStatus = lifecycleStatus
                )
            }

            override fun newArray(size: Int): Array<DeviceDashboardData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The tags array reference is passed straight through, so the new instance and its source
     * share one array.
     */
    constructor(data: DeviceDashboardData) : this(
        status = data.status,
        lastReportedAt = data.lastReportedAt,
        tags = data.tags,
        lifecycleStatus = data.lifecycleStatus
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DeviceDashboardData

        if (status != other.status) return false
        if (lastReportedAt != other.lastReportedAt) return false
        // Both null counts as equal; one null and one non-null does not; otherwise the elements
        // are compared pairwise.
        if (tags != null) {
            if (other.tags == null) return false
            if (!tags.contentEquals(other.tags)) return false
        } else if (other.tags != null) return false
        if (lifecycleStatus != other.lifecycleStatus) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + lastReportedAt.hashCode()
        result = 31 * result + (tags?.contentHashCode() ?: 0)
        result = 31 * result + (lifecycleStatus?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DeviceDashboardData(" +
                "status=$status, " +
                "lastReportedAt=$lastReportedAt, " +
                "tags=${tags.contentToString()}, " +
                "lifecycleStatus=$lifecycleStatus" +
                ")"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(status.name)

        out.writeLong(lastReportedAt)

        val tmpTags = this.tags
        if (tmpTags == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            val tmpTagsSize = tmpTags.size
            out.writeInt(tmpTagsSize)
            for (i in 0 until tmpTagsSize) {
                // writeParcelable also records each tag's class name, which readParcelable on the
                // read side relies on.
                out.writeParcelable(tmpTags[i], flags)
            }
        }

        val tmpLifecycleStatus = this.lifecycleStatus
        if (tmpLifecycleStatus == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // Written without a class name, so the reader must call LifecycleStatus.CREATOR
            // directly after the flag.
            tmpLifecycleStatus.writeToParcel(out, flags)
        }
    }
}
