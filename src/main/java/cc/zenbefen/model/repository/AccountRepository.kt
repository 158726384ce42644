/*
 * Keeps the signed-in user's account, role, organization and related settings in one mutable
 * holder. set copies a login payload in, clear resets part of that state, and addOrgLocation grows
 * the location list one entry at a time. The permission and organization checks read role and
 * organization, and return false or -1 when either is null. equals and hashCode use the same
 * fields and compare the location array by content.
 */
package cc.zenbefen.model.repository

import cc.zenbefen.model.core.Account
import cc.zenbefen.model.core.AppSettings
import cc.zenbefen.model.core.Features
import cc.zenbefen.model.core.ProfileSettings
import cc.zenbefen.model.core.UserData
import cc.zenbefen.model.core.enums.ProvisionType
import cc.zenbefen.model.core.organization.OrgLocation
import cc.zenbefen.model.core.organization.Organization
import cc.zenbefen.model.core.organization.OrganizationHierarchy
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.core.permissions.Role

data class AccountRepository(
    var account: Account? = null,
    var role: Role? = null,
    var organization: Organization? = null,
    var appSettings: AppSettings? = null,
    var profileSettings: ProfileSettings? = null,
    var region: String? = null,
    var provisionType: ProvisionType? = null,
    var userProperties: Map<String, String>? = null,
    var organizationHierarchy: OrganizationHierarchy? = null,
    var organizationLocations: Array<OrgLocation>? = null,
    var features: Features? = null,
    var firstLogin: Boolean = false,
    var outdatedLogin: Boolean = false,
    var planDataLoaded: Boolean = false,
) {
    /**
     * Overwrites each listed field with the payload's value, nulls included, and takes appSettings
     * from signUpSettings. organizationHierarchy, organizationLocations, outdatedLogin and
     * planDataLoaded are left as they were.
     */
    fun set(loginDTO: UserData) {
        // also returns the same account instance, so the partner flag is set on the payload's own
        // account object as well as the one stored here.
        this.account = loginDTO.account?.also {
            it.isPartnerUser = loginDTO.isPartnerUser
        }
        this.role = loginDTO.role
        this.organization = loginDTO.organization
        this.appSettings = loginDTO.signUpSettings
        this.provisionType = loginDTO.provisionType
        this.region = loginDTO.region
        this.profileSettings = loginDTO.profileSettings
        this.firstLogin = loginDTO.isFirstLogin
        this.userProperties = loginDTO.properties
        this.features = loginDTO.features
    }

    /**
     * appSettings, userProperties, features, firstLogin and planDataLoaded are not reset, so they
     * keep their values after a clear.
     */
    fun clear() {
        this.account = null
        this.role = null
        this.organization = null
        this.profileSettings = null
        this.provisionType = null
        this.region = null
        this.organizationHierarchy = null
        this.organizationLocations = null
        this.outdatedLogin = false
    }

    /**
     * Builds a new array on each call rather than changing the old one. With two locations stored,
     * adding one assigns a fresh three-element array, and a null array becomes a one-element
     * array.
     */
    fun addOrgLocation(orgLocation: OrgLocation) {
        organizationLocations = organizationLocations?.run {
            this + orgLocation
        } ?: arrayOf(orgLocation)
    }

    fun hasProductWithContentEvent() = organization?.hasProductWithContentEvent() == true

    /**
     * Returns -1 when no organization is set.
     */
    fun getSelectedOrganizationId() = organization?.id ?: -1

    fun isAutomationEnabled() = organization?.isAutomationEnabled() == true

    fun areAutomationActionsEnabled() = organization?.areAutomationActionsEnabled() == true

    fun areAutomationConditionsEnabled() = organization?.areAutomationConditionsEnabled() == true

    fun hasPermission(permission: Permission): Boolean {
        // A null role grants no permission.
        return role?.hasPermission(permission) ?: false
    }

    fun isOrganizationSwitchSupported() = role?.hasPermission(Permission.ORG_SWITCH) ?: false

    // features, outdatedLogin and planDataLoaded are not part of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass rejects subclasses as well as unrelated types and null.
        if (javaClass != other?.javaClass) return false

        other as AccountRepository

        if (account != other.account) return false
        if (role != other.role) return false
        if (organization != other.organization) return false
        if (appSettings != other.appSettings) return false
        if (profileSettings != other.profileSettings) return false
        if (region != other.region) return false
        if (provisionType != other.provisionType) return false
        if (firstLogin != other.firstLogin) return false
        if (userProperties != other.userProperties) return false
        if (organizationHierarchy != other.organizationHierarchy) return false
        // Array == compares references, so the locations are compared element by element, and two
        // null arrays count as equal.
        if (organizationLocations != null) {
            if (other.organizationLocations == null) return false
            if (!organizationLocations.contentEquals(other.organizationLocations)) return false
        } else if (other.organizationLocations != null) return false

        return true
    }

    override fun hashCode(): Int {
        var result = account?.hashCode() ?: 0
        result = 31 * result + (role?.hashCode() ?: 0)
        result = 31 * result + (organization?.hashCode() ?: 0)
        result = 31 * result + (appSettings?.hashCode() ?: 0)
        result = 31 * result + (profileSettings?.hashCode() ?: 0)
        result = 31 * result + (region?.hashCode() ?: 0)
        result = 31 * result + (provisionType?.hashCode() ?: 0)
        result = 31 * result + firstLogin.hashCode()
        result = 31 * result + (userProperties?.hashCode() ?: 0)
        result = 31 * result + (organizationHierarchy?.hashCode() ?: 0)
        // contentHashCode matches the content comparison in equals, so two repositories that are
        // equal also hash alike.
        result = 31 * result + (organizationLocations?.contentHashCode() ?: 0)
        return result
    }

}
