/*
 * Receives the picked search result through one method per document type, six in all, each given
 * that type's DTO. None of the methods has a default body, so an implementer must handle every
 * kind.
 */
package search.fragment

import cc.zenbefen.client.protocol.dto.DeviceSearchDTO
import cc.zenbefen.client.protocol.dto.OrderSearchDTO
import cc.zenbefen.client.protocol.dto.OrgLocationSearchDTO
import cc.zenbefen.client.protocol.dto.OrganizationSearchDTO
import cc.zenbefen.client.protocol.dto.TourSearchDTO
import cc.zenbefen.client.protocol.dto.UserSearchDTO

/** Receives the document picked in SearchFragment's results. */
interface OnSearchResultListener {
    fun onDeviceSelected(device: DeviceSearchDTO)

    fun onUserSelected(user: UserSearchDTO)

    fun onOrganizationSelected(organization: OrganizationSearchDTO)

    fun onLocationSelected(location: OrgLocationSearchDTO)

    fun onTourSelected(tour: TourSearchDTO)

    fun onOrderSelected(order: OrderSearchDTO)
}
