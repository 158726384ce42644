/*
 * Runs a device profiling screen whose progress lives in a ProfilingState LiveData kept in the
 * SavedStateHandle. The state moves from Loading or Error to a Wizard that steps through fields
 * one at a time, to a Review that lists fields with recent templates, and finally to Complete.
 * selectDevice starts the flow: it either passes a cached device to loadDevice or sends
 * GetDeviceAction, and the GET_DEVICE listener then calls loadDevice. loadDevice keeps a copy of
 * the device, loads stored templates on the IO dispatcher, requests missing references or
 * locations, and lets updateState pick wizard or review. Listeners registered in init handle
 * server replies by changing the shared device, templates, locations and validation map, then
 * rebuilding the state. The companion helpers decide which fields each mode shows.
 */
package cc.zenbefen.provisioning.viewmodel

import android.util.ArrayMap

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.device.DeviceMetaFieldFragmentFactory
import app.misc.ResponseErrorMessages
import app.prefs.UserPreferences
import app.protocol.ServerEventListener
import app.provisioning.addMetaTemplate
import app.provisioning.getMetaTemplates
import app.util2.isNullOrEmptySparseArray

import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.action.device.EditDeviceMetaFieldAction
import cc.zenbefen.client.protocol.action.device.GetDeviceAction
import cc.zenbefen.client.protocol.action.device.GetDeviceReferenceMetaFieldAction
import cc.zenbefen.client.protocol.action.device.ProfileDeviceMetaFieldsAction
import cc.zenbefen.client.protocol.action.organization.GetOrganizationLocationsAction
import cc.zenbefen.client.protocol.response.device.DeviceMetaFieldResponse
import cc.zenbefen.client.protocol.response.device.DeviceReferenceMetaFieldResponse
import cc.zenbefen.client.protocol.response.device.DeviceResponse
import cc.zenbefen.client.protocol.response.device.EditDeviceResponse
import cc.zenbefen.client.protocol.response.organization.OrganizationLocationListResponse
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.Device
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.MetaFieldList
import cc.zenbefen.model.core.device.MetaFieldType
import cc.zenbefen.model.core.device.metafields.DeviceReferenceMetaField
import cc.zenbefen.model.core.device.metafields.LocationMetaField
import cc.zenbefen.model.core.organization.OrgLocation
import cc.zenbefen.model.repository.AccountRepository
import cc.zenbefen.model.repository.DeviceRepository
import cc.zenbefen.provisioning.model.MetaFieldListTemplate
import cc.zenbefen.provisioning.model.MetaFieldValidation
import cc.zenbefen.provisioning.model.ProfilingState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds the device profiling state.
 *
 * Two modes:
 * - **Wizard mode**: meta fields are edited one by one.
 * - **Review mode**: all fields in a list together with recently used templates.
 *
 * Handles:
 * - Server responses (device detail, meta field edits, reference fields, locations)
 * - Recently used meta field templates stored locally
 * - Field type logic (which types to include in wizard vs review)
 */
