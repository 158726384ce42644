/*
 * Drives a device-claiming screen flow: the user starts a scan or manual entry, a claim is sent to
 * the server through the client, and a server push for a QR claim either publishes the claimed
 * device or pushes a Failure state. The current state, a backstack of states, the device, its id
 * and the user's pending meta fields live in SavedStateHandle so they survive process recreation.
 * pushState is the single place that changes state and backstack. publishDevice sends pending meta
 * field values, loads product templates off the main thread, then pushes Success on the main
 * thread. One-shot actions are set and then reset to None so they are not replayed.
 */
package cc.zenbefen.provisioning.viewmodel

import androidx.core.util.isEmpty
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.device.ClaimDeviceAction
import cc.zenbefen.client.protocol.action.device.EditDeviceAction
import cc.zenbefen.client.protocol.action.device.EditDeviceMetaFieldAction
import cc.zenbefen.client.protocol.action.device.ProfileDeviceMetaFieldsAction
import cc.zenbefen.client.protocol.response.device.DeviceResponse
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.Device
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.MetaFieldList
import cc.zenbefen.model.core.device.metafields.AbstractTextMetaField
import cc.zenbefen.provisioning.model.ClaimingAction
import cc.zenbefen.provisioning.model.ClaimingAction.StartDeviceSetUp
import cc.zenbefen.provisioning.model.ClaimingState
import cc.zenbefen.provisioning.model.ClaimingState.Failure
import cc.zenbefen.provisioning.model.ClaimingState.ManualEntry
import cc.zenbefen.provisioning.model.ClaimingState.Scan
import cc.zenbefen.provisioning.model.ClaimingState.Start
import cc.zenbefen.provisioning.model.ClaimingState.Success
import cc.zenbefen.provisioning.model.ConnectedDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.prefs.UserPreferences
import app.protocol.ServerEventListener
import app.provisioning.getMetaTemplates
import app.setup.TextInputHelper
import app.util2.isNullOrEmptySparseArray

