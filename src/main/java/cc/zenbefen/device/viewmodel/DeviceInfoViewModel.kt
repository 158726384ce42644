/*
 * Backs a device details screen: it holds the selected device's info, permissions, bottom actions,
 * tabs, provisioning progress and snack messages as LiveData for the UI. selectDevice builds the
 * state from cached repository data or asks the server for it. Server responses arrive through
 * handlers registered in init, keyed by action codes, and update the same LiveData fields. Each
 * handler that targets one device checks the response's id against getDeviceId(), so deviceId must
 * be set before requests go out. onCleared drops the client and repository references.
 */
package cc.zenbefen.device.viewmodel

import android.os.Build
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.device.DeviceMetaFieldFragmentFactory
import app.device.model.BottomTab
import app.device.model.RemovedDeviceState
import app.device.model.DeviceAutomationInfo
import app.device.model.DeviceFeatures
import app.device.model.DeviceInfo
import app.device.model.LoadedDeviceState
import app.device.model.DevicePermissions
import app.device.model.DeviceStatusInfo
import app.device.model.DeviceTab
import app.device.model.DeviceTabsState
import app.device.model.EmptyDeviceState
import app.device.model.ErrorDeviceState
import app.device.model.IdleDeviceState
import app.device.model.InfoDeviceTab
import app.device.model.PageDeviceTab
import app.device.model.ProvisionState
import cc.zenbefen.client.protocol.Action
import navigation.BottomTabsSource
import app.device.state.FeatureLimitHelper
import app.misc.hasPermission
import app.protocol.ServerEventListener
import app.resources5.ResourceIds
import cc.zenbefen.client.protocol.ErrorServerResponse
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.GetTagListAction
import cc.zenbefen.client.protocol.action.device.DeleteDeviceAction
import cc.zenbefen.client.protocol.action.device.DeleteDeviceDataAction
import cc.zenbefen.client.protocol.action.device.EditDeviceAction
import cc.zenbefen.client.protocol.action.device.EditDeviceMetaFieldAction
import cc.zenbefen.client.protocol.action.device.GetDeviceAction
import cc.zenbefen.client.protocol.action.device.GetDeviceReferenceMetaFieldAction
import cc.zenbefen.client.protocol.action.device.GetReprovisionTokenAction
import cc.zenbefen.client.protocol.action.device.ReconfigureDeviceAction
import cc.zenbefen.client.protocol.action.organization.GetOrganizationLocationsAction
import cc.zenbefen.client.protocol.response.TagListResponse
import cc.zenbefen.client.protocol.response.device.DeleteDeviceResponse
import cc.zenbefen.client.protocol.response.device.DeleteShareNotificationResponse
import cc.zenbefen.client.protocol.response.device.DeviceLifecycleStatusChangeResponse
import cc.zenbefen.client.protocol.response.device.DeviceMetaFieldResponse
import cc.zenbefen.client.protocol.response.device.DeviceReferenceMetaFieldResponse
import cc.zenbefen.client.protocol.response.device.DeviceResponse
import cc.zenbefen.client.protocol.response.device.EditDeviceResponse
import cc.zenbefen.client.protocol.response.device.ProvisionTokenResponse
import cc.zenbefen.client.protocol.response.organization.OrganizationLocationListResponse
import cc.zenbefen.client.protocol.response.organization.OrganizationResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.model.additional.DeveloperMode
import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.additional.PageSupportLimit
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.additional.SnackMessage
import cc.zenbefen.model.core.Account
import cc.zenbefen.model.core.Device
import cc.zenbefen.model.core.Page
import cc.zenbefen.model.core.Tag
import cc.zenbefen.model.core.billing.Plan
import cc.zenbefen.model.core.device.HardwareInfo
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.MetaFieldType
import cc.zenbefen.model.core.device.metafields.AbstractTextMetaField
import cc.zenbefen.model.core.device.metafields.DeviceReferenceMetaField
import cc.zenbefen.model.core.device.metafields.HotspotNameMetaField
import cc.zenbefen.model.core.device.metafields.LocationMetaField
import cc.zenbefen.model.core.enums.DeleteType
import cc.zenbefen.model.core.enums.DocType
import cc.zenbefen.model.core.organization.OrgLocation
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.core.permissions.Role
import cc.zenbefen.model.core.widget.weltera.WelteRa
import cc.zenbefen.model.core.widget.weltera.TileTemplate
import cc.zenbefen.model.repository.AccountRepository
import cc.zenbefen.model.repository.DashboardRepository
import cc.zenbefen.model.repository.DeviceRepository
import cc.zenbefen.model.utils.PermissionHelper

