/*
 * Wraps the search result DTOs (device, order, org location, organization, tour, user) in one
 * sealed hierarchy, so callers can treat any hit through a shared Long id and Int orgId. Each
 * subclass parcels only its wrapped DTO and has its own CREATOR. Parcel.writeParcelable records
 * the concrete class name, so a SearchEntity written that way comes back as the same subclass. The
 * DTOs must themselves be Parcelable for writeParcelable and readParcelable to work.
 */
package app.search

import android.os.Parcel
import android.os.Parcelable
import cc.zenbefen.client.protocol.dto.DeviceSearchDTO
import cc.zenbefen.client.protocol.dto.OrderSearchDTO
import cc.zenbefen.client.protocol.dto.OrgLocationSearchDTO
import cc.zenbefen.client.protocol.dto.OrganizationSearchDTO
import cc.zenbefen.client.protocol.dto.TourSearchDTO
import cc.zenbefen.client.protocol.dto.UserSearchDTO

/**
 * A `when` over a SearchEntity can be exhaustive without an else branch because the class is
 * sealed.
 */
sealed class SearchEntity : Parcelable {

    /**
     * The shared id type is Long, so DTO ids of another type are widened with toLong in the
     * subclasses.
     */
    abstract val id: Long

    abstract val orgId: Int

    data class DeviceEntity(val device: DeviceSearchDTO) : SearchEntity() {

        /**
         * toLong brings the device id to the Long type that every subclass exposes.
         */
        override val id get() = device.id.toLong()

        override val orgId get() = device.orgId

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            // Only the DTO is written, so the parcel layout is whatever DeviceSearchDTO writes,
            // preceded by its class name.
            out.writeParcelable(device, flags)
        }

        @Suppress("UNUSED")
        class DeviceEntityCreator : Parcelable.Creator<DeviceEntity> {
            /**
             * The subclass's class loader resolves the DTO class. The `!!` throws
             * NullPointerException if the parcel held null at this slot.
             */
            override fun createFromParcel(parcel: Parcel) = DeviceEntity(
                    parcel.readParcelable<DeviceSearchDTO>(DeviceEntity::class.java.classLoader)!!)

            override fun newArray(size: Int): Array<DeviceEntity?> = arrayOfNulls(size)
        }

        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by reflection when it
         * unparcels this class. Each subclass repeats this pattern.
         */
        companion object {
            @JvmField
            val CREATOR = DeviceEntityCreator()
        }

    }

    data class OrderEntity(val order: OrderSearchDTO) : SearchEntity() {

        /**
         * The order id is returned without conversion, so OrderSearchDTO's id is already a Long.
         */
        override val id get() = order.id

        override val orgId get() = order.orgId

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(order, flags)
        }

        @Suppress("UNUSED")
        class OrderEntityCreator : Parcelable.Creator<OrderEntity> {
            override fun createFromParcel(parcel: Parcel) = OrderEntity(
                    parcel.readParcelable<OrderSearchDTO>(OrderEntity::class.java.classLoader)!!)

            override fun newArray(size: Int): Array<OrderEntity?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR = OrderEntityCreator()
        }

    }

    data class OrgLocationEntity(val location: OrgLocationSearchDTO) : SearchEntity() {

        /**
         * The location id is widened the same way as the device id.
         */
        override val id get() = location.id.toLong()

        override val orgId get() = location.orgId

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(location, flags)
        }

        @Suppress("UNUSED")
        class OrgLocationEntityCreator : Parcelable.Creator<OrgLocationEntity> {
            override fun createFromParcel(parcel: Parcel) = OrgLocationEntity(
                    parcel.readParcelable<OrgLocationSearchDTO>(OrgLocationEntity::class.java.classLoader)!!)

            override fun newArray(size: Int): Array<OrgLocationEntity?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR = OrgLocationEntityCreator()
        }

    }

    /**
     * orgId comes from the organization's own id, not from a separate field.
     */
    data class OrganizationEntity(val organization: OrganizationSearchDTO) : SearchEntity() {

        /**
         * id and orgId are both taken from organization.id, so for this subclass they are always
         * the same number.
         */
        override val id get() = organization.id.toLong()

        // An organization is its own org
        override val orgId get() = organization.id

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(organization, flags)
        }

        @Suppress("UNUSED")
        class OrganizationEntityCreator : Parcelable.Creator<OrganizationEntity> {
            override fun createFromParcel(parcel: Parcel) = OrganizationEntity(
                    parcel.readParcelable<OrganizationSearchDTO>(OrganizationEntity::class.java.classLoader)!!)

            override fun newArray(size: Int): Array<OrganizationEntity?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR = OrganizationEntityCreator()
        }

    }

    data class TourEntity(val tour: TourSearchDTO) : SearchEntity() {

        /**
         * Tour ids, like order ids, are already Long.
         */
        override val id get() = tour.id

        override val orgId get() = tour.orgId

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(tour, flags)
        }

        @Suppress("UNUSED")
        class TourEntityCreator : Parcelable.Creator<TourEntity> {
            override fun createFromParcel(parcel: Parcel) = TourEntity(
                    parcel.readParcelable<TourSearchDTO>(TourEntity::class.java.classLoader)!!)

            override fun newArray(size: Int): Array<TourEntity?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR = TourEntityCreator()
        }

    }

    data class UserEntity(val user: UserSearchDTO) : SearchEntity() {

        /**
         * User ids are returned as they are, with no conversion.
         */
        override val id get() = user.id

        override val orgId get() = user.orgId

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(user, flags)
        }

        @Suppress("UNUSED")
        class UserEntityCreator : Parcelable.Creator<UserEntity> {
            /**
             * This is the same read-back pattern as the other creators. A parcel whose DTO class
             * this loader can't find fails here.
             */
            override fun createFromParcel(parcel: Parcel) = UserEntity(
                    parcel.readParcelable<UserSearchDTO>(UserEntity::class.java.classLoader)!!)

            override fun newArray(size: Int): Array<UserEntity?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR = UserEntityCreator()
        }

    }

}
