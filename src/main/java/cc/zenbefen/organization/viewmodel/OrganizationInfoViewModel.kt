/*
 * Holds the editable organization for an organization info screen and folds it, with permissions
 * and settings, into one OrganizationState for the UI. Values live in SavedStateHandle-backed
 * LiveData that init seeds from AccountRepository; after that, server responses to login,
 * get-organization, own-organization and hierarchy actions keep them current. User edits mutate
 * the working copy and republish state through publishOrganization, which rebuilds meta field
 * items with OrganizationItemsFactory. saveOrganization sends the copy only when it differs from
 * the stored original. Observers on the organization and on the edit and switch flags patch an
 * Available state in place, and snack messages are emitted once and then reset.
 */
package cc.zenbefen.organization.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.organization.EditOwnOrganizationAction
import cc.zenbefen.client.protocol.action.organization.GetOrganizationAction
import cc.zenbefen.client.protocol.action.organization.GetOrganizationHierarchyAction
import cc.zenbefen.client.protocol.response.organization.OrganizationHierarchyResponse
import cc.zenbefen.client.protocol.response.organization.OrganizationResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.model.additional.SnackMessage
import cc.zenbefen.model.core.AppSettings
import cc.zenbefen.model.core.enums.UnitSystem
import cc.zenbefen.model.core.organization.OrgAddress
import cc.zenbefen.model.core.organization.Organization
import cc.zenbefen.model.core.organization.PartnerOrganization
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.core.permissions.Role
import cc.zenbefen.model.repository.AccountRepository
import app.meta.AppMetaField
import app.meta.IdentityMetaField
import app.protocol.ServerEventListener
import app.ui.fragments.OrganizationItemsFactory
import app.resources5.ResourceIds
import app.action2.OrganizationState2 as OrganizationState