class DeviceProfilingViewModel(
        stateHandle: SavedStateHandle,
        repository: AccountRepository?,
        private val metaFactory: DeviceMetaFieldFragmentFactory,
        private var serverData: ServerData,
        private var deviceRepository: DeviceRepository?,
        private var client: ServerEventListener?,
) : ViewModel() {

    /**
     * The single source of UI state, stored under the key "state" and starting as Loading. Every
     * rebuild below assigns a new value here, and observers read it through getState.
     */
    private val state: MutableLiveData<ProfilingState> = stateHandle.getLiveData<ProfilingState>("state", ProfilingState.Loading)
    /**
     * Has no default, so it stays null until selectDevice runs. Until then every listener drops
     * its reply, and getDeviceId reports 0.
     */
    private val deviceId: MutableLiveData<Int> = stateHandle.getLiveData<Int>("deviceId")
    // Whether wizard mode is active (set by selectDevice's wizard parameter)
    private val wizardEnabled: MutableLiveData<Boolean> = stateHandle.getLiveData("wizard", true)
    /**
     * Holds the local device that edits and server replies change in place. Changing a field
     * object does not notify observers, so each change is followed by an explicit state rebuild.
     */
    private val device: MutableLiveData<Device> = stateHandle.getLiveData<Device>("device")
    /**
     * Null means the organization's locations are still unknown. loadDevice checks for null to
     * decide whether to send GetOrganizationLocationsAction, and an empty list counts as known.
     */
    private val locations: MutableLiveData<ArrayList<OrgLocation>> = stateHandle.getLiveData<ArrayList<OrgLocation>>("locations")
    /**
     * Holds the filtered recent templates for the device's product. The value is set from a
     * background coroutine with postValue and stays null until that load finishes.
     */
    private val templates: MutableLiveData<ArrayList<MetaFieldListTemplate>> = stateHandle.getLiveData<ArrayList<MetaFieldListTemplate>>("templates")
    /**
     * Maps a meta field id to its last validation result. An id with no entry is treated as Valid
     * whenever a validations array is built.
     */
    private val validation: MutableLiveData<ArrayMap<Int, MetaFieldValidation>> = stateHandle.getLiveData("validation", ArrayMap<Int, MetaFieldValidation>())

    /**
     * Seeds locations from the account repository before any listener is registered, so a location
     * reply can only replace this seed. Each listener is keyed by one action code and ignores
     * replies of any other response class.
     */
    init {
        if (repository != null) {
            val organizationLocations = repository.organizationLocations
            if (organizationLocations != null) {
                // The list is sized up front, and each repository entry is wrapped with
                // OrgLocation(location) before it is stored.
                val locationsList = ArrayList<OrgLocation>(organizationLocations.size)
                for (location in organizationLocations) {
                    locationsList.add(OrgLocation(location))
                }
                locations.value = locationsList
            }
        }

        // When device detail is loaded (arrives after GetDeviceAction), populate state
        client?.onEventWithArray(this, shortArrayOf(Action.GET_DEVICE)) { serverResponse ->
            if (serverResponse !is DeviceResponse) return@onEventWithArray
            val response = serverResponse
            val responseDeviceId = response.deviceId
            // Replies for other devices are dropped. For example, with deviceId 7 a DeviceResponse
            // for device 8 changes nothing, and while deviceId is null every reply is dropped.
            val deviceId = this.deviceId.value as Int?
            if (deviceId != null && responseDeviceId == deviceId) {
                val objectBody = response.objectBody
                // A matching reply with no body moves the screen to Error. updateState later
                // treats Error like Loading, so a later successful load still starts the wizard.
                if (objectBody == null) {
                    state.value = ProfilingState.Error
                } else {
                    loadDevice(objectBody)
                }
            }
        }

        // When the device icon is updated, refresh the review state
        client?.onEventWithArray(this, shortArrayOf(Action.EDIT_DEVICE)) { serverResponse ->
            if (serverResponse.isSuccess && serverResponse is EditDeviceResponse) {
                val response = serverResponse
                val responseDeviceId = response.deviceId
                val deviceId = this.deviceId.value as Int?
                if (deviceId != null && responseDeviceId == deviceId) {
                    // The icon name is written into the local device only when it differs. The
                    // rebuild takes effect only in Review; in the wizard the new icon is simply
                    // kept for the next review build.
                    val device = this.device.value as Device?
                    if (device != null) {
                        val newIconName = response.iconName
                        if (device.iconName != newIconName) {
                            device.iconName = newIconName
                            refreshReviewState(device)
                        }
                    }
                }
            }
        }

        // Handle server response to meta field edit — update local meta field or set validation error
        client?.onEventWithArray(this, shortArrayOf(Action.EDIT_DEVICE_META_FIELD)) { serverResponse ->
            if (serverResponse !is DeviceMetaFieldResponse) return@onEventWithArray
            val response = serverResponse
            val responseDeviceId = response.deviceId
            val deviceId = this.deviceId.value as Int?
            if (deviceId != null && responseDeviceId == deviceId) {
                // A null metaField marks a rejected edit, and the local field is found by
                // metaFieldId. The server's text is shown when present; otherwise a string
                // resource is chosen from the response through ResponseErrorMessages.
                val metaField = response.metaField
                if (metaField == null) {
                    val device = this.device.value as Device?
                    if (device != null && device.metaFields != null) {
                        val field = device.metaFields.get(response.metaFieldId)
                        if (field != null) {
                            val message = response.errorMessage
                            if (message != null && message.length != 0) {
                                onValidationError(field, message)
                            } else {
                                setFieldValidation(field, MetaFieldValidation.Invalid.Resource(ResponseErrorMessages.responseTitleResId(response)))
                            }
                        }
                    }
                } else {
                    // On success the returned field is marked Valid, and setFieldValidation also
                    // copies its values into the local device.
                    setFieldValidation(metaField, MetaFieldValidation.Valid)
                }
            }
        }

        // Handle locations list response — populate locations LiveData and update fields
        client?.onEventWithArray(this, shortArrayOf(Action.GET_ORG_LOCATIONS)) { serverResponse ->
            if (serverResponse !is OrganizationLocationListResponse) return@onEventWithArray
            val response = serverResponse
            val objectBody = response.objectBody
            if (objectBody == null) return@onEventWithArray
            val orgLocations = objectBody.locations
            if (orgLocations == null) return@onEventWithArray
            // All three branches produce a fresh list with the same entries in the same order;
            // only the initial capacity differs.
            val locationsList = when (orgLocations.size) {
                0 -> ArrayList<OrgLocation>(0)
                1 -> arrayListOf(orgLocations[0])
                else -> {
                    val list = ArrayList<OrgLocation>(orgLocations.size)
                    for (location in orgLocations) {
                        list.add(location)
                    }
                    list
                }
            }
            this.locations.value = locationsList
            val templatesList = this.templates.value as ArrayList<MetaFieldListTemplate>?
            if (templatesList != null) {
                // Location fields inside every stored template are resolved as well as the
                // device's own fields, so templates shown in review display location objects
                // rather than bare ids.
                for (template in templatesList) {
                    val metaFields = template.metaFields
                    var allFields = arrayOf<MetaField>()
                    for (j in 0 until metaFields.size()) {
                        allFields = allFields + metaFields.valueAt(j)
                    }
                    setLocations(allFields, orgLocations)
                }
            }
            val device = this.device.value as Device?
            if (device != null) {
                val metaFields = device.metaFields
                if (metaFields != null) {
                    var allFields = arrayOf<MetaField>()
                    for (j in 0 until metaFields.size()) {
                        allFields = allFields + metaFields.valueAt(j)
                    }
                    setLocations(allFields, orgLocations)
                }
                // Rebuilds only when the new locations can be visible: in Review, or in a wizard
                // step showing a location field. Other wizard steps are left untouched so the user
                // keeps their place.
                val state = this.state.value as ProfilingState?
                if (state is ProfilingState.Review) {
                    updateState(device)
                } else if (state is ProfilingState.Wizard && state.currentMetaField is LocationMetaField) {
                    updateState(device)
                }
            }
        }

        // Handle reference field reply — fill reference fields and rebuild state
        client?.onEventWithArray(this, shortArrayOf(Action.GET_DEVICES_BY_REFERENCE_META_FIELD)) { serverResponse ->
            if (serverResponse !is DeviceReferenceMetaFieldResponse) return@onEventWithArray
            val response = serverResponse
            // With a null body nothing changes. A non-null body, even an empty array, overwrites
            // the devices on every reference field in the templates and in the device.
            val references = response.objectBody
            if (references == null) return@onEventWithArray
            val templatesList = this.templates.value as ArrayList<MetaFieldListTemplate>?
            if (templatesList != null) {
                for (template in templatesList) {
                    val metaFields = template.metaFields
                    var allFields = arrayOf<MetaField>()
                    for (j in 0 until metaFields.size()) {
                        allFields = allFields + metaFields.valueAt(j)
                    }
                    setReferences(allFields, references)
                }
            }
            val device = this.device.value as Device?
            if (device != null) {
                val metaFields = device.metaFields
                if (metaFields != null) {
                    var allFields = arrayOf<MetaField>()
                    for (j in 0 until metaFields.size()) {
                        allFields = allFields + metaFields.valueAt(j)
                    }
                    setReferences(allFields, references)
                }
                // Same rule as for locations: rebuild in Review, or in the wizard only when the
                // current step is a device reference field.
                val state = this.state.value as ProfilingState?
                if (state is ProfilingState.Review) {
                    updateState(device)
                } else if (state is ProfilingState.Wizard && state.currentMetaField is DeviceReferenceMetaField) {
                    updateState(device)
                }
            }
        }
    }

    /**
     * Save validation result for a meta field. In review mode, updates the validations
     * array so the corresponding field's error indicator refreshes.
     */
    private fun setFieldValidation(metaField: MetaField, validation: MetaFieldValidation) {
        // The validation map is created lazily when missing, and it is stored back so later
        // lookups share the same instance.
        val state = this.state.value as ProfilingState?
        var currentValidation = this.validation.value as ArrayMap<Int, MetaFieldValidation>?
        if (currentValidation == null) {
            currentValidation = ArrayMap()
            this.validation.value = currentValidation
        }

        // Copy the field into the local device model
        val device = this.device.value as Device?
        if (device != null) {
            // Keeps the device model in step with what the server returned, so later rebuilds from
            // the device show the saved values.
            val foundMetaField = device.getMetaField(metaField.id)
            if (foundMetaField != null) {
                foundMetaField.copy(metaField)
            }
        }

        // Outside Review the result is only recorded, and it appears once buildReviewState runs.
        // Inside Review the states array is rebuilt straight away so the error indicator refreshes
        // without rebuilding the whole state.
        if (state is ProfilingState.Review) {
            currentValidation.put(metaField.id, validation)

            // Rebuild validations array in same order as metaFields
            val metaFields = state.metaFields
            // Aligns results with the field order. For example, fields with ids [3, 5, 9] and a
            // map {5: Invalid} give [Valid, Invalid, Valid].
            val validationsList = ArrayList<MetaFieldValidation>(metaFields.size)
            for (field in metaFields) {
                var v = currentValidation.get(field.id)
                if (v == null) v = MetaFieldValidation.Valid
                validationsList.add(v)
            }
            val updatedState = state.copy(states = validationsList.toTypedArray())

            // Update the matching meta field in the new state
            val updatedFields = updatedState.metaFields
            // The matching entry in the new state's field array also receives the returned values,
            // so the review row shows what the server accepted.
            for (i in updatedFields.indices) {
                if (updatedFields[i].id == metaField.id) {
                    updatedFields[i].copy(metaField)
                    break
                }
            }

            this.state.value = updatedState
        } else {
            currentValidation.put(metaField.id, validation)
        }
    }

    /**
     * Re-evaluate state after async data arrives (details, locations, references).
     * Loading/Error: start the wizard or show the review. Wizard: rebuild at the same step,
     * or switch to review when that step no longer exists. Otherwise: rebuild the review.
     */
    private fun updateState(device: Device) {
        // Loading and Error are both treated as a first display: the wizard starts at its default
        // step, or the review is shown when the wizard is off or no field qualifies.
        val state = this.state.value as ProfilingState?
        if (state is ProfilingState.Loading || state is ProfilingState.Error) {
            if (wizardEnabled.value == true) {
                val metaFields = device.metaFields
                var allFields = arrayOf<MetaField>()
                for (i in 0 until metaFields.size()) {
                    allFields = allFields + metaFields.valueAt(i)
                }
                val wizardFields = ArrayList<MetaField>()
                for (field in allFields) {
                    if (isWizardEligible(field, metaFactory)) {
                        wizardFields.add(field)
                    }
                }
                this.state.value =
                    if (wizardFields.isEmpty())
                        buildReviewState(device)
                    else
                        ProfilingState.Wizard(wizardFields.toTypedArray())
            } else {
                this.state.value = buildReviewState(device)
            }
        } else if (state is ProfilingState.Wizard) {
            // Rebuilds the wizard from the current eligible fields and keeps the step index when
            // it still exists. For example, at index 2, two eligible fields switch to review (2 <=
            // 2), while four fields keep the wizard at index 2.
            val currentStep = state.currentIndex
            val metaFields = device.metaFields
            var allFields = arrayOf<MetaField>()
            for (i in 0 until metaFields.size()) {
                allFields = allFields + metaFields.valueAt(i)
            }
            val newWizardFields = ArrayList<MetaField>()
            for (field in allFields) {
                if (isWizardEligible(field, metaFactory)) {
                    newWizardFields.add(field)
                }
            }
            this.state.value =
                if (newWizardFields.size <= currentStep)
                    buildReviewState(device)
                else
                    ProfilingState.Wizard(newWizardFields.toTypedArray(), currentStep)
        } else {
            // Review and any other state, Complete included, are replaced by a freshly built
            // review.
            this.state.value = buildReviewState(device)
        }
    }

    /**
     * Rebuilds the review state. Only applied when the current state is already a review.
     */
    private fun refreshReviewState(device: Device) {
        // Callers use this after changes that matter only in review, such as a new icon or freshly
        // loaded templates, so wizard and loading screens are never replaced.
        if (state.value is ProfilingState.Review) {
            state.value = buildReviewState(device)
        }
    }

    /**
     * Saves the current device's meta fields as a recently-used template.
     * Filters to only eligible fields (validated, not disabled, not excluded from recent).
     */
    private fun saveTemplates() {
        // Does nothing without a loaded device. Only fields passing isRecentEligible are kept, and
        // nothing is saved when none pass.
        val device = this.device.value as Device?
        if (device == null) return
        val metaFields = device.metaFields
        var allFields = arrayOf<MetaField>()
        for (i in 0 until metaFields.size()) {
            allFields = allFields + metaFields.valueAt(i)
        }
        val metaFieldsList = ArrayList<MetaField>()
        for (field in allFields) {
            if (isRecentEligible(field, metaFactory)) {
                metaFieldsList.add(field)
            }
        }
        if (!metaFieldsList.isEmpty()) {
            // The preference write runs on the IO dispatcher inside viewModelScope and is stored
            // under the device's productId, the same key loadDevice reads from.
            viewModelScope.launch(Dispatchers.IO) {
                val prefs = UserPreferences.getInstance()
                prefs.addMetaTemplate(
                    device.productId,
                    MetaFieldListTemplate(metaFields = MetaFieldList(metaFieldsList))
                )
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Calls client.onEvent(this) with the same owner the init block used to register the
        // listeners, and drops the device repository reference.
        client?.onEvent(this)
        deviceRepository = null
    }

    /**
     * Builds a Review from the device's review-eligible fields, in the order valueAt returns them,
     * together with the recorded validations, the device images and any loaded templates.
     */
    private fun buildReviewState(device: Device): ProfilingState.Review {
        val metaFields = device.metaFields
        var allFields = arrayOf<MetaField>()
        for (i in 0 until metaFields.size()) {
            allFields = allFields + metaFields.valueAt(i)
        }
        val metaFieldsList = ArrayList<MetaField>()
        for (field in allFields) {
            if (isReviewEligible(field, metaFactory)) {
                metaFieldsList.add(field)
            }
        }

        var currentValidation = this.validation.value as ArrayMap<Int, MetaFieldValidation>?
        if (currentValidation == null) {
            currentValidation = ArrayMap()
            this.validation.value = currentValidation
        }

        // The first image is the server URL built from the model or product logo, and the second
        // is the device's icon name as stored locally.
        val deviceImageUrl = serverData.getServerImageUrl(device.modelOrProductLogoUrl)
        val deviceImageUrl2 = device.iconName

        // All eligible fields are editable
        val editableFields = metaFieldsList.toTypedArray()

        // Validations array follows the order of the editable fields
        // Entries come from the validation map keyed by field id; ids with no entry count as
        // Valid.
        val validationsList = ArrayList<MetaFieldValidation>(editableFields.size)
        var i = 0
        // Walks the editable fields by index so each position in validationsArray matches the
        // field at the same position in editableFields.
        while (i < editableFields.size) {
            var v = currentValidation.get(editableFields[i].id)
            if (v == null) v = MetaFieldValidation.Valid
            validationsList.add(v)
            i++
        }
        val validationsArray = validationsList.toTypedArray()

        // The templates array is null while templates are still loading, which Review receives as
        // is.
        val templateList = this.templates.value as ArrayList<MetaFieldListTemplate>?
        val templatesArray = templateList?.toTypedArray()

        // The last argument is true only when wizard mode is on and more than one field is
        // eligible. For example, a single eligible field gives false even with the wizard enabled.
        return ProfilingState.Review(
            deviceImageUrl,
            deviceImageUrl2,
            editableFields,
            validationsArray,
            templatesArray,
            wizardEnabled.value == true && metaFieldsList.size > 1,
        )
    }

    private fun loadDevice(newDevice: Device) {
        // Stores a copy made with Device(newDevice) as the local device. The rest of this method
        // then works on the passed-in newDevice.
        device.value = Device(newDevice)

        // Fetch recently used templates from local config
        viewModelScope.launch(Dispatchers.IO) {
            val prefs = UserPreferences.getInstance()
            val stored = prefs.getMetaTemplates(newDevice.productId)
            if (stored != null && !stored.isEmpty()) {
                val filtered = ArrayList<MetaFieldListTemplate>()
                for (template in stored) {
                    if (!template.metaFields.isNullOrEmptySparseArray()) {
                        filtered.add(template)
                    }
                }
                // postValue is used because this code runs on the IO dispatcher. The review is
                // then rebuilt on the Main dispatcher so the templates appear once loaded; this
                // happens only when stored templates exist.
                templates.postValue(filtered)
                viewModelScope.launch(Dispatchers.Main) {
                    refreshReviewState(newDevice)
                }
            }
        }

        // Request missing device references; fill location fields from cached locations
        val cachedLocations = locations.value as ArrayList<OrgLocation>?
        val metaFields = newDevice.metaFields
        // Walks every field once to fetch what the review and wizard need. A reference field with
        // no devices gets a GetDeviceReferenceMetaFieldAction, and its reply later fills all
        // reference fields.
        for (i in 0 until metaFields.size()) {
            val field = metaFields.valueAt(i)
            when (field) {
                is DeviceReferenceMetaField -> {
                    val deviceRef = field
                    if (deviceRef.devices == null || deviceRef.devices.isEmpty()) {
                        client?.onServerAction(GetDeviceReferenceMetaFieldAction(newDevice.id, deviceRef.id))
                    }
                }

                is LocationMetaField -> {
                    val locationField = field
                    val orgLocationId = locationField.orgLocationId
                    var location: OrgLocation? = null
                    if (cachedLocations != null) {
                        for (loc in cachedLocations) {
                            if (loc.id == orgLocationId) {
                                location = loc
                                break
                            }
                        }
                    }
                    // Locations are requested only when no cached list exists at all. With a cache
                    // but no matching id, the field is set to null; for example, cache [4] and
                    // orgLocationId 9 give setOrgLocation(null).
                    if (location == null && cachedLocations == null) {
                        client?.onServerAction(GetOrganizationLocationsAction())
                    } else {
                        locationField.setOrgLocation(location)
                    }
                }
            }
        }
        // The state is chosen right away from what is available now. Later replies for templates,
        // locations or references rebuild it again through the listeners.
        updateState(newDevice)
    }

    /** Sends the edited meta field to the server, then advances the wizard or rebuilds the review. */
    fun onMetaFieldEdited(metaField: MetaField) {
        // The edit is sent before the local copy is updated. The validation result arrives later
        // through the EDIT_DEVICE_META_FIELD listener and calls setFieldValidation.
        client?.onServerAction(EditDeviceMetaFieldAction(getDeviceId(), metaField))

        // Update local device for meta field
        val device = this.device.value as Device?
        if (device != null) {
            val foundMetaField = device.getMetaField(metaField.id)
            if (foundMetaField != null) {
                foundMetaField.copy(metaField)
            }
        }
        val state = this.state.value as ProfilingState?
        if (state is ProfilingState.Wizard) {
            // The wizard moves forward only when the edited field is the current step, so an edit
            // to any other field leaves the step unchanged.
            if (metaField.id == state.currentMetaField.id) {
                // For example, with three wizard fields, index 2 switches to review and index 0
                // moves to index 1. With no loaded device the last step leaves the state as it is.
                if (state.currentIndex == state.metaFields.lastIndex) {
                    // Was the last step
                    val device2 = device
                    if (device2 != null) {
                        this.state.value = buildReviewState(device2)
                    }
                } else {
                    // Next wizard item with updated currentIndex
                    this.state.value =
                        state.copy(
                            currentIndex = state.currentIndex + 1,
                            currentMetaField = state.metaFields[state.currentIndex + 1],
                        )
                }
            }
        } else if (state is ProfilingState.Review && device != null) {
            // The review is rebuilt so the edited value shows at once, using the recorded
            // validations.
            this.state.value = buildReviewState(device)
        }
    }

    /**
     * Saves the error message as a text error validation on the field,
     * or marks the field valid when there is no message.
     */
    fun onValidationError(metaField: MetaField, errorMessage: String?) {
        // Both null and an empty message clear the field to Valid. The EDIT_DEVICE_META_FIELD
        // listener calls this only with a non-empty message.
        val validation = if (errorMessage != null && errorMessage.length != 0)
            MetaFieldValidation.Invalid.Text(errorMessage)
        else
            MetaFieldValidation.Valid
        setFieldValidation(metaField, validation)
    }

    /**
     * Copies the given values into the device's meta fields, sends them with
     * ProfileDeviceMetaFieldsAction and rebuilds the review state.
     */
    fun profileMetaFields(metaFields: MetaFieldList) {
        val device = this.device.value as Device?
        if (device == null) return

        // Update local device meta fields and collect for server
        val deviceMeta = device.metaFields
        // copyValues returns the fields it filled on the device. When it returns none, nothing is
        // sent and the state is left unchanged.
        val fieldList = deviceMeta.copyValues(metaFields)
        if (fieldList.size == 0) return

        client?.onServerAction(ProfileDeviceMetaFieldsAction(getDeviceId(), fieldList))

        state.value = buildReviewState(device)
    }

    /**
     * Saves templates and sets the final completed state.
     */
    fun completeProfiling(complete: ProfilingState.Complete) {
        // Templates are saved before the state changes, and the save itself continues on the IO
        // dispatcher after this method returns.
        saveTemplates()
        state.value = complete
    }

    /**
     * Returns only the fields shown during wizard profiling.
     * If no wizard-eligible fields remain, returns null.
     */
    fun getFieldsToProvision(): MetaFieldList? {
        // Applies the same filter as the wizard. The returned list is keyed by field id and holds
        // the device's own field objects.
        val device = this.device.value as Device?
        if (device == null) return null
        val metaFields = device.metaFields
        var allFields = arrayOf<MetaField>()
        for (i in 0 until metaFields.size()) {
            allFields = allFields + metaFields.valueAt(i)
        }
        val provisionFields = ArrayList<MetaField>()
        for (field in allFields) {
            if (isWizardEligible(field, metaFactory)) {
                provisionFields.add(field)
            }
        }
        if (provisionFields.isEmpty()) {
            return null
        }
        val metaFieldList = MetaFieldList()
        for (field in provisionFields) {
            metaFieldList.put(field.id, field)
        }
        return metaFieldList
    }

    fun getDeviceId(): Int {
        // Returns 0 when no device has been selected yet. onMetaFieldEdited and profileMetaFields
        // send this value as it is.
        val id = deviceId.value as Int?
        return id ?: 0
    }

    fun findMetaField(id: Int): MetaField? {
        // Returns null when no device is loaded or the id is not among its meta fields.
        val device = this.device.value as Device?
        return device?.metaFields?.get(id)
    }

    fun getProductId(): Int {
        // Returns 0 when no device is loaded yet.
        val device = this.device.value as Device?
        return device?.productId ?: 0
    }

    /**
     * Hands out the mutable state through its read-only LiveData type, so only this class can
     * change it.
     */
    fun getState(): LiveData<ProfilingState> {
        return state
    }

    /** Select a device for profiling. Uses the cached provisioning device or requests it from the server. */
    fun selectDevice(id: Int, wizard: Boolean) {
        // The wizard flag and the id are set before loading, because loadDevice, updateState and
        // the GET_DEVICE listener all read them.
        wizardEnabled.value = wizard
        deviceId.value = id
        // A device cached in the repository's provisioning array is loaded at once; otherwise
        // Loading is shown and the detail is requested.
        val newDevice = deviceRepository?.provisioningArray?.get(id)
        if (newDevice == null) {
            // Loading is set only when it is not already the state, so observers do not get a
            // repeated Loading value.
            if (state.value !is ProfilingState.Loading) {
                state.value = ProfilingState.Loading
            }
            client?.onServerAction(GetDeviceAction(id, true))
        } else {
            loadDevice(newDevice)
        }
    }

    /**
     * Handles back navigation during profiling: steps back in the wizard, or from the
     * review back to the last wizard field. Always returns false.
     */
    fun goBack(): Boolean {
        // In the wizard, step 0 leaves the state as it is; any later step moves back one field.
        val state = this.state.value as ProfilingState?
        if (state is ProfilingState.Wizard) {
            if (state.currentIndex == 0) {
                return false
            }
            this.state.value =
                state.copy(
                    currentIndex = state.currentIndex - 1,
                    currentMetaField = state.metaFields[state.currentIndex - 1],
                )
        } else if (state is ProfilingState.Review && wizardEnabled.value == true) {
            // From review with the wizard on, the wizard reopens at its last eligible field. When
            // no field qualifies, the review stays.
            val device = this.device.value as Device?
            if (device == null) return false
            val metaFields = device.metaFields
            var allFields = arrayOf<MetaField>()
            for (i in 0 until metaFields.size()) {
                allFields = allFields + metaFields.valueAt(i)
            }
            val filtered = ArrayList<MetaField>()
            for (field in allFields) {
                if (isWizardEligible(field, metaFactory)) {
                    filtered.add(field)
                }
            }
            if (!filtered.isEmpty()) {
                this.state.value = ProfilingState.Wizard(filtered.toTypedArray(), filtered.lastIndex)
            }
        }
        return false
    }

    /**
     * Field filters and helpers for filling fields, shared by the listeners and the state
     * builders.
     */
    companion object {
        // ======== HELPERS ========

        /**
         * Whether a meta field should appear in wizard mode.
         * Excludes fields the factory doesn't show, disabled fields, fields not included
         * in provisioning, and device name, device owner and hotspot name fields.
         */
        private fun isWizardEligible(metaField: MetaField, factory: DeviceMetaFieldFragmentFactory): Boolean {
            // The factory's visibility check runs first, so hidden fields are rejected before any
            // other property is read.
            if (!factory.isMetaFieldVisible(metaField)) return false
            return !metaField.isDisabled
                    && metaField.isIncludeInProvision
                    && metaField.type != MetaFieldType.DeviceName
                    && metaField.type != MetaFieldType.DeviceOwner
                    && metaField.type != MetaFieldType.HotspotName
        }

        /**
         * Whether a meta field should appear in review mode.
         * Same as wizard eligible, but includes the device name field.
         */
        private fun isReviewEligible(metaField: MetaField, factory: DeviceMetaFieldFragmentFactory): Boolean {
            // Differs from isWizardEligible only in keeping DeviceName, so the review lists the
            // device name while the wizard skips it.
            if (!factory.isMetaFieldVisible(metaField)) return false
            return !metaField.isDisabled
                    && metaField.isIncludeInProvision
                    && metaField.type != MetaFieldType.DeviceOwner
                    && metaField.type != MetaFieldType.HotspotName
        }

        /**
         * Whether a meta field qualifies for the recently-used templates section.
         * Same as wizard eligible, but the field must also validate and not be excluded from recently used.
         */
        private fun isRecentEligible(metaField: MetaField, factory: DeviceMetaFieldFragmentFactory): Boolean {
            // The && chain stops at the first failure, so validate() runs only for visible fields.
            // A field that fails validation is never saved into a template.
            return factory.isMetaFieldVisible(metaField)
                    && metaField.validate()
                    && !metaField.isDisabled
                    && metaField.isIncludeInProvision
                    && !metaField.isExcludedFromRecentUsed
                    && metaField.type != MetaFieldType.DeviceName
                    && metaField.type != MetaFieldType.DeviceOwner
                    && metaField.type != MetaFieldType.HotspotName
        }

        /**
         * Collects the matching fields first and then applies the action to each. A null array
         * does nothing.
         */
        private fun forEachOfType(
                metaFields: Array<MetaField>?,
                type: MetaFieldType,
                action: (MetaField) -> Unit
        ) {
            if (metaFields != null) {
                val ofType = ArrayList<MetaField>()
                for (field in metaFields) {
                    if (field.type == type) {
                        ofType.add(field)
                    }
                }
                for (field in ofType) {
                    action(field)
                }
            }
        }

        /** Sets copies of the fetched device references on all [DeviceReferenceMetaField] entries. */
        private fun setReferences(metaFields: Array<MetaField>, references: Array<DeviceReferenceMetaField.DeviceReference>) {
            // Each reference field gets its own new array of DeviceReference objects built from
            // the reply, so no two fields share reference instances.
            forEachOfType(metaFields, MetaFieldType.DeviceReference) { metaField ->
                if (metaField is DeviceReferenceMetaField) {
                    val reference = metaField
                    val refList = ArrayList<DeviceReferenceMetaField.DeviceReference>(references.size)
                    for (ref in references) {
                        refList.add(DeviceReferenceMetaField.DeviceReference(ref))
                    }
                    reference.setDevices(refList.toTypedArray())
                }
            }
        }

        /** Sets the matching [OrgLocation] (or null) on all [LocationMetaField] entries. */
        private fun setLocations(metaFields: Array<MetaField>, locations: Array<OrgLocation>) {
            // Every location field is matched by orgLocationId against the given locations. An
            // unmatched field is set to null, and matched fields share the same OrgLocation
            // instance.
            forEachOfType(metaFields, MetaFieldType.Location) { metaField ->
                if (metaField is LocationMetaField) {
                    val locationField = metaField
                    var matchedLocation: OrgLocation? = null
                    for (loc in locations) {
                        if (loc.id == locationField.orgLocationId) {
                            matchedLocation = loc
                            break
                        }
                    }
                    locationField.setOrgLocation(matchedLocation)
                }
            }
        }
    }
}