class DeviceClaimViewModel(
    stateHandle: SavedStateHandle,
    private val validator: TextInputHelper,
    private var serverData: ServerData,
    client: ServerEventListener?
) :
    ViewModel() {

    private val state = stateHandle.getLiveData<ClaimingState>("state", Start(validator.isEnabled))
    private val backstack = stateHandle.getLiveData("backstack", mutableListOf<ClaimingState>(Start(validator.isEnabled)))
    /**
     * True once the backstack holds more than one state, e.g. [Start, Scan] gives true and [Start]
     * gives false.
     */
    private val canGoBack = MediatorLiveData<Boolean>().apply {
        addSource(backstack) { value = it.size > 1 }
    }
    private val device = stateHandle.getLiveData<ConnectedDevice?>("device")
    private val action = MutableLiveData<ClaimingAction>(ClaimingAction.None)
    private val deviceId = stateHandle.getLiveData<Int?>("deviceId")
    /**
     * Meta field values the user entered before claiming; publishDevice copies them onto the
     * claimed device. An empty list means nothing is pending.
     */
    private val metaFieldsCopy = stateHandle.getLiveData<MetaFieldList?>("metaFieldsCopy", MetaFieldList())

    private var client: ServerEventListener? = client
    /**
     * Records which claim route was used last; a Failure receives its negation.
     */
    private var claimByCode = true;

    /**
     * Process Server push events. As we are only waiting for Device objects - were expecting only them
     */
    init {
        // Only DeviceResponse pushes for QR claims are handled; a response without a device body
        // becomes a Failure state that carries the server's error message.
        client?.onEventWithArray(
            this,
            shortArrayOf(Action.CLAIM_DEVICE_VIA_QR)
        ) { response: ServerResponse ->
            if (response is DeviceResponse) {
                val device = response.objectBody
                device?.let { result ->
                    publishDevice(result)
                } ?: run {
                    pushState(Failure(response.errorMessage, validator.isEnabled, claimByCode.not()))
                }
            }
        }
    }

    /**
     * Builds the ConnectedDevice snapshot shown by the UI, stores it with the device id and sends
     * any pending user meta field values before loading templates.
     */
    private fun publishDevice(device: Device) {
        val pictureUri = serverData.getServerImageUrl(device.modelOrProductLogoUrl)
        val deviceIcon = device.getIconName();
        val name = device.nameOrDefaultOne;
        val nameMetaField = device.getNameMetaField();
        val excludeFromAutomations = device.isExcludeFromAutomations();
        val profilingMetaFields = device.getMetaFields().hasEnabledForDeviceSetup();
        val metaFieldList = MetaFieldList(device.getMetaFields());

        val deviceData = ConnectedDevice(
            pictureUri, deviceIcon, name, nameMetaField, excludeFromAutomations, profilingMetaFields,
            metaFields = metaFieldList
        )

        this.device.value = deviceData
        this.deviceId.value = device.id

        // if there is something to write
        if (!device.getMetaFields().isEmpty()) {
            // and something to read given by user
            (metaFieldsCopy.value)?.let { metaFields ->
                val result = device.getMetaFields().copyValues(metaFields)!!
                // and something to send only
                if (result.isNotEmpty()) {
                    // Sent only when copyValues produced at least one value to send.
                    client?.onServerAction(ProfileDeviceMetaFieldsAction(device.id, result))
                }
            }
        }
        // Templates are read on Dispatchers.Default, so the device update uses postValue;
        // templates whose meta fields are null or empty are dropped.
        viewModelScope.launch(Dispatchers.Default) {
            val metaTemplates = UserPreferences.getInstance().getMetaTemplates(device.productId)
            if (!metaTemplates.isNullOrEmpty()) {
                // drop templates with empty metafields
                val templates = metaTemplates.filter { template -> template.metaFields.isNullOrEmptySparseArray().not() }
                this@DeviceClaimViewModel.device.value?.let {
                    this@DeviceClaimViewModel.device.postValue(
                        it.copy(
                            templates = ArrayList(templates)
                        )
                    )
                }
            }
            // publish on ui thread
            viewModelScope.launch(Dispatchers.Main) {
                // Switches to Main because pushState sets LiveData values directly. The Success
                // state carries deviceData as built above, without the templates.
                pushState(Success(device.id, deviceData))
            }
        }
    }

    /**
     * Backstack rules: Start and Success reset it to just that state, Failure always yields
     * [Start, Failure], and any other state is appended, e.g. [Start] then Scan gives [Start,
     * Scan].
     */
    private fun pushState(state: ClaimingState) {
        this.state.value = state

        if (state is Start || state is Success) {
            backstack.value = mutableListOf(state)
        } else if (state is Failure) {
            backstack.value = mutableListOf(Start(validator.isEnabled), state)
        } else {
            (backstack.value)?.let { backstack ->
                backstack.add(state)
                // Reassigning the list that was mutated in place notifies observers and writes it
                // back to the saved state.
                this.backstack.value = backstack
            }
        }
    }

    /**
     * Sets meta fields to be applied after claiming and restarts the claiming process
     */
    fun restartWithMetaFields(metaFields: MetaFieldList? = null) {
        // Passing null clears any pending values, so nothing is copied onto the next claimed
        // device.
        metaFieldsCopy.value = metaFields ?: MetaFieldList()
        pushState(Start(validator.isEnabled))
    }

    /**
     * Claims the device by a code
     */
    fun claimByCode(key: String): String? {
        // translate returns null for input it cannot turn into a code; then no claim is sent, and
        // the caller can detect this from the null return.
        val code = validator.translate(key)
        code?.run {
            claimByCode = true
            client?.onServerAction(ClaimDeviceAction(validator.expand(key), this))
        }
        return code
    }

    /**
     * Claims the device by entered text
     */
    fun claimByText(value: String): String? {
        // Same as claimByCode, but the text is run through sanitize, and a failure will report
        // that the text route was used.
        val code = validator.sanitize(value)
        code?.run {
            claimByCode = false
            client?.onServerAction(ClaimDeviceAction(validator.expand(value), this))
        }
        return code
    }

    override fun onCleared() {
        super.onCleared()

        // Hands this view model to client.onEvent and drops the reference, so later client calls
        // from this instance do nothing.
        client?.let {
            it.onEvent(this)
            client = null
        }
    }

    /**
     * Update metafields values on the server
     */
    fun updateMetaFields(metaFields: MetaFieldList) {
        this.device.value?.run {
            // A claim is sent only when a device has been published and copyValues returns a
            // result for the given fields.
            this.metaFields?.let { oldValue ->
                oldValue.copyValues(metaFields)?.let { result ->
                    client?.onServerAction(ProfileDeviceMetaFieldsAction(getDeviceId(), result))
                }
            }
        }
    }

    fun getAction(): LiveData<ClaimingAction> = this.action
    fun getCanGoBack(): LiveData<Boolean> = this.canGoBack
    /**
     * Returns 0 until a device has been published.
     */
    fun getDeviceId(): Int = deviceId.value ?: 0
    fun getState(): LiveData<ClaimingState> = this.state
    fun getValidator(): TextInputHelper = this.validator
    /**
     * The input counts as valid only if both expand and sanitize give a non-empty result.
     */
    fun isValid(value: String) =
        validator.expand(value).isNullOrEmpty().not() &&
                (validator.sanitize(value).isNullOrEmpty().not())

    fun startScan() {
        pushState(Scan)
    }

    /**
     * Edit an icon name of the device
     */
    fun editIconName(name: String?) {
        device.value?.let {
            // An edit is sent only when the icon changes, and it keeps the device's current
            // automation exclusion.
            if (it.iconName != name) {
                client?.onServerAction(EditDeviceAction(getDeviceId(), name, it.excludeFromAutomations))
            }
        }
    }

    /**
     * Edit a name meta field of the device
     */
    fun editName(name: String?) {
        device.value?.let {
            if (name != it.name) {
                it.nameMetaField?.let { modelNameMetaField ->
                    client?.let { client ->
                        val deviceId = getDeviceId()
                        // A clone is edited, so the stored name meta field stays unchanged; a
                        // clone that is not a text field is sent with its old value.
                        val nameMetaField = MetaField.clone(modelNameMetaField)
                        // changing in an object
                        (nameMetaField as? AbstractTextMetaField)?.let { textField ->
                            textField.value = name
                        }
                        client.onServerAction(EditDeviceMetaFieldAction(deviceId, nameMetaField))
                    }
                }
            }
        }
    }

    /**
     * Drops the current state, pops the one before it and pushes that again through pushState. For
     * example, [Start, Scan, ManualEntry] becomes [Start, Scan], and [Start, Failure] becomes
     * [Start].
     */
    fun goBack() {
        backstack.value?.let {
            if (it.size > 1) {
                it.removeLast()
                pushState(it.removeLast())
            }
        }
    }

    /**
     * Observers that are active when the action is set receive it at once; resetting it to None
     * right after keeps a later observer from receiving it again. The last StartDeviceSetUp
     * argument is true when the user entered pending meta fields.
     */
    fun finish() {
        // assign action
        if (device.value?.profilingMetaFields == true)
            action.value = StartDeviceSetUp(
                getDeviceId(), true, metaFieldsCopy.value.isNullOrEmptySparseArray().not()
            )
        else
            action.value = ClaimingAction.Finish(getDeviceId())
        // consume
        action.value = ClaimingAction.None
    }

    fun showManualEntry() {
        pushState(ManualEntry)
    }

    fun requestCameraPermission() {
        action.value = ClaimingAction.CheckCameraPermission
        // postValue delivers None later on the main thread, after the permission action has
        // reached observers.
        action.postValue(ClaimingAction.None)
    }

    companion object {

    }
}
