/*
 * Builds the navigation drawer's item list from the account repository and publishes it through
 * menuItems. The init block registers handlers on the connection for several server actions, and
 * each successful one calls rebuildMenu. The organization hierarchy response instead updates
 * orgSwitchEnabled, which rebuildMenu reads to decide whether the hierarchy item stays.
 * rebuildMenu starts from the provider's items, then filters and edits them according to settings,
 * plan, developer mode and permissions. onCleared drops the connection and repository references,
 * after which rebuildMenu returns early.
 */
package cc.zenbefen.shell.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.protocol.ServerEventListener

import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.action.organization.GetOrganizationHierarchyAction
import cc.zenbefen.client.protocol.response.organization.OrganizationHierarchyResponse
import cc.zenbefen.model.additional.DeveloperMode
import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.additional.OrganizationSupportLimit
import cc.zenbefen.model.additional.TileListSettings
import cc.zenbefen.model.core.organization.OrganizationTerm
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.repository.AccountRepository

import app.device.state.FeatureLimitHelper

import app.misc.hasPermission

import app.drawer.DrawerItemsProvider

import app.drawer.model.NavigationItem
import app.drawer.model.OrganizationHierarchyNavigationMenuItem
import app.drawer.model.OrganizationNavigationMenuItem
import app.drawer.model.ProfileNavigationMenuItem

