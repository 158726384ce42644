/*
 * Carries one tour search hit, with its status, time zone and start time, between Android
 * components. It writes its fields to a Parcel and reads them back in the same order through
 * CREATOR.
 */
package cc.zenbefen.client.protocol.dto

import android.os.Parcel
import android.os.Parcelable

import cc.zenbefen.model.core.tracking.enums.TourStatus

import java.time.ZoneId

data class TourSearchDTO(

    val id: Long,
    val orgId: Int,

    val name: String,
    val status: TourStatus,

    val deviceName: String?,
    val assigneeName: String?,

    val tz: ZoneId,
    val startedAt: Long

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(o: Parcel, flags: Int) {
        o.writeLong(id)
        o.writeInt(orgId)

        o.writeString(name)
        // Status travels as its constant name, and createFromParcel rebuilds it with valueOf,
        // which throws if the name matches no TourStatus constant.
        o.writeString(status.name)
        o.writeString(deviceName)
        o.writeString(assigneeName)

        // ZoneId is sent through Java serialization and cast back on read.
        o.writeSerializable(tz)
        o.writeLong(startedAt)
    }

    companion object CREATOR : Parcelable.Creator<TourSearchDTO> {
        override fun createFromParcel(parcel: Parcel): TourSearchDTO {
            return TourSearchDTO(
                parcel.readLong(),
                parcel.readInt(),

                parcel.readString()!!,
                TourStatus.valueOf(parcel.readString()!!),

                parcel.readString(),
                parcel.readString(),

                parcel.readSerializable() as ZoneId,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<TourSearchDTO?> {
            return arrayOfNulls(size)
        }
    }
}
