/*
 * Carries one organisation location search hit, with its owner and coordinates, between Android
 * components. It does this by writing its fields into a Parcel and rebuilding them through CREATOR
 * in the same order.
 */
package cc.zenbefen.client.protocol.dto

import android.os.Parcel
import android.os.Parcelable

data class OrgLocationSearchDTO(

    val id: Int,
    val orgId: Int,

    val name: String?,
    val country: String?,
    val fullAddress: String?,

    val ownerEmail: String?,
    val ownerName: String?,
    val orgName: String?,

    val ownerId: Long,
    val ownerOrgId: Int,

    val lat: Double,
    val lon: Double

) : Parcelable {

    /**
     * Zero, since no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written by position with no tags, so this order and each write type must match
     * the reads in createFromParcel one for one. A mismatch silently shifts every later value.
     */
    override fun writeToParcel(o: Parcel, flags: Int) {
        o.writeInt(id)
        o.writeInt(orgId)

        o.writeString(name)
        o.writeString(country)
        o.writeString(fullAddress)

        o.writeString(ownerEmail)
        o.writeString(ownerName)
        o.writeString(orgName)

        o.writeLong(ownerId)
        o.writeInt(ownerOrgId)

        o.writeDouble(lat)
        o.writeDouble(lon)
    }

    /**
     * Named CREATOR so Android finds it as the static creator field when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<OrgLocationSearchDTO> {
        override fun createFromParcel(parcel: Parcel): OrgLocationSearchDTO {
            return OrgLocationSearchDTO(
                parcel.readInt(),
                parcel.readInt(),

                parcel.readString(),
                parcel.readString(),
                parcel.readString(),

                parcel.readString(),
                parcel.readString(),
                parcel.readString(),

                parcel.readLong(),
                parcel.readInt(),

                parcel.readDouble(),
                parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<OrgLocationSearchDTO?> {
            return arrayOfNulls(size)
        }
    }
}
