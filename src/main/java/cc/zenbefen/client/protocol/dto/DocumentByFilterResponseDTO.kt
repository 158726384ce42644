/*
 * Models a filtered-search response as a closed set of variants, one per searchable document kind,
 * each pairing a count with the matching list of search DTOs.
 */
package cc.zenbefen.client.protocol.dto

/**
 * Because the class is sealed, a when over these subclasses can be exhaustive without an else
 * branch.
 */
sealed class DocumentByFilterResponseDTO {

    data class Users(
        val count: Int,
        val docs: List<UserSearchDTO>,
    ) : DocumentByFilterResponseDTO()

    data class Organizations(
        val count: Int,
        val docs: List<OrganizationSearchDTO>,
    ) : DocumentByFilterResponseDTO()

    data class Devices(
        val count: Int,
        val docs: List<DeviceSearchDTO>,
    ) : DocumentByFilterResponseDTO()

    data class OrgLocations(
        val count: Int,
        val docs: List<OrgLocationSearchDTO>,
    ) : DocumentByFilterResponseDTO()

    data class Tours(
        val count: Int,
        val docs: List<TourSearchDTO>,
    ) : DocumentByFilterResponseDTO()

    data class Orders(
        val count: Int,
        val docs: List<OrderSearchDTO>,
    ) : DocumentByFilterResponseDTO()
}
