/*
 * Drives a screen that creates, edits, runs and deletes one automation. Its working copy, trigger,
 * screen state and related ids live in LiveData backed by a SavedStateHandle. A session starts in
 * LoadingAutomationState and then follows one of three paths: createRule builds a blank automation
 * for a rule type, applyTemplate builds one from a template, or loadAutomation asks the server for
 * a stored one, which the GET_AUTOMATION listener then applies. Editing methods change the
 * automation object in place and then reassign it to automationLiveData so observers are notified.
 * Save, edit, delete and execute calls send actions through actionSender, and the listeners
 * registered in init turn each reply into a new state or a snack message.
 */
package cc.zenbefen.automation.viewmodel

import android.content.Context
import android.text.format.DateFormat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.automation.state.AutomationState
import app.automation.state.AutomationStateBase
import app.automation.state.removeAction as removeActionById
import app.automation.state.removeDuplicateActions
import app.automation.state.AvailableAutomationState
import app.automation.state.AutomationCoverImage
import app.automation.state.CreatedAutomationState
import app.automation.state.DeletedAutomationState
import app.automation.state.DeviceConfigStates
import app.automation.state.DeviceFlowState
import app.automation.state.DeviceSetupState
import app.automation.state.LoadingAutomationState
import app.automation.state.RuleEditStates
import app.automation.state.RuleSetupState
import app.automation.state.SetupLocationStates
import app.automation.state.StepState
import app.automation.state.TimeSetupStates
import app.automation.state.UpdatedAutomationState
import app.protocol.ServerEventListener
import app.resources5.ResourceIds
import app.resources5.WeekdayFormatter
import app.util2.LocationUtils
import cc.zenbefen.client.protocol.Action
import tracks.TrackSelectionSource
import cc.zenbefen.client.protocol.AbstractErrorServerResponse
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.automation.CreateAutomationAction
import cc.zenbefen.client.protocol.action.automation.DeleteAutomationAction
import cc.zenbefen.client.protocol.action.automation.EditAutomationAction
import cc.zenbefen.client.protocol.action.automation.ExecuteAutomationAction
import cc.zenbefen.client.protocol.action.automation.GetAutomationAction
import cc.zenbefen.client.protocol.action.device.EditDeviceAction
import cc.zenbefen.client.protocol.response.automation.AutomationResponse
import cc.zenbefen.client.protocol.response.device.EditDeviceResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.model.additional.SnackMessage
import cc.zenbefen.model.core.Device
import cc.zenbefen.model.core.automation.Automation
import cc.zenbefen.model.core.automation.DataStreamForAutomationDTO
import cc.zenbefen.model.core.automation.LookupInfoDTO
import cc.zenbefen.model.core.automation.RuleType
import cc.zenbefen.model.core.automation.action.BaseAutomationAction
import cc.zenbefen.model.core.automation.action.SetDataStreamAutomationAction
import cc.zenbefen.model.core.automation.action.WaitAutomationAction
import cc.zenbefen.model.core.automation.condition.AnyValue
import cc.zenbefen.model.core.automation.rule.BaseAutomationRule
import cc.zenbefen.model.core.automation.rule.DataStreamAutomationRule
import cc.zenbefen.model.core.automation.rule.SceneAutomationRule
import cc.zenbefen.model.core.automation.rule.SunTimeAutomationRule
import cc.zenbefen.model.core.automation.rule.TimeAutomationRule
import cc.zenbefen.model.core.automation.template.AutomationTemplate
import cc.zenbefen.model.core.automation.trigger.BaseTrigger
import cc.zenbefen.model.core.automation.trigger.DataStreamTrigger
import cc.zenbefen.model.core.automation.trigger.SunTimeTrigger
import cc.zenbefen.model.core.automation.trigger.SunsetTriggerType
import cc.zenbefen.model.core.automation.trigger.TimeTrigger
import cc.zenbefen.model.repository.AccountRepository
import cc.zenbefen.model.repository.AutomationRepository
import cc.zenbefen.model.utils.IdGenerator
import java.time.LocalTime
import java.time.ZoneId

/**
 * actionSender may be null; then init registers no listeners and every server request below is
 * skipped by its safe call.
 */
