/*
 * Decides which organization tabs the screen shows. The inputs are the partner sign-up setting,
 * the organization type and the role's permissions. The flags are filled from the account
 * repository at creation and refreshed from each login response. updateTabs then filters the
 * factory's page types against them. Organization responses only re-run updateTabs with the flags
 * they already have. The selected tab is reset to the info tab whenever it disappears from the new
 * list, so the selection always points at a shown tab.
 */
package cc.zenbefen.organization.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import app.protocol.ServerEventListener
import app.ui.fragments.SettingsList
import app.action2.ContractorOrganizationTab
import app.action2.InfoOrganizationTab
import app.action2.UserListOrganizationTab
import app.action2.Tab2

import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.response.organization.OrganizationResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.model.core.organization.OrganizationType
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.repository.AccountRepository

class OrganizationViewModel(
    stateHandle: SavedStateHandle,
    accountRepository: AccountRepository,
    private val tabsFactory: SettingsList,
    private var client: ServerEventListener?
) : ViewModel() {

    /**
     * Whether partner sign-up is enabled.
     */
    private val settings: MutableLiveData<Boolean> = stateHandle.getLiveData("settings", false)

    /**
     * To show or hide user list tab, based on role permissions.
     */
    private val usersSupported: MutableLiveData<Boolean> = stateHandle.getLiveData("usersSupported", false)

    /**
     * To show or hide contractor list tab, based on partner sign-up and organization type.
     */
    private val contractorSupported: MutableLiveData<Boolean> =
        stateHandle.getLiveData("contractorSupported", false)

    /**
     * Whether the current role may invite users.
     */
    private val userInviteSupported: MutableLiveData<Boolean> =
        stateHandle.getLiveData("userInviteSupported", false)

    /**
     * Not kept in saved state: it starts with only the info tab and is rebuilt by updateTabs at
     * the end of init.
     */
    private val tabs: MutableLiveData<Array<Tab2>> = MutableLiveData(arrayOf(InfoOrganizationTab))
    private val selectedTab: MutableLiveData<Tab2> =
        stateHandle.getLiveData("selectedTab", InfoOrganizationTab)

    init {
        val appSettings = accountRepository.appSettings
        if (appSettings != null) {
            // A null partnerSignUp counts as disabled.
            settings.value = appSettings.partnerSignUp ?: false
            // Needs partnerSignUp to be exactly true and the organization type to be PERSONAL. A
            // missing organization compares as null and gives false.
            contractorSupported.value = appSettings.partnerSignUp == true &&
                    accountRepository.organization?.type == OrganizationType.PERSONAL
        }

        // With no role, the restored or default false values are kept.
        accountRepository.role?.let {
            usersSupported.value =
                it.hasPermission(Permission.ORG_VIEW_USERS)
            // Only exposed to the UI. It has no effect on which tabs updateTabs builds.
            userInviteSupported.value =
                it.hasPermission(Permission.ORG_INVITE_USERS)
        }

        client?.onEventWithArray(
            this,
            shortArrayOf(
                Action.LOGIN
            )
        ) {
            if (it is LoginResponse) {
                val loginDTO = it.loginDTO
                if (loginDTO != null) {
                    val signUpSettings = loginDTO.signUpSettings
                    // Recomputes all four flags from the login DTO before rebuilding tabs, so
                    // updateTabs sees the new values.
                    settings.value = signUpSettings?.partnerSignUp ?: false
                    contractorSupported.value =
                        signUpSettings?.partnerSignUp == true &&
                                loginDTO.organization.type == OrganizationType.PERSONAL
                    usersSupported.value = loginDTO.role.hasPermission(
                        Permission.ORG_VIEW_USERS
                    )
                    userInviteSupported.value = loginDTO.role.hasPermission(
                        Permission.ORG_INVITE_USERS
                    )
                    updateTabs()
                }
            }
        }

        client?.onEventWithArray(
            this,
            shortArrayOf(
                Action.GET_ORG,
                Action.TRACK_ORG
            )
        ) {
            // The flags are not changed here. Only the tab list is rebuilt from them.
            if (it is OrganizationResponse) {
                updateTabs()
            }
        }
        updateTabs()
    }

    /**
     * Keeps the factory's order and drops any page type other than the three checked. For example,
     * factory types [Info, UserList, Contractor] with users allowed and contractors not give
     * [Info, UserList]. A selected Contractor tab then falls back to Info.
     */
    private fun updateTabs() {
        var newTabs: Array<Tab2> = arrayOf()
        tabsFactory.getPageTypes().forEach {
            if (it is InfoOrganizationTab) {
                newTabs = newTabs + it
            } else if (it is UserListOrganizationTab) {
                if (usersSupported.value == true) {
                    newTabs = newTabs + it
                }
            } else if (it is ContractorOrganizationTab) {
                if (contractorSupported.value == true) {
                    newTabs = newTabs + it
                }
            }
        }
        // Compared by equality with the current selection, which may come from saved state.
        val selected = newTabs.firstOrNull { it == selectedTab.value }
        if (selected == null) {
            // Updated before tabs, so observers of tabs already find a valid selection.
            selectedTab.value = InfoOrganizationTab
        }
        tabs.value = newTabs
    }

    override fun onCleared() {
        super.onCleared()
        client?.onEvent(this)
        client = null
    }

    /**
     * Returned as mutable so the UI can write the chosen tab back. The tabs themselves are exposed
     * read-only.
     */
    fun getSelectedTab(): MutableLiveData<Tab2> {
        return selectedTab
    }

    fun getTabs(): LiveData<Array<Tab2>> {
        return tabs
    }

    fun getUserInviteSupported(): LiveData<Boolean> {
        return userInviteSupported
    }
}