class OrganizationInfoViewModel(
    stateHandle: SavedStateHandle,
    accountRepository: AccountRepository,
    client: ServerEventListener?,
    metaFieldListProvider: OrganizationItemsFactory,
) : ViewModel() {
    private val mainOrgId: MutableLiveData<Int>
    /**
     * Last organization received from the server; saveOrganization compares the working copy
     * against it to decide whether anything needs sending.
     */
    private val originalOrganization: MutableLiveData<Organization?>
    /**
     * Working copy that the update methods mutate in place; it is always a clone, so edits never
     * touch originalOrganization.
     */
    private val organization: MutableLiveData<Organization?>
    private val role: MutableLiveData<Role?>
    private val editSupported: MutableLiveData<Boolean>
    private val switchSupported: MutableLiveData<Boolean>
    private val settings: MutableLiveData<AppSettings?>
    private val userInviteSupported: MutableLiveData<Boolean>
    private val state: MutableLiveData<OrganizationState?>
    private val snackMessage: MutableLiveData<SnackMessage>

    private var client: ServerEventListener?
    private val metaFieldProvider: OrganizationItemsFactory

    init {
        this.client = client
        metaFieldProvider = metaFieldListProvider

        // getLiveData with a default only applies the default when the key is absent, so values
        // restored after process recreation are kept until the repository values below overwrite
        // them.
        originalOrganization = stateHandle.getLiveData<Organization?>(ORGANIZATION_ORIGINAL)
        organization = stateHandle.getLiveData<Organization?>(ORGANIZATION)
        mainOrgId = stateHandle.getLiveData<Int>(MAIN_ORG_ID)
        role = stateHandle.getLiveData<Role?>(ROLE)
        editSupported = stateHandle.getLiveData<Boolean>(ORGANIZATION_EDIT_SUPPORTED, false)
        switchSupported = stateHandle.getLiveData<Boolean>(ORGANIZATION_SWITCH_SUPPORTED, false)
        settings = stateHandle.getLiveData<AppSettings?>(META_FIELD_LIST, AppSettings())
        userInviteSupported = stateHandle.getLiveData<Boolean>(USER_INVITE_SUPPORTED, false)
        state = stateHandle.getLiveData<OrganizationState?>(STATE, OrganizationState.Idle)
        snackMessage = MutableLiveData<SnackMessage>(SnackMessage.None)

        userInviteSupported.setValue(accountRepository.features?.isUnitConversionEnabled ?: false)
        settings.setValue(accountRepository.appSettings ?: AppSettings())
        // Falls back to -1 when the repository has no account, so the main-organization
        // comparisons below get a non-null value.
        mainOrgId.setValue(accountRepository.account?.orgId ?: -1)
        val repositoryRole = accountRepository.role
        if (repositoryRole != null) {
            role.setValue(Role(repositoryRole))
        }
        val repositoryRole2 = accountRepository.role
        editSupported.setValue(repositoryRole2?.hasPermission(Permission.OWN_ORG_EDIT) ?: false)
        val repositoryOrg = accountRepository.organization
        if (repositoryOrg != null) {
            // Each LiveData and the state get their own clone, so a later mutation of the working
            // copy cannot change the original used for change detection.
            originalOrganization.setValue(repositoryOrg.clone())
            organization.setValue(repositoryOrg.clone())
            state.setValue(
                OrganizationState.Available(
                    repositoryOrg.clone(), metaFieldProvider.buildItems(
                        repositoryOrg,
                        settings.value ?: AppSettings()
                    ),
                    editSupported.value ?: false,
                    switchSupported.value ?: false,
                    mainOrgId.value == repositoryOrg.id,
                    userInviteSupported.value ?: false
                )
            )
        }

        // observeForever delivers the current value right away, so a restored organization
        // immediately rebuilds an Available state; in later calls, only an Available state is
        // patched and Idle or Switching is left alone.
        organization.observeForever(FunctionObserver { organization ->
            val q = state.value
            if (q is OrganizationState.Available) {
                state.setValue(
                    q.copy(
                        organization = organization!!.clone(),
                        appMetaFields = metaFieldListProvider.buildItems(
                            organization,
                            settings.value ?: AppSettings()
                        )
                    )
                )
            }
        })

        // Keeps the switch flag of an Available state in step, for example after a hierarchy
        // response sets switchSupported.
        switchSupported.observeForever(FunctionObserver { switchable: Boolean ->
            val q = state.value
            if (q is OrganizationState.Available) {
                state.setValue(q.copy(switchSupported = switchable))
            }
        })

        editSupported.observeForever(FunctionObserver { editable: Boolean ->
            val q = state.value
            if (q is OrganizationState.Available) {
                state.setValue(q.copy(editSupported = editable))
            }
        })

        // Login
        client?.onEventWithArray(this, shortArrayOf(Action.LOGIN)) { r: ServerResponse ->
            if (r is LoginResponse) {
                // Ignores login responses that carry no login data.
                val loginDTO = r.loginDTO ?: return@onEventWithArray
                userInviteSupported.setValue(loginDTO.features?.isUnitConversionEnabled ?: false)
                mainOrgId.setValue(loginDTO.account.orgId)
                val role1 = loginDTO.role
                if (role1 != null) {
                    role.setValue(Role(role1))
                    editSupported.setValue(role1.hasPermission(Permission.OWN_ORG_EDIT))
                }
                // The original is always replaced, but the working copy is only seeded when empty,
                // so unsaved local edits survive a repeated login and are later diffed against the
                // new original.
                originalOrganization.setValue(loginDTO.organization.clone())
                if (organization.getValue() == null) {
                    organization.setValue(loginDTO.organization.clone())
                }
                settings.setValue(loginDTO.signUpSettings.copy())
                publishOrganization(loginDTO.organization)
            }
        }

        // Get organization
        client?.onEventWithArray(this, shortArrayOf(Action.GET_ORG)) { r: ServerResponse ->
            if (r is OrganizationResponse) {
                val org = r.objectBody
                if (org != null) {
                    originalOrganization.setValue(org.clone())
                    organization.setValue(org.clone())
                    publishOrganization(org)
                    // The hierarchy is requested only for roles allowed to switch organizations;
                    // its response decides switchSupported.
                    if (role.getValue() != null && role.getValue()!!.hasPermission(Permission.ORG_SWITCH)) {
                        this.client?.onServerAction(GetOrganizationHierarchyAction())
                    }
                }
            }
        }

        // Edit own organization
        client?.onEventWithArray(this, shortArrayOf(Action.TRACK_ORG)) { r: ServerResponse ->
            if (r is OrganizationResponse) {
                val org = r.objectBody
                if (org != null) {
                    originalOrganization.setValue(org.clone())
                    organization.setValue(org.clone())
                    if (role.getValue() != null && role.getValue()!!.hasPermission(Permission.ORG_SWITCH)) {
                        this.client?.onServerAction(GetOrganizationHierarchyAction())
                    }
                    // Publishing and the success message only happen while a switch is in
                    // progress, which moves the state out of Switching.
                    if (state.getValue() is OrganizationState.Switching) {
                        publishOrganization(org)
                        // Choose the message: switching back to the account's own organization
                        // gets a dedicated text, any other target is named through org.name.
                        if (mainOrgId.getValue() != null && org.id == mainOrgId.getValue()) {
                            postSnackMessage(
                                SnackMessage.Positive(
                                    ResourceIds.ORGANIZATION_CHANGE_OWN
                                )
                            )
                        } else {
                            postSnackMessage(
                                SnackMessage.Positive(
                                    ResourceIds.ORGANIZATION_CHANGE,
                                    null,
                                    arrayOf(org.name),
                                )
                            )
                        }
                    }
                } else {
                    // On a failed response, leave Switching by republishing the current working
                    // copy, if there is one.
                    if (state.getValue() is OrganizationState.Switching) {
                        val current = organization.getValue()
                        if (current != null) {
                            publishOrganization(current)
                        }
                    }
                    // The server's error text is shown whatever the current state is.
                    postSnackMessage(SnackMessage.Warning(null, r.errorMessage, emptyArray()))
                }
            }
        }

        // Organization hierarchy
        client?.onEventWithArray(this, shortArrayOf(Action.GET_ORG_HIERARCHY)) { it: ServerResponse ->
            if (it is OrganizationHierarchyResponse) {
                // Switching is offered only when the hierarchy has at least one child; a null body
                // or null children counts as none.
                val childOrganizations = it.objectBody?.children
                switchSupported.setValue(
                    childOrganizations != null && !childOrganizations.isEmpty()
                )
            }
        }

        // Initial switch support: a root organization can switch at once, otherwise a cached
        // repository hierarchy is used, and the server is asked only when no hierarchy is cached.
        if (role.value?.hasPermission(Permission.ORG_SWITCH) ?: false) {
            if (organization.getValue() != null && organization.getValue()!!.isRootOrg()) {
                switchSupported.setValue(true)
            } else {
                val organizationHierarchy = accountRepository.organizationHierarchy
                if (organizationHierarchy == null) {
                    client?.onServerAction(GetOrganizationHierarchyAction())
                } else {
                    val childOrganizations = organizationHierarchy.children
                    switchSupported.setValue(
                        childOrganizations != null && !childOrganizations.isEmpty()
                    )
                }
            }
        }

        // Nothing usable came from the repository or the restored state, so request the
        // organization from the server.
        if (state.value !is OrganizationState.Available) {
            fetchOrganization()
        }
    }

    /**
     * Returns the live working instance, not a copy, so callers that mutate it change pending
     * edits.
     */
    fun getOrganization(): Organization? = organization.value

    fun getSnackMessages(): LiveData<SnackMessage> = snackMessage

    fun getState(): LiveData<OrganizationState?> = state

    /**
     * Returns null unless the state is Available; otherwise returns the first built item whose id
     * matches.
     */
    fun getMetaField(id: Int): AppMetaField? {
        val q = state.value
        if (q !is OrganizationState.Available) {
            return null
        }
        return q.appMetaFields?.firstOrNull { it.id == id }
    }

    /**
     * Pending edits are sent before the reload so that they are not lost when the GET_ORG response
     * overwrites both copies.
     */
    fun fetchOrganization() {
        saveOrganization()
        client?.onServerAction(GetOrganizationAction())
    }

    /**
     * Always replaces the state with Available, even from Idle or Switching. The main-org flag is
     * true only when mainOrgId is set and equals org.id: with mainOrgId 5 and org.id 5 it is true,
     * and with org.id 7 it is false.
     */
    private fun publishOrganization(org: Organization) = state.setValue(
        OrganizationState.Available(
            org.clone(),
            metaFieldProvider.buildItems(
                org, settings.value ?: AppSettings()
            ),
            editSupported.value ?: false,
            switchSupported.value ?: false,
            mainOrgId.getValue() != null && mainOrgId.getValue() == org.id,
            userInviteSupported.value ?: false
        )
    )


    private fun postSnackMessage(message: SnackMessage) {
        // setValue delivers the message to active observers synchronously, and the posted None
        // then clears it on the main thread, so a later observer does not replay an old message.
        snackMessage.setValue(message)
        snackMessage.postValue(SnackMessage.None)
    }

    fun updateName(value: String) {
        val org = organization.getValue()
        if (org != null) {
            // Setting the same mutated instance still notifies the organization observer, and the
            // explicit publish then replaces the state with a fresh Available state.
            org.setName(value)
            organization.setValue(org)
            publishOrganization(org)
        }
    }

    /**
     * Maps an edited meta field id onto the working organization and republishes. Unknown ids
     * change nothing, and nothing happens when no organization is loaded.
     */
    fun updateMetaField(metaField: AppMetaField) {
        val org = organization.getValue()
        if (org != null) {
            // Meta field ids: 1 description, 7 phone, 8-10 custom, 121 address, 123 time zone
            when (metaField.id) {
                1 -> {
                    // For example, a field with id 1 and label "Main office" sets description to
                    // "Main office"; a null label clears it.
                    org.description = metaField.label?.toString()
                    publishOrganization(org)
                }

                7 -> {
                    org.phoneNumber = metaField.label?.toString()
                    publishOrganization(org)
                }

                121 -> {
                    // Creates an address on first edit so the setters below have a target.
                    if (org.address == null) {
                        org.address = OrgAddress()
                    }
                    if (metaField is IdentityMetaField) {
                        // Value slots map as follows: first to full address, second to city, third
                        // to country, fourth to state, fifth to zip.
                        org.address!!.setCity(metaField.getSecondValue())
                        org.address!!.setState(metaField.getFourthValue())
                        org.address!!.setCountry(metaField.getThirdValue())
                        org.address!!.setFullAddress(metaField.getFirstValue())
                        org.address!!.setZip(metaField.getFifthValue())
                    }
                    publishOrganization(org)
                }

                123 -> {
                    org.tz = metaField.label?.toString()
                    publishOrganization(org)
                }

                8, 9, 10 -> {
                    // Custom values are stored only on PartnerOrganization, keyed by the field
                    // name; other organizations are republished unchanged.
                    if (org is PartnerOrganization) {
                        org.customFields.put(
                            metaField.name,
                            metaField.label?.toString()
                        )
                    }
                    publishOrganization(org)
                }

                else -> Unit
            }
        }
    }

    fun saveOrganization() {
        val org = organization.getValue()
        // Data-class style equality against the original decides whether to send, so an unchanged
        // copy causes no request.
        if (org != null && org != originalOrganization.getValue()) {
            client?.onServerAction(EditOwnOrganizationAction(org, true))
        }
    }

    fun updateUnitSystem(unitSystem: UnitSystem?) {
        val org = organization.getValue()
        if (org != null) {
            // Only setValue runs here, so the state is rebuilt by the organization observer, and
            // only when it is already Available.
            org.unitSystem = unitSystem
            organization.setValue(org)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Passes the same owner object that the response listeners were registered with, then
        // drops the client so later calls such as fetchOrganization send nothing.
        client?.onEvent(this)
        client = null
    }

    companion object {
        /**
         * Keys under which SavedStateHandle stores each LiveData across process recreation.
         */
        private const val MAIN_ORG_ID = "mainOrgId"
        private const val ORGANIZATION_ORIGINAL = "organizationOriginal"
        private const val ORGANIZATION = "organization"
        private const val ROLE = "role"
        private const val ORGANIZATION_SWITCH_SUPPORTED = "organizationSwitchSupported"
        private const val ORGANIZATION_EDIT_SUPPORTED = "organizationEditSupported"
        private const val META_FIELD_LIST = "metaFieldList"
        private const val STATE = "state"
        private const val USER_INVITE_SUPPORTED = "userInviteSupported"
    }
}