class AutomationViewModel(
    stateHandle: SavedStateHandle,
    accountRepository: AccountRepository,
    automationRepository: AutomationRepository,
    settings: TrackSelectionSource,
    private val actionSender: ServerEventListener?
) : ViewModel() {

    /**
     * Each of these fields is read from and written to stateHandle under its own key, so the
     * values come back with the handle. The second argument is used only when the handle has no
     * value for that key yet.
     */
    private val stateLiveData: MutableLiveData<AutomationStateBase> = stateHandle.getLiveData("state", LoadingAutomationState)
    private val triggerLiveData: MutableLiveData<BaseTrigger?> = stateHandle.getLiveData("trigger")
    /**
     * Baseline set when a stored automation arrives from the server; hasChanges compares the
     * working automation against it. It stays null for automations built by createRule or
     * applyTemplate.
     */
    private val automationOriginalLiveData: MutableLiveData<Automation?> = stateHandle.getLiveData("automationOriginal")
    /**
     * Snapshot taken by removeAction just before it removes an action; restorePrevious puts it
     * back as the working automation.
     */
    private val automationPreviousLiveData: MutableLiveData<Automation?> = stateHandle.getLiveData("automationPrevious")
    private val automationLiveData: MutableLiveData<Automation?> = stateHandle.getLiveData("automation")
    /**
     * Stays -1 until loadAutomation sets it. The GET_AUTOMATION listener ignores replies whose id
     * differs from this value.
     */
    private val automationIdLiveData: MutableLiveData<Int> = stateHandle.getLiveData("automationId", -1)
    /**
     * Set from a template by applyTemplate. A value above 0 turns on the purge of vanished data
     * streams in mergeDataStreams.
     */
    private val productIdLiveData: MutableLiveData<Int> = stateHandle.getLiveData("productId", 0)
    private val deviceIdLiveData: MutableLiveData<Int> = stateHandle.getLiveData("deviceId", 0)
    /**
     * Template name kept by applyTemplate. saveNewAutomation falls back to it when the automation
     * has no name.
     */
    private val defaultNameLiveData: MutableLiveData<String?> = stateHandle.getLiveData("defaultName")
    /**
     * Starts from the current account id, or 0 when there is no account, and is replaced by the
     * LOGIN listener. createAutomation copies it into each new automation.
     */
    private val ownerIdLiveData: MutableLiveData<Long> = stateHandle.getLiveData("ownerId", accountRepository.account?.id ?: 0L)

    private val automationCoversLiveData: MutableLiveData<ArrayList<AutomationCoverImage>>
    val colors: IntArray

    private val snackMessageLiveData: MutableLiveData<SnackMessage>

    init {
        // The repository covers are used when there are any, each wrapped in AutomationCoverImage;
        // otherwise the settings formats are copied. All three size branches produce a new list of
        // the same elements; for example, two formats yield a two-element ArrayList.
        val automationCovers = automationRepository.automationCovers
        val list: ArrayList<AutomationCoverImage> = if (automationCovers.isNullOrEmpty()) {
            val formats = settings.formats
            when (formats.size) {
                0 ->
                    ArrayList<AutomationCoverImage>(0)

                1 ->
                    arrayListOf(formats[0])

                else ->
                    ArrayList<AutomationCoverImage>(formats.size).apply {
                        for (b in formats) {
                            this.add(b)
                        }
                    }
            }
        } else {
            ArrayList<AutomationCoverImage>(automationCovers.size).apply {
                for (s in automationCovers) {
                    this.add(AutomationCoverImage(s))
                }
            }
        }
        // A list already saved in the handle takes precedence over the one just built.
        automationCoversLiveData = stateHandle.getLiveData("automationCovers", list)

        colors = settings.indices

        // The snack message is kept outside the handle, so it restarts at SnackMessage.None each
        // time the ViewModel is created.
        snackMessageLiveData = MutableLiveData(SnackMessage.None)

        // Each listener is registered with this ViewModel as its key, together with the action
        // codes it handles. onCleared passes the same key back to actionSender.
        actionSender?.onEventWithArray(this, shortArrayOf(Action.LOGIN)) { response ->
            if (response is LoginResponse) {
                response.loginDTO?.let {
                    ownerIdLiveData.value = it.account.id
                }
            }
        }

        actionSender?.onEventWithArray(this, shortArrayOf(Action.GET_AUTOMATION)) { response ->
            if (response is AutomationResponse) {
                val automationId = response.automationId
                // Replies for any id other than the one last requested through loadAutomation are
                // dropped. This stops a late reply to an earlier request from replacing the
                // current automation.
                if (automationId == automationIdLiveData.value) {
                    val automation = response.objectBody
                    if (automation == null) {
                        stateLiveData.value = AutomationState.ErrorLoadingAutomationState(response.errorMessage)
                    } else {
                        // Duplicates are removed before the baseline is built, so the baseline and
                        // the working automation start from the same actions.
                        removeDuplicateActions(automation)
                        automationOriginalLiveData.value = Automation(automation)
                        // Time, sun-time and data-stream rules also publish their trigger. A scene
                        // rule publishes only the automation. Any other rule type leaves the
                        // automation and trigger unpublished and moves to UnknownAutomationState.
                        when (val rule = automation.rule) {
                            is TimeAutomationRule -> {
                                triggerLiveData.value = rule.trigger
                                automationLiveData.value = automation
                                stateLiveData.value = AvailableAutomationState
                            }

                            is SunTimeAutomationRule -> {
                                triggerLiveData.value = rule.trigger
                                automationLiveData.value = automation
                                stateLiveData.value = AvailableAutomationState
                            }

                            is DataStreamAutomationRule -> {
                                triggerLiveData.value = rule.trigger
                                automationLiveData.value = automation
                                stateLiveData.value = AvailableAutomationState
                            }

                            is SceneAutomationRule -> {
                                automationLiveData.value = automation
                                stateLiveData.value = AvailableAutomationState
                            }

                            else -> {
                                stateLiveData.value = AutomationState.UnknownAutomationState
                            }
                        }
                    }
                }
            }
        }

        actionSender?.onEventWithArray(this, shortArrayOf(Action.EDIT_DEVICE)) { response ->
            if (response is EditDeviceResponse) {
                if (response.isSuccess) {
                    // A successful device edit, such as the one requestDeviceIcon sends, clears
                    // the exclusion flag in that device's lookup info.
                    clearExcludeFromAutomations(response.deviceId)
                } else {
                    showSnack(SnackMessage.Warning(text = response.errorMessage))
                }
            }
        }

        actionSender?.onEventWithArray(this, shortArrayOf(Action.EXECUTE_AUTOMATION)) { response ->
            if (response.isSuccess) {
                showSnack(SnackMessage.Positive(ResourceIds.successMessage))
            } else {
                // A response that is not an AbstractErrorServerResponse gives a null warning text.
                showSnack(SnackMessage.Warning(text = (response as? AbstractErrorServerResponse)?.errorMessage))
            }
        }

        // On success, each of these three listeners moves to its own result state. On failure the
        // state stays as it is and an alert shows the server error text, which is null for
        // non-error responses.
        actionSender?.onEventWithArray(this, shortArrayOf(Action.CREATE_AUTOMATION)) { response ->
            if (response.isSuccess) {
                stateLiveData.value = CreatedAutomationState
            } else {
                val error = (response as? AbstractErrorServerResponse)?.errorMessage
                showSnack(SnackMessage.Alert(ResourceIds.createError, text = error))
            }
        }

        actionSender?.onEventWithArray(this, shortArrayOf(Action.EDIT_AUTOMATION)) { response ->
            if (response.isSuccess) {
                stateLiveData.value = UpdatedAutomationState
            } else {
                val error = (response as? AbstractErrorServerResponse)?.errorMessage
                showSnack(SnackMessage.Alert(ResourceIds.editError, text = error))
            }
        }

        actionSender?.onEventWithArray(this, shortArrayOf(Action.DELETE_AUTOMATION)) { response ->
            if (response.isSuccess) {
                stateLiveData.value = DeletedAutomationState
            } else {
                val error = (response as? AbstractErrorServerResponse)?.errorMessage
                showSnack(SnackMessage.Alert(ResourceIds.deleteError, text = error))
            }
        }
    }

    /**
     * These properties expose the backing MutableLiveData as read-only LiveData, so only this
     * class writes the values.
     */
    val automation: LiveData<Automation?>
        get() = automationLiveData

    val automationCovers: LiveData<ArrayList<AutomationCoverImage>>
        get() = automationCoversLiveData

    val snackMessage: LiveData<SnackMessage>
        get() = snackMessageLiveData

    val state: LiveData<AutomationStateBase>
        get() = stateLiveData

    val productId: LiveData<Int>
        get() = productIdLiveData

    val trigger: LiveData<BaseTrigger?>
        get() = triggerLiveData

    // Id of the device selected for the automation.
    val selectedDeviceId: LiveData<Int>
        get() = deviceIdLiveData

    /**
     * Observers currently attached receive the message. The posted None then replaces it on the
     * main thread, so a later observer does not see the same message again.
     */
    private fun showSnack(message: SnackMessage) {
        snackMessageLiveData.value = message
        snackMessageLiveData.postValue(SnackMessage.None)
    }

    /*
     * Save data stream info.
     */
    private fun putDataStreamInfo(deviceId: Int, dto: DataStreamForAutomationDTO) {
        // Adds the data stream under its id to the device's lookup info, creating that
        // LookupInfoDTO first if the device has none. It does nothing without an automation and
        // does not republish it.
        automationLiveData.value?.apply {
            additionalInfoDTOMap[deviceId]?.let {
                it.dataStreamsInfo.put(dto.id, dto)
            } ?: run {
                val lookupInfoDTO = LookupInfoDTO()
                lookupInfoDTO.dataStreamsInfo.put(dto.id, dto)
                additionalInfoDTOMap.put(deviceId, lookupInfoDTO)
            }
        }
    }

    /**
     * Create new initial default new Automation
     */
    private fun createAutomation(): Automation {
        // Each new automation starts active, with the current owner id and the url of a random
        // cover. The icon is null when the cover list is empty.
        val automation = Automation()
        automation.ownerId = ownerIdLiveData.value ?: 0
        automation.icon = automationCoversLiveData.value?.randomOrNull()?.url
        automation.isActive = true
        return automation
    }

    /**
     * Returns false when there is no automation. Before comparing, it removes
     * SetDataStreamAutomationAction entries with no values from the working automation, so the
     * cleanup persists after the check.
     */
    fun hasChanges(): Boolean {
        val original = automationOriginalLiveData.value
        val newOne = automationLiveData.value
        return if (newOne != null) {
            //we need it here to remove empty actions
            val actions = newOne.rule.actions
            val iterator = actions.iterator()
            while (iterator.hasNext()) {
                val action = iterator.next()
                if (action is SetDataStreamAutomationAction) {
                    val ds = action.dataStreamValues
                    if (ds.isEmpty()) {
                        iterator.remove()
                    }
                }
            }

            // Uses equals from Automation. For an automation from createRule, original is null, so
            // any non-null automation counts as changed.
            original != newOne
        } else {
            false
        }
    }

    /**
     * True when at least one data-stream action has a value marked isConflicting. It is false with
     * no automation or no such action.
     */
    fun hasConflictingValues(): Boolean =
        automationLiveData.value?.let { automation ->
            automation.rule.actions.any { action ->
                if (action is SetDataStreamAutomationAction) {
                    action.dataStreamValues.any { it.isConflicting }
                } else {
                    false
                }
            }
        } ?: false

    fun createRule(ruleType: RuleType, context: Context) {
        // Only runs from LoadingAutomationState, so once a rule has been created and the state has
        // moved on, further calls do nothing until loadAutomation resets the state.
        if (stateLiveData.value !is LoadingAutomationState) {
            return
        }

        when (ruleType) {
            RuleType.TIME -> {
                val trigger = TimeTrigger().apply {
                    time = LocalTime.now()
                    tz = ZoneId.systemDefault().id
                    // Every rule with days starts with the full week order from WeekdayFormatter,
                    // and time rules start at the current time in the system zone.
                    days = WeekdayFormatter.getWeekOrder()
                }
                val automation = createAutomation().apply {
                    rule = TimeAutomationRule().apply {
                        this.trigger = trigger
                    }
                }
                triggerLiveData.value = trigger
                automationLiveData.value = automation
                stateLiveData.value = TimeSetupStates.TimeSelectTimeState.instance
            }

            RuleType.SUNSET -> {
                val trigger = SunTimeTrigger().apply {
                    type = SunsetTriggerType.AT_SUNSET
                    time = 0
                    days = WeekdayFormatter.getWeekOrder()
                    // Coordinates are filled only when a last known location exists; otherwise the
                    // trigger keeps its default latitude and longitude.
                    LocationUtils.getLastKnownLocation(context)?.let { loc ->
                        latitude = loc.latitude.toFloat()
                        longitude = loc.longitude.toFloat()
                    }
                }
                val automation = createAutomation().apply {
                    rule = SunTimeAutomationRule().apply {
                        this.trigger = trigger
                    }
                }
                triggerLiveData.value = trigger
                automationLiveData.value = automation
                stateLiveData.value = SetupLocationStates.SetupSelectSunTimeState.instance
            }

            RuleType.DS -> {
                val trigger = DataStreamTrigger().apply {
                    condition = AnyValue()
                }
                val automation = createAutomation().apply {
                    rule = DataStreamAutomationRule().apply {
                        this.trigger = trigger
                    }
                }
                triggerLiveData.value = trigger
                automationLiveData.value = automation
                stateLiveData.value = StepState.SelectDeviceState
            }

            RuleType.SCENE -> {
                val automation = createAutomation().apply {
                    rule = SceneAutomationRule()
                }
                automationLiveData.value = automation
                stateLiveData.value = RuleSetupState.EditRuleState
            }

            else -> {
            }
        }
    }

    fun applyTemplate(automationTemplate: AutomationTemplate, context: Context) {
        // A template without a rule, or one that BaseAutomationRule.create cannot turn into a
        // rule, is ignored before the state is even checked.
        val automationRule = automationTemplate.automationRule ?: return
        val rule = BaseAutomationRule.create(automationRule) ?: return

        if (stateLiveData.value !is LoadingAutomationState) {
            return
        }

        // productId and defaultName are set only for template sessions, which enables the purge in
        // mergeDataStreams and the name fallback in saveNewAutomation.
        productIdLiveData.value = automationTemplate.productId
        defaultNameLiveData.value = automationTemplate.name

        val automation = createAutomation().apply {
            name = automationTemplate.name
            this.rule = rule
        }
        removeDuplicateActions(automation)

        // Branches on the template's declared type, not on the class of the built rule. If they
        // disagree, for example a TIME template whose rule is not a TimeAutomationRule, a fresh
        // default trigger of the declared kind is published instead of the rule's own.
        when (automationRule.type) {
            RuleType.TIME -> {
                triggerLiveData.value = if (rule is TimeAutomationRule) rule.trigger else TimeTrigger().apply {
                    time = LocalTime.now()
                    tz = ZoneId.systemDefault().id
                    days = WeekdayFormatter.getWeekOrder()
                }
                automationLiveData.value = automation
                stateLiveData.value = DeviceConfigStates.ConfigSelectDeviceState()
            }

            RuleType.SUNSET -> {
                val trigger = if (rule is SunTimeAutomationRule) rule.trigger else SunTimeTrigger().apply {
                    type = SunsetTriggerType.AT_SUNSET
                    time = 0
                    days = WeekdayFormatter.getWeekOrder()
                }
                // A known device location overrides any coordinates the template trigger carried.
                LocationUtils.getLastKnownLocation(context)?.let { loc ->
                    trigger.latitude = loc.latitude.toFloat()
                    trigger.longitude = loc.longitude.toFloat()
                }
                triggerLiveData.value = trigger
                automationLiveData.value = automation
                stateLiveData.value = RuleEditStates.SelectDeviceState()
            }

            RuleType.DS -> {
                triggerLiveData.value = if (rule is DataStreamAutomationRule) rule.trigger else DataStreamTrigger().apply {
                    condition = AnyValue()
                }
                automationLiveData.value = automation
                stateLiveData.value = DeviceFlowState.SelectDeviceState()
            }

            RuleType.SCENE -> {
                automationLiveData.value = automation
                stateLiveData.value = DeviceSetupState.SelectDeviceState()
            }

            else -> {
            }
        }
    }

    /**
     * Skips the request when the automation with this id is already the working one. Otherwise it
     * records the id for the reply filter and waits for the GET_AUTOMATION listener.
     */
    fun loadAutomation(id: Int) {
        if (automationLiveData.value?.id == id) {
            return
        }
        automationIdLiveData.value = id
        // Returning to LoadingAutomationState also lets createRule and applyTemplate run again.
        stateLiveData.value = LoadingAutomationState
        actionSender?.onServerAction(GetAutomationAction(id))
    }

    fun isNameEmpty(): Boolean {
        // True when there is no automation, the name is null, or the name is empty, since null !=
        // false is true.
        return automationLiveData.value?.name?.isEmpty() != false
    }

    fun notifyAutomationChanged() {
        // Reassigns the same object so observers are notified after a caller changed the
        // automation in place.
        automationLiveData.value?.apply {
            automationLiveData.value = this
        }
    }

    /**
     * Only automations with an id above 0 are requested. The reply is applied only if
     * automationIdLiveData still holds that id.
     */
    fun reloadAutomation() {
        automationLiveData.value?.apply {
            if (id > 0) {
                actionSender?.onServerAction(GetAutomationAction(id))
            }
        }
    }

    /**
     * Does nothing until removeAction has stored a snapshot. The snapshot is not cleared, so
     * calling this twice restores the same automation both times.
     */
    fun restorePrevious() {
        automationPreviousLiveData.value?.let {
            automationLiveData.value = it
        }
    }

    /**
     * Drops data-stream actions with no values before sending, and passes whether the device uses
     * a 24-hour clock.
     */
    fun saveAutomation(context: Context) {
        automationLiveData.value?.apply {
            //we need it here to remove empty actions
            val actions = rule.actions
            val iterator = actions.iterator()
            while (iterator.hasNext()) {
                val action = iterator.next()
                if (action is SetDataStreamAutomationAction) {
                    val ds = action.dataStreamValues
                    if (ds.isEmpty()) {
                        iterator.remove()
                    }
                }
            }
            actionSender?.onServerAction(CreateAutomationAction(this, DateFormat.is24HourFormat(context)))
        }
    }

    fun saveNewAutomation(context: Context) {
        automationLiveData.value?.apply {
            // An empty or null name is replaced by the template name, or by an empty string when
            // there is none.
            if (name.isNullOrEmpty()) {
                name = defaultNameLiveData.value ?: ""
            }
            //we need it here to remove empty actions
            val actions = rule.actions
            val iterator = actions.iterator()
            while (iterator.hasNext()) {
                val action = iterator.next()
                if (action is SetDataStreamAutomationAction) {
                    val ds = action.dataStreamValues
                    if (ds.isEmpty()) {
                        iterator.remove()
                    }
                }
            }
            actionSender?.onServerAction(CreateAutomationAction(this, DateFormat.is24HourFormat(context)))
        }
    }

    /**
     * The DELETE_AUTOMATION listener moves to DeletedAutomationState on success.
     */
    fun deleteAutomation() {
        automationLiveData.value?.apply {
            actionSender?.onServerAction(DeleteAutomationAction(id))
        }
    }

    fun executeAutomation() {
        automationLiveData.value?.apply {
            // Nothing is sent for an automation without actions, so no snack appears in that case
            // either.
            if (!rule.actions.isNullOrEmpty()) {
                actionSender?.onServerAction(ExecuteAutomationAction(id))
            }
        }
    }

    fun editAutomation(context: Context) {
        automationLiveData.value?.apply {
            //we need it here to remove empty actions
            val actions = rule.actions
            val iterator = actions.iterator()
            while (iterator.hasNext()) {
                val action = iterator.next()
                if (action is SetDataStreamAutomationAction) {
                    val ds = action.dataStreamValues
                    if (ds.isEmpty()) {
                        iterator.remove()
                    }
                }
            }
            // Trailing waits are stripped one by one; for example, [set, wait, wait] becomes
            // [set], and [wait] becomes an empty list.
            while (rule.actions.isNotEmpty() && rule.actions.last() is WaitAutomationAction) {
                rule.actions.removeLast()
            }
            actionSender?.onServerAction(EditAutomationAction(this, DateFormat.is24HourFormat(context)))
        }
    }

    /**
     * Makes the device the selected one, stores its name and icon in the lookup info, and points
     * every data-stream action at it. For a data-stream rule, the rule trigger is also moved to
     * this device.
     */
    fun updateDevice(device: Device) {
        val deviceId = device.id
        deviceIdLiveData.value = deviceId
        automationLiveData.value?.apply {
            val info = additionalInfoDTOMap[deviceId]
            if (info == null) {
                additionalInfoDTOMap.put(deviceId, LookupInfoDTO(device.name, device.iconName))
            } else {
                info.deviceName = device.name
                info.iconName = device.iconName
            }

            val rule = this.rule
            rule.actions?.forEach {
                if (it is SetDataStreamAutomationAction) {
                    it.deviceId = deviceId
                }
            }

            if (rule is DataStreamAutomationRule) {
                rule.trigger?.deviceId = deviceId
            }
        }

        (triggerLiveData.value as? DataStreamTrigger)?.apply {
            // Reached only when the published trigger is a data-stream trigger. It takes the
            // device id and is republished through updateTrigger together with the automation.
            this.deviceId = deviceId
            updateTrigger(this)
        }
    }

    /**
     * Only affects data-stream rules that have a trigger.
     */
    fun updateDataStream(dataStream: DataStreamForAutomationDTO) {
        automationLiveData.value?.rule?.let {
            if (it is DataStreamAutomationRule) {
                it.trigger?.apply {
                    dataStreamId = dataStream.id
                    // deviceId here is the trigger's own device. The stream info is stored under
                    // that device, so the trigger's device must be set before the stream.
                    putDataStreamInfo(deviceId, DataStreamForAutomationDTO(dataStream))
                    updateTrigger(this)
                }
            }
        }
    }

    /**
     * Unlike updateDevice, this changes only the rule trigger. Actions, lookup info and the
     * selected device id stay as they are.
     */
    fun updateDeviceForTrigger(device: Device) {
        automationLiveData.value?.rule?.let {
            if (it is DataStreamAutomationRule) {
                it.trigger?.apply {
                    deviceId = device.id
                    updateTrigger(this)
                }
            }
        }
    }

    /**
     * A replaced action keeps the id of the action at that position. A position with no action,
     * for example 5 in a three-action list, gets a new id from IdGenerator.
     */
    fun updateAction(action: BaseAutomationAction, position: Int) {
        automationLiveData.value?.apply {

            val prevAction = rule.actions.getOrNull(position)

            action.id = prevAction?.id ?: IdGenerator.generateNextActionId(rule.actions)

            updateAction(action, position)
            automationLiveData.value = this
        }
    }

    /**
     * These setters, like setName below, change one field and republish the automation; with no
     * automation they do nothing.
     */
    fun setIgnorePeriod(ignorePeriod: Int) {
        automationLiveData.value?.apply {
            this.ignorePeriod = ignorePeriod
            automationLiveData.value = this
        }
    }

    fun setIcon(imageUrl: String) {
        automationLiveData.value?.apply {
            icon = imageUrl
            automationLiveData.value = this
        }
    }

    /**
     * Stores the lookup info for a new device, or merges it into the existing one through update.
     * The automation is not republished.
     */
    fun updateLookupInfo(deviceId: Int, lookupInfo: LookupInfoDTO) {
        automationLiveData.value?.apply {
            val info = additionalInfoDTOMap[deviceId]
            if (info == null) {
                additionalInfoDTOMap.put(deviceId, lookupInfo)
            } else {
                info.update(lookupInfo)
            }
        }
    }

    /**
     * Same record handling as updateDevice, but the selection and actions stay unchanged.
     */
    fun updateLookupDevice(device: Device) {
        automationLiveData.value?.apply {
            val info = additionalInfoDTOMap[device.id]
            if (info == null) {
                additionalInfoDTOMap.put(device.id, LookupInfoDTO(device.name, device.iconName))
            } else {
                info.deviceName = device.name
                info.iconName = device.iconName
            }
        }
    }

    /**
     * Adds the given streams to the device's lookup info, creating it if missing. For template
     * sessions, it then trims that device's actions to the streams now known.
     */
    fun mergeDataStreams(deviceId: Int, lookupInfo: LookupInfoDTO) {
        automationLiveData.value?.apply {
            val info = additionalInfoDTOMap[deviceId] ?: LookupInfoDTO().also {
                additionalInfoDTOMap.put(deviceId, it)
            }

            val newInfo = lookupInfo.dataStreamsInfo

            info.dataStreamsInfo?.putAll(newInfo)

            // Purge the disappeared values.
            if ((productIdLiveData.value ?: 0) > 0) {
                // For example, with values for stream ids 1, 2 and 5 and new keys 1 and 5, the
                // action keeps 1 and 5. An action left with no values is removed. Actions for
                // other devices are skipped.
                val actions = this.rule.actions
                val iterator = actions.iterator()
                while (iterator.hasNext()) {
                    val action = iterator.next()
                    if (action is SetDataStreamAutomationAction) {
                        if (action.deviceId != deviceId) {
                            continue
                        }
                        val ds = action.dataStreamValues
                        val dataStreamValues = ds.filterTo(ArrayList()) {
                            newInfo.indexOfKey(it.dataStreamId) >= 0
                        }
                        action.dataStreamValues = dataStreamValues.toTypedArray()
                        if (action.dataStreamValues.isEmpty()) {
                            iterator.remove()
                        }
                    }
                }
            }
        }
    }

    fun setName(name: String) {
        automationLiveData.value?.apply {
            this.name = name
            automationLiveData.value = this
        }
    }

    /**
     * Lets the screen move between steps directly. Moving back to LoadingAutomationState
     * re-enables createRule and applyTemplate.
     */
    fun setState(state: AutomationStateBase) {
        stateLiveData.value = state
    }

    /**
     * Publishes the trigger even when there is no automation, so the trigger LiveData can be ahead
     * of the automation.
     */
    fun updateTrigger(trigger: BaseTrigger) {
        automationLiveData.value?.apply {
            updateTrigger(trigger)
            automationLiveData.value = this
        }
        triggerLiveData.value = trigger
    }

    /**
     * Passes the same key used when registering the listeners in init.
     */
    override fun onCleared() {
        super.onCleared()
        actionSender?.onEvent(this)
    }

    /**
     * Always assigns a new id, unlike updateAction. Passing false for updateLiveData lets a caller
     * add several actions and republish once.
     */
    fun addAction(action: BaseAutomationAction, position: Int, updateLiveData: Boolean = true) {
        automationLiveData.value?.apply {
            action.id = IdGenerator.generateNextActionId(rule.actions)
            addAction(action, position)
            if (updateLiveData) {
                automationLiveData.value = this
            }
        }
    }

    /**
     * Ignores out-of-range positions and actions that are not data-stream actions. The request
     * carries the action's device id and its stored icon name, which is null without lookup info.
     */
    fun requestDeviceIcon(position: Int) {
        automationLiveData.value?.let { automation ->
            if (position < 0 || position >= automation.rule.actions.size) {
                return
            }

            val action = automation.rule.actions[position]
            if (action !is SetDataStreamAutomationAction) {
                return
            }

            val icon = automation.additionalInfoDTOMap[action.deviceId]?.iconName

            actionSender?.onServerAction(EditDeviceAction(action.deviceId, icon, false))
        }
    }

    /**
     * The snapshot is taken before removal so restorePrevious can undo it. The result is whatever
     * removeActionById returns, or false without an automation.
     */
    fun removeAction(position: Int): Boolean =
        automationLiveData.value?.let { automation ->
            automationPreviousLiveData.value = Automation(automation)
            removeActionById(automation, position).also {
                automationLiveData.value = automation
            }
        } ?: false

    companion object {
    }

    /**
     * Triggered by a successful EDIT_DEVICE reply. It republishes the automation even when the
     * device has no lookup info.
     */
    fun clearExcludeFromAutomations(deviceId: Int) {
        automationLiveData.value?.let { automation ->
            val info = automation.additionalInfoDTOMap?.get(deviceId)
            info?.isExcludeFromAutomations = false
            automationLiveData.value = automation
        }
    }

}
