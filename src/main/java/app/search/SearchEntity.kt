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
 * Search hit wrapping one DTO type. Every case exposes id as Long and orgId as Int, so callers
 * need not know the DTO.
 */
sealed class SearchEntity : Parcelable {

    abstract val id: Long

    abstract val orgId: Int

    /**
     * Each case parcels only its DTO. Subclass identity comes from which CREATOR reads it, so
     * every case needs its own CREATOR.
     */
    data class Device(val device: DeviceSearchDTO) : SearchEntity() {

        override val id get() = device.id.toLong()

        override val orgId get() = device.orgId

        override fun describeContents() = 0

        /**
         * writeParcelable also stores the DTO's class name, which readParcelable resolves with
         * this class's loader.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(device, flags)
        }

        @Suppress("UNUSED")
        class DeviceCreator : Parcelable.Creator<Device> {
            /**
             * The non-null assertion throws if the parcel holds a null in this slot.
             */
            override fun createFromParcel(parcel: Parcel) = Device(
                    parcel.readParcelable<DeviceSearchDTO>(Device::class.java.classLoader)!!)

            override fun newArray(size: Int): Array<Device?> = arrayOfNulls(size)
        }

        companion object {
            /**
             * JvmField makes CREATOR a static field on the class, where Android looks for it.
             */
            @JvmField
            val CREATOR = DeviceCreator()
        }

    }

    data class Order(val order: OrderSearchDTO) : SearchEntity() {

        override val id get() = order.id

        override val orgId get() = order.orgId

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(order, flags)
        }

        @Suppress("UNUSED")
        class OrderCreator : Parcelable.Creator<Order> {
            override fun createFromParcel(parcel: Parcel) = Order(
                    parcel.readParcelable<OrderSearchDTO>(Order::class.java.classLoader)!!)

            override fun newArray(size: Int): Array<Order?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR = OrderCreator()
        }

    }

    data class OrgLocation(val location: OrgLocationSearchDTO) : SearchEntity() {

        override val id get() = location.id.toLong()

        override val orgId get() = location.orgId

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(location, flags)
        }

        @Suppress("UNUSED")
        class OrgLocationCreator : Parcelable.Creator<OrgLocation> {
            override fun createFromParcel(parcel: Parcel) = OrgLocation(
                    parcel.readParcelable<OrgLocationSearchDTO>(OrgLocation::class.java.classLoader)!!)

            override fun newArray(size: Int): Array<OrgLocation?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR = OrgLocationCreator()
        }

    }

    data class Organization(val organization: OrganizationSearchDTO) : SearchEntity() {

        /**
         * The organization id is an Int, widened here to fit the Long id.
         */
        override val id get() = organization.id.toLong()

        // An organization is its own org
        override val orgId get() = organization.id

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(organization, flags)
        }

        @Suppress("UNUSED")
        class OrganizationCreator : Parcelable.Creator<Organization> {
            override fun createFromParcel(parcel: Parcel) = Organization(
                    parcel.readParcelable<OrganizationSearchDTO>(Organization::class.java.classLoader)!!)

            override fun newArray(size: Int): Array<Organization?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR = OrganizationCreator()
        }

    }

    data class Tour(val tour: TourSearchDTO) : SearchEntity() {

        override val id get() = tour.id

        override val orgId get() = tour.orgId

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(tour, flags)
        }

        @Suppress("UNUSED")
        class TourCreator : Parcelable.Creator<Tour> {
            override fun createFromParcel(parcel: Parcel) = Tour(
                    parcel.readParcelable<TourSearchDTO>(Tour::class.java.classLoader)!!)

            override fun newArray(size: Int): Array<Tour?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR = TourCreator()
        }

    }

    /**
     * Parcels the same way as the other cases: only the wrapped DTO is written.
     */
    class UserEntity(val user: UserSearchDTO) : SearchEntity() {

        override val id get() = user.id

        override val orgId get() = user.orgId

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(user, flags)
        }

        @Suppress("UNUSED")
        class UserEntityCreator : Parcelable.Creator<UserEntity> {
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
