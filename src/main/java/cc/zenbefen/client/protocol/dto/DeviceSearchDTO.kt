/*
 * Holds one device search result with its product, organization and owner details, and lets it
 * pass through an Android Parcel. writeToParcel writes the eighteen fields in constructor order,
 * and Creator.createFromParcel reads them back in that same order, so the two must change
 * together. status crosses as its enum name, and productHierarchy crosses as an int array that may
 * be null.
 */
package cc.zenbefen.client.protocol.dto

import android.os.Parcel
import android.os.Parcelable

import cc.zenbefen.model.core.enums.Status

data class DeviceSearchDTO(
    val id: Int,
    val productId: Int,
    val orgId: Int,
    val name: String?,
    val token: String?,
    val status: Status = Status.OFFLINE,
    val activatedAt: Long,
    val lastReportedAt: Long,
    val iconName: String?,
    val color: Int,
    val productName: String?,
    val productLogoUrl: String?,
    val productHierarchy: IntArray?,
    val orgName: String?,
    val ownerName: String?,
    val ownerEmail: String?,
    val ownerId: Long,
    val ownerOrgId: Int
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceSearchDTO> = Creator()
    }

    class Creator : Parcelable.Creator<DeviceSearchDTO> {
        /**
         * Each read must match the type and position of the write in writeToParcel; one wrong step
         * shifts every later field.
         */
        override fun createFromParcel(parcel: Parcel) = DeviceSearchDTO(
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            Status.valueOf(parcel.readString()!!),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.createIntArray(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readInt(),
        )

        override fun newArray(size: Int) = arrayOfNulls<DeviceSearchDTO>(size)
    }

    // Compares productHierarchy by content rather than by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Rejects null and any other class before the cast below.
        if (javaClass != other?.javaClass) return false
        other as DeviceSearchDTO
        if (id != other.id) return false
        if (productId != other.productId) return false
        if (orgId != other.orgId) return false
        if (name != other.name) return false
        if (token != other.token) return false
        if (status != other.status) return false
        if (activatedAt != other.activatedAt) return false
        if (lastReportedAt != other.lastReportedAt) return false
        if (iconName != other.iconName) return false
        if (color != other.color) return false
        if (productName != other.productName) return false
        if (productLogoUrl != other.productLogoUrl) return false
        // Two null hierarchies count as equal; null against an array does not.
        if (!productHierarchy.contentEquals(other.productHierarchy)) return false
        if (orgName != other.orgName) return false
        if (ownerName != other.ownerName) return false
        if (ownerEmail != other.ownerEmail) return false
        if (ownerId != other.ownerId) return false
        return ownerOrgId == other.ownerOrgId
    }

    override fun hashCode(): Int {
        // Mixes the fields with multiplier 31 in the same order as equals, using 0 for null
        // strings and contentHashCode for the array, so equal objects hash alike.
        var result = id
        result = 31 * result + productId
        result = 31 * result + orgId
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (token?.hashCode() ?: 0)
        result = 31 * result + status.hashCode()
        result = 31 * result + activatedAt.hashCode()
        result = 31 * result + lastReportedAt.hashCode()
        result = 31 * result + (iconName?.hashCode() ?: 0)
        result = 31 * result + color
        result = 31 * result + (productName?.hashCode() ?: 0)
        result = 31 * result + (productLogoUrl?.hashCode() ?: 0)
        result = 31 * result + productHierarchy.contentHashCode()
        result = 31 * result + (orgName?.hashCode() ?: 0)
        result = 31 * result + (ownerName?.hashCode() ?: 0)
        result = 31 * result + (ownerEmail?.hashCode() ?: 0)
        result = 31 * result + ownerId.hashCode()
        result = 31 * result + ownerOrgId
        return result
    }

    /**
     * The flags argument i is not used; out.run sends each write to the parcel.
     */
    override fun writeToParcel(out: Parcel, i: Int) = out.run {
        writeInt(id)
        writeInt(productId)
        writeInt(orgId)
        writeString(name)
        writeString(token)
        writeString(status.name)
        writeLong(activatedAt)
        writeLong(lastReportedAt)
        writeString(iconName)
        writeInt(color)
        writeString(productName)
        writeString(productLogoUrl)
        writeIntArray(productHierarchy)
        writeString(orgName)
        writeString(ownerName)
        writeString(ownerEmail)
        writeLong(ownerId)
        writeInt(ownerOrgId)
    }

    /**
     * 0 means no special contents such as file descriptors, which fits fields that are only
     * numbers, strings and an int array.
     */
    override fun describeContents(): Int {
        return 0
    }
}