class NavigationMenuViewModel(
    private val developerMode: DeveloperMode,
    private val tileListSettings: TileListSettings,
    private val navigationMenuFactory: DrawerItemsProvider,
    private var featureLimitProvider: FeatureLimitHelper,
    private var accountRepository: AccountRepository?,
    private var connection: ServerEventListener?
) : ViewModel() {

    /**
     * Starts false and is set true either for a root organization or when the hierarchy has
     * children.
     */
    private val orgSwitchEnabled = MutableLiveData(false)

    /**
     * Stays an empty array if accountRepository is null, because rebuildMenu returns before
     * publishing.
     */
    private val menuItemsData = MutableLiveData<Array<NavigationItem>>(emptyArray())
    val menuItems: LiveData<Array<NavigationItem>>
        get() = menuItemsData

    init {
        // rebuild the menu whenever one of these server responses succeeds
        connection?.onEventWithArray(this, shortArrayOf(Action.LOGIN)) { response ->
            if (response.isSuccess) {
                // The hierarchy request is answered through the GET_ORG_HIERARCHY handler, so the
                // rebuild right after it uses the flag's current value.
                if (accountRepository?.role.hasPermission(Permission.ORG_SWITCH)) {
                    connection?.onServerAction(GetOrganizationHierarchyAction())
                }
                rebuildMenu()
            }
        }
        connection?.onEventWithArray(this, shortArrayOf(Action.TRACK_ORG)) {
            if (it.isSuccess) {
                rebuildMenu()
            }
        }
        connection?.onEventWithArray(this, shortArrayOf(Action.EDIT_PROFILE_SETTINGS)) {
            if (it.isSuccess) {
                rebuildMenu()
            }
        }
        connection?.onEventWithArray(this, shortArrayOf(Action.EDIT_OWN_USER)) {
            if (it.isSuccess) {
                rebuildMenu()
            }
        }

        // This handler checks only the response type, not isSuccess, and rebuilds only when the
        // flag changes. For example, with the flag false, children [a] sets it true and rebuilds;
        // a repeated identical response does nothing.
        connection?.onEventWithArray(this, shortArrayOf(Action.GET_ORG_HIERARCHY)) { response ->
            if (response is OrganizationHierarchyResponse) {
                val children = response.objectBody?.children
                val enabled = !children.isNullOrEmpty()
                if (orgSwitchEnabled.value != enabled) {
                    orgSwitchEnabled.value = enabled
                    rebuildMenu()
                }
            }
        }

        connection?.onEventWithArray(this, shortArrayOf(Action.EDIT_OWN_ORG)) {
            if (it.isSuccess) {
                rebuildMenu()
            }
        }

        // A root organization enables switching at once. Otherwise a cached hierarchy decides, and
        // with no cache the flag stays false until the requested response arrives.
        if (accountRepository?.role.hasPermission(Permission.ORG_SWITCH)) {
            val organization = accountRepository?.organization
            if (accountRepository != null && organization?.isRootOrg == true) {
                orgSwitchEnabled.value = true
            } else {
                val hierarchy = accountRepository?.organizationHierarchy
                if (hierarchy == null) {
                    connection?.onServerAction(GetOrganizationHierarchyAction())
                } else {
                    orgSwitchEnabled.value = !hierarchy.children.isNullOrEmpty()
                }
            }
        }

        //initialize initial menu
        rebuildMenu()
    }

    private fun rebuildMenu() {
        // A missing repository leaves the previously published list unchanged.
        val h = accountRepository ?: return
        var allMenuItems = navigationMenuFactory.createItems(h)

        // Type 8 items are kept only when forced one-tile UI is on or single-device mode is true.
        // Null profile settings count as off.
        if (!tileListSettings.forcedOneTileUiOn && h.profileSettings?.isSingleDeviceModeOn != true) {
            allMenuItems = allMenuItems
                .filter { it.type != 8 }
                .toTypedArray()
        }

        val organization = h.organization
        if (organization != null) {
            // The title is written onto the item instance returned by the provider.
            val orgHierarchyItem = allMenuItems.firstOrNull { it is OrganizationNavigationMenuItem }
            (orgHierarchyItem as? OrganizationNavigationMenuItem)?.title = organization.name
            val account = h.account
            val plan = organization.plan
            // Type 1 items are dropped when there is no account, the account belongs to another
            // organization, there is no plan, or the plan is hidden.
            if (account == null || organization.id != account.orgId || plan == null || plan.isHidePlan) {
                allMenuItems = allMenuItems
                    .filter { it.type != 1 }
                    .toTypedArray()
            }
        }
        // This second filter means a type 1 item survives only if it also passes the plan check
        // above.
        if (!developerMode.isAvailable(h)) {
            allMenuItems = allMenuItems
                .filter { it.type != 1 }
                .toTypedArray()
        }
        val profileItem = allMenuItems.firstOrNull { it is ProfileNavigationMenuItem }
        (profileItem as? ProfileNavigationMenuItem)?.developer = developerMode.isAvailable(h)

        // The hierarchy item survives only with the flag true, the permission, and an
        // OrganizationSupportLimit with subOrganizationSupport true. A null limit or another limit
        // type removes it.
        if (orgSwitchEnabled.value == true && h.role.hasPermission(Permission.ORG_SWITCH)) {
            val featureLimit =
                featureLimitProvider.getLimit(
                    h.organization?.plan,
                    Feature.ORGANIZATION_SUPPORT
                ) as? OrganizationSupportLimit
            if (featureLimit?.subOrganizationSupport == true) {
                val navigationMenuItem: Array<NavigationItem> = allMenuItems
                // Uses the app's individual organization name when set, else the default term.
                val hierarchyItem =
                    navigationMenuItem.find { item -> item is OrganizationHierarchyNavigationMenuItem }
                (hierarchyItem as? OrganizationHierarchyNavigationMenuItem)?.organizationTerm =
                    h.appSettings?.individualOrgName
                        ?: OrganizationTerm.ORGANIZATION
            } else {
                allMenuItems = allMenuItems
                    .filter { item -> item !is OrganizationHierarchyNavigationMenuItem }
                    .toTypedArray()
            }
        } else {
            allMenuItems = allMenuItems
                .filter { item -> item !is OrganizationHierarchyNavigationMenuItem }
                .toTypedArray()
        }

        // LiveData.setValue must run on the main thread, so every handler that rebuilds depends on
        // being called there.
        menuItemsData.value = allMenuItems
    }

    override fun onCleared() {
        super.onCleared()
        // The repository is nulled so that any later rebuildMenu call returns early.
        connection?.onEvent(this)
        connection = null
        accountRepository = null
    }
}