/**
 * The repositories and the server client are nullable vars so onCleared can release them; every
 * use goes through a safe call and is skipped once they are null.
 */
class DeviceInfoViewModel(
    stateHandle: SavedStateHandle,
    accountRepository: AccountRepository,
    private val metaFactory: DeviceMetaFieldFragmentFactory,
    private val actionProvider: BottomTabsSource,
    private val featureLimitHelper: FeatureLimitHelper,
    private val deviceFeatures: DeviceFeatures,
    private val serverData: ServerData,
    private var deviceRepository: DeviceRepository?,
    private var dashboardRepository: DashboardRepository?,
    private val developerMode: DeveloperMode,
    private var serverClient: ServerEventListener?,
) : ViewModel() {

    /**
     * Fields read from stateHandle.getLiveData are stored in the SavedStateHandle and restored
     * with it; isRefreshing, snackMessage, provisionState and developerModeAvailable are plain
     * MutableLiveData and start again from their initial values.
     */
    private val roleData = stateHandle.getLiveData<Role?>("role")
    private val accountData = stateHandle.getLiveData<Account?>("account")
    private val planData = stateHandle.getLiveData<Plan?>("plan")
    /**
     * Read only by updatePermissions, where it gates BottomTabSecond; selectDevice sets it from
     * its caller.
     */
    private val isRefreshing = MutableLiveData(true)

    /**
     * True only when the organization has both automation actions and automation conditions
     * enabled; applyDevice copies it into DeviceAutomationInfo.
     */
    private val automationsEnabled = stateHandle.getLiveData<Boolean>("automations", false)
    private val deviceId = stateHandle.getLiveData<Int>("deviceId")
    /**
     * Cache of organization locations, used to resolve LocationMetaField.orgLocationId without a
     * server round trip.
     */
    private val locations = stateHandle.getLiveData<ArrayList<OrgLocation>?>("locations")
    private val tags = stateHandle.getLiveData<ArrayList<Tag>?>("tags")
    private val info = stateHandle.getLiveData<DeviceInfo?>("info")
    private val permissions = stateHandle.getLiveData<DevicePermissions?>("permissions")
    /**
     * Typed Any and holds one of the device state objects, such as IdleDeviceState,
     * LoadedDeviceState, ErrorDeviceState, EmptyDeviceState or RemovedDeviceState.
     */
    private val state = stateHandle.getLiveData<Any>("state", IdleDeviceState)
    /**
     * Starts with only the feature's fixed device info tabs; updatePages appends template page
     * tabs to them.
     */
    private val tabState = stateHandle.getLiveData("tabState", DeviceTabsState(deviceFeatures.deviceInfoTabs))
    /**
     * Rebuilt by updatePermissions from the tabs of actionProvider; it stays empty when actions
     * are not allowed.
     */
    private val actions = stateHandle.getLiveData("actions", ArrayList<BottomTab>())

    private val snackMessage = MutableLiveData<SnackMessage>(SnackMessage.None)

    /**
     * Walks through reconfigure and token states: ReconfiguringState, then ReconfiguredState or
     * ReconfiguringFailedState, then TokenizingState, then TokenizedState followed at once by
     * NoneState, or TokenizingFailedState.
     */
    private val provisionState = MutableLiveData<ProvisionState>(ProvisionState.NoneState)
    private val provisionStateLive: LiveData<ProvisionState> = provisionState

    private val developerModeAvailable = MutableLiveData(false)

    init {
        developerModeAvailable.value = developerMode.isAvailable(accountRepository)

        val role = accountRepository.role
        if (role != null) {
            // Role, account and plan are stored as clones, so later changes to these objects stay
            // out of the saved state.
            roleData.value = role.clone()
        }

        val account = accountRepository.account
        if (account != null) {
            accountData.value = account.clone()
        }

        val organization = accountRepository.organization
        if (organization != null) {
            val plan = organization.plan
            planData.value = plan?.clone()
            automationsEnabled.value = organization.areAutomationActionsEnabled() &&
                    organization.areAutomationConditionsEnabled()
        }

        // Each location is wrapped in a new OrgLocation before it goes into the cache; if the
        // repository has no locations list, the cache is set to null.
        val locs = accountRepository.organizationLocations?.map { OrgLocation(it) }
        locations.value = locs?.let { ArrayList(it) }

        // Server responses are subscribed to by their command codes
        serverClient?.onEventWithArray(
            this@DeviceInfoViewModel,
            shortArrayOf(Action.LOGIN),
        ) { v ->
            if (v is LoginResponse) {
                // A login without loginDTO is ignored. Otherwise role, account, plan, automation
                // flag and developer mode availability are all replaced from the new session
                // before the device is refetched.
                val loginDTO = v.loginDTO
                if (loginDTO != null) {
                    roleData.value = loginDTO.role.clone()
                    accountData.value = loginDTO.account.clone()

                    val plan = loginDTO.organization.plan
                    planData.value = plan?.clone()
                    automationsEnabled.value = loginDTO.organization.areAutomationActionsEnabled() &&
                            loginDTO.organization.areAutomationConditionsEnabled()

                    developerModeAvailable.value = developerMode.isAvailable(
                        loginDTO.account,
                        loginDTO.organization,
                        loginDTO.signUpSettings
                    )

                    // The refetch comes back through the GET_DEVICE handler, which rebuilds
                    // permissions from the new role.
                    refreshDevice()
                }
            }
        }

        serverClient?.onEventWithArray(
            this@DeviceInfoViewModel,
            shortArrayOf(Action.TRACK_ORG),
        ) { v ->
            if (v is OrganizationResponse) {
                val org = v.objectBody
                if (org != null) {
                    automationsEnabled.value = org.areAutomationActionsEnabled() &&
                            org.areAutomationConditionsEnabled()
                }
            }
        }

        serverClient?.onEventWithArray(
            this@DeviceInfoViewModel,
            shortArrayOf(Action.GET_DEVICE),
        ) { response: ServerResponse ->
            if (response is DeviceResponse) {
                // Responses for other devices are dropped. A matching response with no body
                // becomes ErrorDeviceState carrying the server's message.
                if (response.deviceId == getDeviceId()) {
                    val device = response.objectBody
                    if (device == null) {
                        state.value = ErrorDeviceState(response.errorMessage)
                    } else {
                        applyDevice(device)
                        // Keeps the actionsAllowed flag that selectDevice last stored; before any
                        // permissions exist it defaults to true.
                        updatePermissions(device, permissions.value?.actionsAllowed ?: true)
                    }
                }
            }
        }

        serverClient?.onEventWithArray(
            this@DeviceInfoViewModel,
            shortArrayOf(Action.GET_ASSIGNED_TAGS),
        ) { response: ServerResponse ->
            if (response is TagListResponse) {
                val entityId = getDeviceId()
                // Only tag lists for a DEVICE entity with the current id count. Both the tags
                // cache and the tags in the displayed info are replaced, so a later applyDevice
                // keeps the new tags.
                if (response.entityType == DocType.DEVICE && response.entityId == entityId) {
                    val body = response.objectBody
                    if (body != null) {
                        tags.value = body.mapTo(ArrayList()) { Tag(it) }
                        val infoValue = info.value
                        if (infoValue != null) {
                            info.value = infoValue.copy(tags = body.map { Tag(it) }.toTypedArray())
                        }
                    }
                }
            }
        }

        serverClient?.onEventWithArray(
            this@DeviceInfoViewModel,
            shortArrayOf(Action.GET_ALIASES, Action.GET_TILES, Action.EDIT_TILE_TEMPLATE, Action.DELETE_TILE_TEMPLATE),
        ) { response: ServerResponse ->
            if (response.isSuccess) {
                // Any successful alias, tile or tile template response re-derives the page tabs,
                // because these can change the template pages attached to the device.
                updatePages()
            }
        }

        serverClient?.onEventWithArray(
            this@DeviceInfoViewModel,
            shortArrayOf(Action.DEVICE_CHANGE_STATUS),
        ) { response: ServerResponse ->
            if (response is DeviceLifecycleStatusChangeResponse) {
                val status = response.lifecycleStatus
                val deviceInfo = info.value
                if (deviceInfo != null) {
                    // Only lifecycleStatus inside status is replaced; connectTime and
                    // lastUpdateTime stay as they were. A null status from the server clears it.
                    info.value = deviceInfo.copy(status = deviceInfo.status.copy(lifecycleStatus = status?.copy()))
                }
            }
        }

        serverClient?.onEventWithArray(
            this@DeviceInfoViewModel,
            shortArrayOf(Action.EDIT_DEVICE),
        ) { response: ServerResponse ->
            if (response is EditDeviceResponse) {
                if (response.deviceId == getDeviceId()) {
                    // On success the automation flag is taken from the server's
                    // isExcludeFromAutomations, inverted, and the icon name from the response, so
                    // the UI shows what the server stored and not what was sent.
                    if (response.isSuccess) {
                        val deviceInfo = info.value
                        if (deviceInfo != null) {
                            info.value = deviceInfo.copy(
                                automationInfo = deviceInfo.automationInfo
                                    .copy(deviceAutomationsEnabled = !response.isExcludeFromAutomations),
                                deviceIconName = response.iconName
                            )
                        }
                    } else {
                        showSnack(SnackMessage.Alert(text = response.errorMessage))
                    }
                }
            }
        }

        serverClient?.onEventWithArray(
            this@DeviceInfoViewModel,
            shortArrayOf(Action.EDIT_DEVICE_META_FIELD),
        ) { response: ServerResponse ->
            if (response is DeviceMetaFieldResponse) {
                val metaField = response.getMetaField()
                // A failed response shows a warning whether or not it carries a meta field. A
                // successful response without one is ignored.
                if (metaField != null && response.isSuccess) {
                    val metaFieldId = response.getMetaFieldId()
                    val deviceInfo = info.value
                    if (deviceInfo != null) {

                        val name = deviceInfo.name
                        // The name field lives apart from metaFields, so it is matched first by
                        // id.
                        if (name != null && metaFieldId == name.id) {
                            // The result of copy is not used. The existing field object is passed
                            // the server's field, and the same DeviceInfo instance is set again so
                            // observers are notified.
                            deviceInfo.name?.copy(metaField)
                            info.value = deviceInfo
                        } else {
                            val meta = deviceInfo.metaFields
                            if (meta != null) {
                                // Matches by field id. If no field matches, for example one that
                                // shouldShowField hid, nothing is updated or emitted.
                                val field = meta.firstOrNull { it.id == metaFieldId }
                                if (field != null) {
                                    field.copy(metaField)
                                    info.value = deviceInfo
                                }
                            }
                        }
                    }
                } else if (!response.isSuccess) {
                    showSnack(SnackMessage.Warning(text = response.errorMessage))
                }
            }
        }

        serverClient?.onEventWithArray(
            this@DeviceInfoViewModel,
            shortArrayOf(Action.DEVICE_RECONFIGURE),
        ) { response: ServerResponse ->
            if (response.isSuccess) {
                // A successful reconfigure moves straight on to fetching a new reprovision token.
                provisionState.value = ProvisionState.ReconfiguredState
                requestReprovisionToken()
            } else {
                provisionState.value = ProvisionState.ReconfiguringFailedState
            }
        }

        serverClient?.onEventWithArray(
            this@DeviceInfoViewModel,
            shortArrayOf(Action.GET_RE_PROVISION_TOKEN),
        ) { response: ServerResponse ->
            if (response is ProvisionTokenResponse) {
                val token = response.token
                if (token != null) {
                    val deviceInfo = info.value
                    if (deviceInfo != null) {
                        info.value = deviceInfo.copy(
                            token = token
                        )
                    }
                    // setValue delivers TokenizedState to active observers at once. The state then
                    // goes back to NoneState, so an observer that attaches later does not get the
                    // token event again.
                    provisionState.value = ProvisionState.TokenizedState(
                        getDeviceId(),
                        token,
                        info.value?.status?.connectTime ?: 0L
                    )
                    provisionState.value = ProvisionState.NoneState
                } else {
                    provisionState.value = ProvisionState.TokenizingFailedState
                    showSnack(
                        SnackMessage.Alert(
                            textResId = ResourceIds.errorReprovisionToken,
                            text = response.errorMessage
                        )
                    )
                }
            }
        }

        serverClient?.onEventWithArray(
            this@DeviceInfoViewModel,
            shortArrayOf(Action.GET_ORG_LOCATIONS),
        ) { v: ServerResponse ->
            if (v is OrganizationLocationListResponse) {
                // A response with no body or no locations leaves the cache unchanged.
                v.objectBody?.locations?.let {
                    locations.value = ArrayList(it.asList())
                    val i = info.value
                    if (i != null) {
                        // Each location meta field of the displayed device is resolved again
                        // against the new list. Fields whose id is still missing keep their
                        // previous orgLocation.
                        i.metaFields?.filter { it.type == MetaFieldType.Location }?.forEach { m ->
                            if (m is LocationMetaField) {
                                val orgLocationId = m.orgLocationId
                                val loc = locations.value?.firstOrNull { it.id == orgLocationId }

                                if (loc != null) {
                                    m.orgLocation = loc
                                }
                            }
                        }
                        // The fields were changed in place, so the same info is set again to
                        // notify observers.
                        info.value = i
                    }
                }
            }
        }

        serverClient?.onEventWithArray(
            this@DeviceInfoViewModel,
            shortArrayOf(Action.GET_DEVICES_BY_REFERENCE_META_FIELD),
        ) { v: ServerResponse ->
            if (v is DeviceReferenceMetaFieldResponse) {
                if (v.isSuccess) {
                    if (v.deviceId == getDeviceId()) {
                        val devices = v.objectBody
                        val i = info.value
                        if (i != null) {
                            // Every DeviceReference field of the device receives the same returned
                            // list; a null body becomes an empty array. applyDevice does not ask
                            // again for a field that already has devices.
                            i.metaFields?.filter { it.type == MetaFieldType.DeviceReference }?.forEach { m ->
                                if (m is DeviceReferenceMetaField) {
                                    m.devices = devices?.map { DeviceReferenceMetaField.DeviceReference(it) }?.toTypedArray()
                                        ?: arrayOf()
                                }
                            }
                            info.value = i
                        }
                    }
                }
            }
        }

        serverClient?.onEventWithArray(
            this@DeviceInfoViewModel,
            shortArrayOf(Action.MOBILE_DEVICE_SHARE_NOTIFICATION),
        ) { response: ServerResponse ->
            if (response is DeleteShareNotificationResponse) {
                // A notification for a device that is still shared changes nothing.
                if (response.isShared) {
                    return@onEventWithArray
                }

                if (response.deviceId == getDeviceId()) {
                    // Once the current device is no longer shared with this user, the screen moves
                    // to EmptyDeviceState.
                    state.value = EmptyDeviceState
                }
            }
        }

        serverClient?.onEventWithArray(
            this@DeviceInfoViewModel,
            shortArrayOf(Action.DELETE_DEVICE_DATA),
        ) {
            // This handler does not check the device id. Error text is added only when the
            // response is an ErrorServerResponse; otherwise only the resource text is shown.
            showSnack(
                if (it.isSuccess) {
                    SnackMessage.Positive(textResId = ResourceIds.deviceDataDeleted)
                } else {
                    SnackMessage.Alert(
                        textResId = ResourceIds.errorDeleteDeviceData,
                        text = (it as? ErrorServerResponse)?.errorMessage
                    )
                }
            )
        }

        serverClient?.onEventWithArray(
            this@DeviceInfoViewModel,
            shortArrayOf(Action.DELETE_DEVICES),
        ) { response: ServerResponse ->
            if (response is DeleteDeviceResponse) {
                if (response.deviceId == getDeviceId()) {
                    if (response.isSuccess) {
                        // RemovedDeviceState is set only for the current device and only on
                        // success. A failure shows an alert and keeps the current state.
                        state.value = RemovedDeviceState
                    } else {
                        showSnack(SnackMessage.Alert(
                            textResId = ResourceIds.errorDeleteDevice,
                            text = response.errorMessage
                    ))

                    }
                }
            }
        }
    }

    fun getInfo(): LiveData<DeviceInfo?> {
        return info
    }

    fun getSnackMessage(): LiveData<SnackMessage> {
        return snackMessage
    }

    fun getMetaFactory(): DeviceMetaFieldFragmentFactory {
        return metaFactory
    }

    fun getPermissions(): LiveData<DevicePermissions?> {
        return permissions
    }

    fun getState(): LiveData<Any> {
        return state
    }

    fun getTabState(): LiveData<DeviceTabsState> {
        return tabState
    }

    fun getProvisionStateLive(): LiveData<ProvisionState> {
        return provisionStateLive
    }

    /**
     * Order matters here. deviceId comes first because response handlers and requests read it
     * through getDeviceId(). isRefreshing must be set before updatePermissions, which reads it for
     * BottomTabSecond. Tags must be loaded before applyDevice, which copies tags.value into the
     * info.
     */
    fun selectDevice(id: Int, actionsAllowed: Boolean, isRefreshing: Boolean) {
        deviceId.value = id
        this.isRefreshing.value = isRefreshing

        val deviceTags = deviceRepository?.deviceTags?.get(id)
        tags.value = deviceTags?.let { ArrayList(it.asList()) }

        val device = deviceRepository?.deviceArray?.get(id)
        updatePermissions(device, actionsAllowed)
        // With no cached device, permissions are built for a null device and the state falls back
        // to Idle until the GET_DEVICE response arrives. A cached device is shown at once and then
        // refreshed from the server.
        if (device == null) {
            requestDevice(id)
        } else {
            applyDevice(device)
            refreshDevice()
        }
    }

    // The message is reset afterwards so it is shown only once
    private fun showSnack(message: SnackMessage) {
        // setValue reaches active observers at once. postValue applies the reset on a later main
        // thread pass, so observers see the message before None.
        snackMessage.value = message
        snackMessage.postValue(SnackMessage.None)
    }

    private fun requestDevice(deviceId: Int) {
        state.value = IdleDeviceState

        // The result comes back through the GET_DEVICE handler registered in init.
        serverClient?.onServerAction(GetDeviceAction(deviceId, false))

        // Tags are requested only when the current role may view tag lists; otherwise tags keep
        // what selectDevice loaded from the repository.
        if (PermissionHelper.isTagListViewSupported(roleData.value)) {
            serverClient?.onServerAction(GetTagListAction(DocType.DEVICE, deviceId))
        }
    }

    private fun updatePermissions(device: Device?, actionsAllowed: Boolean) {

        // In this mode provisioning needs both PROVISION_DEVICES and a non-empty hotspot name
        // value. For example, a role with the permission and a device whose HotspotName value is
        // empty gets provisioning false. The same happens with a null device or a missing field.
        val permissions = if (deviceFeatures.reconfigureOnlyWhenHotspotAvailable) {
            val sl = device?.getMetaField(MetaFieldType.HotspotName) as HotspotNameMetaField?
            DevicePermissions(
                actionsAllowed,
                if (roleData.value.hasPermission(Permission.PROVISION_DEVICES)) {
                    // sl?.value is null when the field is missing, and isNullOrEmpty treats that
                    // as empty.
                    !sl?.value.isNullOrEmpty()
                } else false,

                PermissionHelper.isDeviceRemovalSupported(device, roleData.value, accountData.value),
                PermissionHelper.isDeviceDataRemovalSupported(device, roleData.value, accountData.value),

                roleData.value.hasPermission(Permission.VIEW_TIMELINE)
            )
        } else {
            // Here provisioning depends only on the role's PROVISION_DEVICES permission.
            DevicePermissions(
                actionsAllowed,
                roleData.value.hasPermission(Permission.PROVISION_DEVICES),
                PermissionHelper.isDeviceRemovalSupported(device, roleData.value, accountData.value),
                PermissionHelper.isDeviceDataRemovalSupported(device, roleData.value, accountData.value),
                roleData.value.hasPermission(Permission.VIEW_TIMELINE)
            )
        }
        // Permissions are published before the actions are rebuilt from them.
        this.permissions.value = permissions

        val actions = ArrayList<BottomTab>()
        if (actionsAllowed) {
            // Each bottom tab is kept only if its condition holds. First needs Android O or newer.
            // Second needs provisioning support and isRefreshing set to true. Third needs device
            // data removal support. Fourth needs delete support. With actionsAllowed false the
            // list stays empty.
            actionProvider.getTabs().forEach { action: BottomTab ->
                val canAdd = when (action) {
                    is BottomTab.BottomTabFirst -> isOreoOrNewer
                    is BottomTab.BottomTabSecond -> permissions.isProvisioningSupported
                            && isRefreshing.value == true
                    is BottomTab.BottomTabThird -> permissions.isDeviceDataRemovalSupported
                    is BottomTab.BottomTabFourth -> permissions.isDeleteSupported
                }

                if (canAdd) {
                    actions.add(action)
                }
            }
        }
        // The list is always replaced, even when empty, so tabs from a previous device do not
        // remain.
        this.actions.value = actions
    }

    /**
     * Builds the full DeviceInfo from a Device, sends any lookups its meta fields still need,
     * re-derives the page tabs and marks the state as loaded.
     */
    private fun applyDevice(device: Device) {

        // Meta fields are read by index, filtered with shouldShowField and passed through
        // MetaField.clone before any field below is changed. If the device has no meta fields,
        // metaFields is null.
        val metaFields = device.metaFields?.let { mf ->
            (0 until mf.size()).map { idx -> mf.valueAt(idx) }
                .filter { shouldShowField(it, metaFactory) }
                .map { MetaField.clone(it) }
                .onEach { field ->
                    if (field is DeviceReferenceMetaField) {
                        val d = field.devices
                        // A reference field without devices triggers a fetch. The
                        // GET_DEVICES_BY_REFERENCE_META_FIELD handler fills the devices in later.
                        if (d.isNullOrEmpty()) {
                            serverClient?.onServerAction(
                                GetDeviceReferenceMetaFieldAction(
                                    device.id,
                                    field.id
                                )
                            )
                        }
                    } else if (field is LocationMetaField) {
                        val orgLocationId = field.orgLocationId
                        val loc = locations.value?.firstOrNull { it.id == orgLocationId }
                        // If a location is not in the cache, all organization locations are
                        // requested, once for each unresolved field. The GET_ORG_LOCATIONS handler
                        // then resolves the fields.
                        if (loc == null) {
                            serverClient?.onServerAction(GetOrganizationLocationsAction())
                        } else {
                            field.orgLocation = loc
                        }
                    }
                }
                .toTypedArray()
        }
        // Tags come from the cache filled by selectDevice or by the tag list handler, not from the
        // Device.
        val tags = tags.value?.toTypedArray()

        val automationInfo = DeviceAutomationInfo(
            !device.isExcludeFromAutomations,
            device.automationsCount,
            automationsEnabled.value ?: false
        )
        info.value = DeviceInfo(
            serverData.getServerImageUrl(device.getModelOrProductLogoUrl()),
            device.iconName,
            tags,
            device.nameMetaField,
            DeviceStatusInfo(
                device.lifecycleStatus?.copy(),
                device.connectTime,
                device.lastUpdateTime
            ),
            device.owner ?: "",
            device.token ?: "",
            automationInfo,
            metaFields,
            device.hardwareInfo?.let { HardwareInfo(it) }
        )

        // Pages are derived before LoadedDeviceState is set, so the tab state is ready when
        // observers react to the loaded state.
        updatePages()
        state.value = LoadedDeviceState
    }

    fun isAutomationsEnabled(): Boolean {
        // Reads the per-device flag, not the organization-wide automationsEnabled; it returns
        // false while no info is loaded.
        return info.value?.automationInfo?.deviceAutomationsEnabled ?: false
    }

    fun setExcludeFromAutomations(excludeFromAutomations: Boolean) {
        // The third argument is the inverse of the parameter. The displayed flag changes only when
        // the EDIT_DEVICE response arrives.
        serverClient?.onServerAction(
            EditDeviceAction(
                getDeviceId(),
                info.value?.deviceIconName,
                !excludeFromAutomations
            )
        )
    }

    companion object {
        /**
         * Compared against API level 26. This decides whether BottomTabFirst can appear.
         */
        private val isOreoOrNewer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

        /**
         * Returns the tile template bound to the device and its device info pages. It returns null
         * when there are no tiles, no template for the device, or the template has no pages.
         */
        private fun findTemplatePages(
            deviceId: Int,
            tiles: WelteRa?
        ): Pair<TileTemplate, Array<Page>>? {
            val tile = tiles?.getTileTemplateByDeviceId(deviceId)
            val pages = tile?.deviceInfoPages
            return if (tile != null && !pages.isNullOrEmpty()) {
                Pair(tile, pages)
            } else {
                null
            }
        }

        /**
         * Name and owner are never listed, because DeviceInfo shows them through nameMetaField and
         * owner. Disabled fields are hidden. A field the factory can show is listed when it is
         * editable or has text. Any other field is listed only when it has text. For example, an
         * empty editable visible field is shown, but an empty field the factory cannot show is
         * not.
         */
        private fun shouldShowField(metaField: MetaField, metaFactory: DeviceMetaFieldFragmentFactory): Boolean {
            if (metaField.type == MetaFieldType.DeviceName || metaField.type == MetaFieldType.DeviceOwner) {
                return false
            } else if (metaField.isDisabled) {
                return false
            } else if (metaFactory.isMetaFieldVisible(metaField)) {
                return metaField.isEditableByUser || !metaField.getAsText(true).isNullOrEmpty()
            } else {
                return !metaField.getAsText(true).isNullOrEmpty()
            }
        }
    }

    /**
     * The change is sent to the server only. The displayed field is updated by the
     * EDIT_DEVICE_META_FIELD handler once the server confirms.
     */
    fun editMetaField(metaField: MetaField) {
        serverClient?.onServerAction(
            EditDeviceMetaFieldAction(
                getDeviceId(),
                metaField
            )
        )
    }

    fun updateMetaFieldValue(fieldId: Int, textValue: String?) {
        // Nothing happens when no info is loaded or no listed field has this id.
        val i = info.value ?: return
        val m = i.metaFields?.firstOrNull { it.id == fieldId } ?: return
        // Only text fields take a string. Their value is changed in place on the displayed field
        // before it is sent; other field types are ignored.
        if (m is AbstractTextMetaField) {
            m.value = textValue
            editMetaField(m)
        }
    }

    fun getActions(): LiveData<ArrayList<BottomTab>> {
        return actions
    }

    fun reconfigureDevice() {
        // Starts the reconfigure flow. The DEVICE_RECONFIGURE handler continues it with
        // requestReprovisionToken or a failed state.
        provisionState.value = ProvisionState.ReconfiguringState
        serverClient?.onServerAction(ReconfigureDeviceAction(getDeviceId()))
    }

    fun updatePages() {
        // Always starts from a copy of the fixed tabs, so pages from an earlier call are not added
        // twice.
        var newArray = deviceFeatures.deviceInfoTabs.copyOf()

        val templatePair = findTemplatePages(getDeviceId(), dashboardRepository?.welteRa)
        // When feature limits apply, the plan's page limit caps the pages. For example, a template
        // with 5 pages and a limit of 3 adds the first 3. A missing limit gives 0, so no page tabs
        // are added.
        if (templatePair != null && featureLimitHelper.isAvailable()) {
            val pageLimit = featureLimitHelper.getLimit(
                planData.value,
                Feature.PAGE_SUPPORT
            ) as? PageSupportLimit

            val pageLimitSize = pageLimit?.deviceInfoTabPageCountMax ?: 0
            val pages = templatePair.second.take(pageLimitSize)
            val tabId = templatePair.first.id

            // Pages with analytics enabled carry the analytics title and the template id and name
            // as tracking parameters; other pages carry neither.
            newArray += pages.map {
                val analytics = it.analytics

                if (analytics != null && analytics.enabled) {
                    val templateId = templatePair.first.templateId
                    val templateName = templatePair.first.name

                    //full tracking
                    PageDeviceTab(
                        it.name,
                        it.id,
                        tabId,
                        analytics.title,
                        mapOf(
                            "bl_template_id" to templateId,
                            "bl_template_name" to templateName
                        ),
                        developerModeAvailable.value ?: false
                    )
                } else {
                    PageDeviceTab(
                        it.name,
                        it.id,
                        tabId,
                        null,
                        null,
                        developerModeAvailable.value ?: false
                    )
                }
            }.toTypedArray()
        } else if (templatePair != null) {
            val templateId = templatePair.first.templateId
            val templateName = templatePair.first.name
            val tabId = templatePair.first.id

            newArray = newArray + templatePair.second.map {
                val analytics = it.analytics

                if (analytics != null && analytics.enabled) {
                    //full tracking
                    PageDeviceTab(
                        it.name,
                        it.id,
                        tabId,
                        analytics.title,
                        mapOf(
                            "bl_template_id" to templateId,
                            "bl_template_name" to templateName
                        ),
                        developerModeAvailable.value ?: false
                    )
                } else {
                    PageDeviceTab(
                        it.name,
                        it.id,
                        tabId,
                        null,
                        null,
                        developerModeAvailable.value ?: false
                    )
                }
            }.toTypedArray()
        }

        //update selection
        val state = tabState.value
        val preSelectedTab = state?.selection
        // A saved selection that is not among the new tabs falls back to InfoDeviceTab. With no
        // saved selection, InfoDeviceTab is used as well.
        val selectedTab: DeviceTab = if (preSelectedTab != null && newArray.firstOrNull { it == preSelectedTab } == null) {
            InfoDeviceTab
        } else preSelectedTab ?: InfoDeviceTab

        // When the tabs match element by element and the selection is unchanged, nothing is
        // emitted, so observers are not rebuilt after each tile response.
        if (state != null && state.tabs?.contentEquals(newArray) == true
            && selectedTab == state.selection
        ) {
            return
        }
        // Publishes the tabs together with the chosen selection.
        tabState.value = DeviceTabsState(newArray, selectedTab)
    }

    fun getDeviceId(): Int {
        // Returns 0 while no device has been selected.
        return deviceId.value ?: 0
    }

    fun refreshDevice() {
        val deviceId = getDeviceId()
        // An unset id gives 0, so no request is sent before a device has been selected.
        if (deviceId > 0) {
            serverClient?.onServerAction(GetDeviceAction(deviceId, false))
        }
    }

    fun requestReprovisionToken() {
        // The GET_RE_PROVISION_TOKEN handler moves the state on to TokenizedState or
        // TokenizingFailedState.
        provisionState.value = ProvisionState.TokenizingState
        serverClient?.onServerAction(GetReprovisionTokenAction(getDeviceId()))
    }

    fun selectTab(deviceTab: DeviceTab) {
        // Changes the selection on the current state object in place without setting tabState, so
        // observers are not notified. updatePages later reads this selection as the one to keep.
        tabState.value?.selection = deviceTab
    }

    override fun onCleared() {
        super.onCleared()

        // Called with the same owner used for every subscription in init, before the client
        // reference is dropped.
        serverClient?.onEvent(this@DeviceInfoViewModel)
        serverClient = null
        deviceRepository = null
        dashboardRepository = null
    }

    fun deleteDevice() {
        // The DELETE_DEVICES handler sets RemovedDeviceState or shows an alert, depending on the
        // result.
        serverClient?.onServerAction(DeleteDeviceAction(getDeviceId()))
    }

    fun deleteAllDeviceData() {
        // Sends a single DeleteType.ALL. The DELETE_DEVICE_DATA handler reports the result as a
        // snack.
        serverClient?.onServerAction(
            DeleteDeviceDataAction(
                getDeviceId(),
                DeleteType.ALL
            )
        )
    }

    /**
     * Like deleteAllDeviceData, but passes the caller's chosen types. The same handler reports the
     * outcome.
     */
    fun deleteDataOfTypes(types: Array<DeleteType>) {
        serverClient?.onServerAction(
            DeleteDeviceDataAction(
                getDeviceId(),
                types
            )
        )
    }
}
