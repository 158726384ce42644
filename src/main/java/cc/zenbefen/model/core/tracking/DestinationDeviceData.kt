/*
 * Bundles a driver mark, a visited status and an overall status for a destination, along with an
 * optional comment. The enums travel through a Parcel by name and are restored with valueOf. The
 * comment is nested inline behind a presence flag, so writeToParcel and createFromParcel must keep
 * the same field order.
 */
package cc.zenbefen.model.core.tracking

import android.os.Parcel
import android.os.Parcelable

import cc.zenbefen.model.core.tracking.enums.DestinationStatus
import cc.zenbefen.model.core.tracking.enums.DriverMark
import cc.zenbefen.model.core.tracking.enums.VisitedStatus

data class DestinationDeviceData(
    val driverMark: DriverMark,
    val visitedStatus: VisitedStatus,
    val comment: DestinationComment?,
    val status: DestinationStatus
) : Parcelable {

    /**
     * Copies the comment through DestinationComment's copy constructor; the enum values are
     * shared, since enum constants are singletons.
     */
    internal constructor(data: DestinationDeviceData) : this(
        data.driverMark,
        data.visitedStatus,
        data.comment?.let(::DestinationComment),
        data.status
            )

    override fun equals(other: Any?) = when {
        this === other -> true
        other !is DestinationDeviceData -> false
        driverMark != other.driverMark -> false
        visitedStatus != other.visitedStatus -> false
        // Delegates to DestinationComment.equals, which compares the image arrays by content.
        comment != other.comment -> false
        status != other.status -> false

        else -> true
    }

    override fun hashCode(): Int {
        var result = driverMark.hashCode()
        result = 31 * result + visitedStatus.hashCode()
        result = 31 * result + (comment?.hashCode() ?: 0)
        result = 31 * result + status.hashCode()
        return result
    }

    override fun toString(): String {
        return "DestinationDeviceData(driverMark=$driverMark, visitedStatus=$visitedStatus, comment=$comment, status=$status)"
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            // Only the constant's name is stored, and valueOf throws if that name no longer
            // matches a constant.
            writeString(driverMark.name)
            writeString(visitedStatus.name)
            // For example, a null comment writes a 0 and nothing else, and the status name follows
            // directly after it.
            if (comment == null) {
                writeInt(0)
            } else {
                writeInt(1)
                comment.writeToParcel(out, flags)
            }
            writeString(status.name)
        }
    }

    companion object CREATOR : Parcelable.Creator<DestinationDeviceData> {
        /**
         * Reads the fields in write order, and the flag decides whether the nested comment is
         * read.
         */
        override fun createFromParcel(parcel: Parcel): DestinationDeviceData {
            return DestinationDeviceData(
                driverMark = DriverMark.valueOf(parcel.readString()!!),
                visitedStatus = VisitedStatus.valueOf(parcel.readString()!!),
                comment = if (parcel.readInt() == 0) null else DestinationComment.createFromParcel(parcel),
                status = DestinationStatus.valueOf(parcel.readString()!!)
                                        )
        }

        override fun newArray(size: Int): Array<DestinationDeviceData?> {
            return arrayOfNulls(size)
        }
    }
}
