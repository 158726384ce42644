/*
 * Defines one search-query type per kind of record (tours, organizations, locations, devices,
 * orders, users), each holding the query text, the matching result DTOs and a filter map. Each
 * subtype turns its DTO list into display entities through toResults and can pass itself through
 * an Android Parcel. Every subtype writes its fields in a fixed order in writeToParcel, and its
 * CREATOR reads them back in exactly that order. Organizations and Users also carry an id, placed
 * between the list and the filter, so their parcel layout differs from the other four.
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
import cc.zenbefen.model.core.enums.DocType

/**
 * The sealed base hands only docType to SearchResult; the query, list and filter constructor
 * parameters are not kept here, so each subtype must declare them itself as properties.
 */
sealed class SearchQuery(
    override val docType: DocType,
    query: String,
    list: List<Parcelable>,
    filter: Map<String, String>
) : SearchResult(docType) {

    /**
     * Each subtype writes this string first in writeToParcel and reads it first in
     * createFromParcel.
     */
    abstract val query: String

    /**
     * Written as a pair count followed by key/value strings in iteration order; it is restored
     * into a mutableMapOf map, which keeps that order.
     */
    abstract val filter: Map<String, String>

    /**
     * Implementations map each DTO to one entity in list order, so an empty list gives an empty
     * array; the element type is nullable even though every slot the shown implementations fill is
     * non-null.
     */
    abstract fun toResults(): Array<SearchEntity?>

    /**
     * Tour results, tagged DocType.TOUR; its parcel layout is query, list, filter.
     */
    data class Tours(
        override val query: String,
        val list: List<TourSearchDTO>,
        override val filter: Map<String, String>
    ) : SearchQuery(DocType.TOUR, query, list, filter) {

        override fun toResults(): Array<SearchEntity?> {
            return list.map { SearchEntity.TourEntity(it) }.toTypedArray()
        }

        override fun describeContents(): Int = 0

        // Layout: query string, list count, each DTO, filter count, then key and value strings;
        // createFromParcel depends on this exact order.
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(query)
            // The count written before the elements tells the reader how many readParcelable calls
            // to make.
            out.writeInt(list.size)
            list.forEach { out.writeParcelable(it, flags) }
            // A second count is needed because the filter pairs follow the list directly, with no
            // other marker.
            out.writeInt(filter.size)
            filter.forEach {
                out.writeString(it.key)
                out.writeString(it.value)
            }
        }

        companion object CREATOR : Parcelable.Creator<Tours> {

            override fun createFromParcel(parcel: Parcel): Tours {
                // A null string in the parcel throws NullPointerException here instead of building
                // a Tours with a null query.
                val query = parcel.readString()!!
                val list = mutableListOf<TourSearchDTO>().apply {
                    repeat(times = parcel.readInt()) {
                        // The Tours class loader is passed so the stored TourSearchDTO class can
                        // be found; a null element fails on the not-null assertion.
                        add(parcel.readParcelable(Tours::class.java.classLoader)!!)
                    }
                }
                // Each repeat reads the key before the value, mirroring writeToParcel; a pair
                // count that does not match what was written shifts every later read.
                val filter = mutableMapOf<String, String>().apply {
                    repeat(times = parcel.readInt()) {
                        put(parcel.readString()!!, parcel.readString()!!)
                    }
                }

                return Tours(query, list, filter)
            }

            /**
             * Parcelable arrays start empty, so every slot of the returned array is null.
             */
            override fun newArray(size: Int): Array<out Tours?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Organization results; currentOrgId is written after the list and before the filter, so this
     * layout is not interchangeable with Tours.
     */
    data class Organizations(
        override val query: String,
        val list: List<OrganizationSearchDTO>,
        val currentOrgId: Int,
        override val filter: Map<String, String>
    ) : SearchQuery(DocType.ORG, query, list, filter) {

        override fun toResults(): Array<SearchEntity?> {
            return list.map { SearchEntity.OrganizationEntity(it) }.toTypedArray()
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(query)
            out.writeInt(list.size)
            list.forEach { out.writeParcelable(it, flags) }
            // Example: query "pump", two DTOs, id 7 and filter {status=open} give "pump", 2, DTO,
            // DTO, 7, 1, "status", "open".
            out.writeInt(currentOrgId)
            out.writeInt(filter.size)
            filter.forEach { (k, v) ->
                out.writeString(k)
                out.writeString(v)
            }
        }

        companion object CREATOR : Parcelable.Creator<Organizations> {
            override fun createFromParcel(parcel: Parcel): Organizations {
                val query = parcel.readString()!!

                val list = mutableListOf<OrganizationSearchDTO>().apply {
                    repeat(times = parcel.readInt()) {
                        add(parcel.readParcelable(Organizations::class.java.classLoader)!!)
                    }
                }
                // Read at the same position where writeToParcel wrote it; moving either side alone
                // would read list or filter data as the id.
                val currentOrgId = parcel.readInt()
                val filter = mutableMapOf<String, String>().apply {
                    repeat(times = parcel.readInt()) {
                        put(parcel.readString()!!, parcel.readString()!!)
                    }
                }

                return Organizations(query, list, currentOrgId, filter)
            }

            override fun newArray(size: Int): Array<out Organizations?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Location results under DocType.LOCATION, using the same three-field parcel layout as Tours.
     */
    data class OrgLocations(
        override val query: String,
        val list: List<OrgLocationSearchDTO>,
        override val filter: Map<String, String>
    ) : SearchQuery(DocType.LOCATION, query, list, filter) {

        /**
         * One OrgLocationEntity per DTO, in list order.
         */
        override fun toResults(): Array<SearchEntity?> {
            return list.map { SearchEntity.OrgLocationEntity(it) }.toTypedArray()
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(query)
            out.writeInt(list.size)
            list.forEach { out.writeParcelable(it, flags) }
            out.writeInt(filter.size)
            filter.forEach { (k, v) ->
                out.writeString(k)
                out.writeString(v)
            }
        }

        /**
         * Reads back what writeToParcel wrote: query, list count and DTOs, then filter count and
         * pairs.
         */
        companion object CREATOR : Parcelable.Creator<OrgLocations> {
            override fun createFromParcel(parcel: Parcel): OrgLocations {
                val query = parcel.readString()!!
                val list = mutableListOf<OrgLocationSearchDTO>().apply {
                    repeat(times = parcel.readInt()) {
                        add(parcel.readParcelable(OrgLocations::class.java.classLoader)!!)
                    }
                }
                val filter = mutableMapOf<String, String>().apply {
                    repeat(times = parcel.readInt()) {
                        put(parcel.readString()!!, parcel.readString()!!)
                    }
                }
                return OrgLocations(query, list, filter)
            }

            override fun newArray(size: Int): Array<out OrgLocations?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Device results under DocType.DEVICE, using the three-field layout with no extra id.
     */
    data class Devices(
        override val query: String,
        val list: List<DeviceSearchDTO>,
        override val filter: Map<String, String>
    ) : SearchQuery(DocType.DEVICE, query, list, filter) {

        override fun toResults(): Array<SearchEntity?> {
            return list.map { SearchEntity.DeviceEntity(it) }.toTypedArray()
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(query)
            out.writeInt(list.size)
            list.forEach { out.writeParcelable(it, flags) }
            out.writeInt(filter.size)
            filter.forEach { (k, v) ->
                out.writeString(k)
                out.writeString(v)
            }
        }

        /**
         * The not-null assertions make a truncated or mismatched parcel throw instead of returning
         * a partial Devices.
         */
        companion object CREATOR : Parcelable.Creator<Devices> {
            override fun createFromParcel(parcel: Parcel): Devices {
                val query = parcel.readString()!!
                val list = mutableListOf<DeviceSearchDTO>().apply {
                    repeat(times = parcel.readInt()) {
                        add(parcel.readParcelable(Devices::class.java.classLoader)!!)
                    }
                }
                val filter = mutableMapOf<String, String>().apply {
                    repeat(times = parcel.readInt()) {
                        put(parcel.readString()!!, parcel.readString()!!)
                    }
                }
                return Devices(query, list, filter)
            }

            override fun newArray(size: Int): Array<out Devices?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Order results under DocType.ORDER, using the same three-field layout as Tours.
     */
    data class Orders(
        override val query: String,
        val list: List<OrderSearchDTO>,
        override val filter: Map<String, String>
    ) : SearchQuery(DocType.ORDER, query, list, filter) {

        override fun toResults(): Array<SearchEntity?> {
            return list.map { SearchEntity.OrderEntity(it) }.toTypedArray()
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(query)
            out.writeInt(list.size)
            list.forEach { out.writeParcelable(it, flags) }
            out.writeInt(filter.size)
            filter.forEach { (k, v) ->
                out.writeString(k)
                out.writeString(v)
            }
        }

        /**
         * The Orders class loader is used to resolve each OrderSearchDTO read from the parcel.
         */
        companion object CREATOR : Parcelable.Creator<Orders> {
            override fun createFromParcel(parcel: Parcel): Orders {
                val query = parcel.readString()!!
                val list = mutableListOf<OrderSearchDTO>().apply {
                    repeat(times = parcel.readInt()) {
                        add(parcel.readParcelable(Orders::class.java.classLoader)!!)
                    }
                }
                val filter = mutableMapOf<String, String>().apply {
                    repeat(times = parcel.readInt()) {
                        put(parcel.readString()!!, parcel.readString()!!)
                    }
                }
                return Orders(query, list, filter)
            }

            override fun newArray(size: Int): Array<out Orders?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * User results; currentUserId is a Long, written with writeLong between the list and the
     * filter.
     */
    data class Users(
        override val query: String,
        val list: List<UserSearchDTO>,
        val currentUserId: Long,
        override val filter: Map<String, String>
    ) : SearchQuery(DocType.USER, query, list, filter) {

        override fun toResults(): Array<SearchEntity?> {
            return list.map { SearchEntity.UserEntity(it) }.toTypedArray()
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(query)
            out.writeInt(list.size)
            list.forEach { out.writeParcelable(it, flags) }
            // A Long takes eight bytes in the parcel, so the reader must use readLong here;
            // readInt would misalign the filter count and pairs after it.
            out.writeLong(currentUserId)
            out.writeInt(filter.size)
            filter.forEach { (k, v) ->
                out.writeString(k)
                out.writeString(v)
            }
        }

        companion object CREATOR : Parcelable.Creator<Users> {
            override fun createFromParcel(parcel: Parcel): Users {
                val query = parcel.readString()!!
                val list = mutableListOf<UserSearchDTO>().apply {
                    repeat(times = parcel.readInt()) {
                        add(parcel.readParcelable(Users::class.java.classLoader)!!)
                    }
                }
                // Read after the DTO list and before the filter count, matching the write order.
                val currentUserId = parcel.readLong()
                val filter = mutableMapOf<String, String>().apply {
                    repeat(times = parcel.readInt()) {
                        put(parcel.readString()!!, parcel.readString()!!)
                    }
                }
                return Users(
                    query, list, currentUserId, filter
                )
            }

            /**
             * Same null-filled array contract as the other creators, typed for Users.
             */
            override fun newArray(size: Int): Array<out Users?> {
                return arrayOfNulls(size)
            }
        }
    }
}
