/*
 * Resolves the Organization class from an OrganizationType, looking the type up with
 * OrganizationType.find instead of the base lookup and defaulting to PERSONAL.
 */
package cc.zenbefen.model.utils.gson.typeselector

import cc.zenbefen.model.core.organization.Organization
import cc.zenbefen.model.core.organization.OrganizationType
import cc.zenbefen.model.core.organization.PartnerOrganization

class OrganizationSelector : AbstractEnumTypeSelector<OrganizationType, Organization>(
    "type", enumTypeValues = OrganizationType.entries.toTypedArray(), defaultValue = OrganizationType.PERSONAL
) {

    override fun getClass(type: OrganizationType): Class<out Organization> {
        // The class is chosen by a flag, not per constant: types with isPartnerSupported give
        // PartnerOrganization, and all others give plain Organization.
        return if (type.isPartnerSupported) {
            PartnerOrganization::class.java
        } else {
            Organization::class.java
        }
    }

    override fun findType(value: String?): OrganizationType {
        return OrganizationType.find(value)
    }
}
