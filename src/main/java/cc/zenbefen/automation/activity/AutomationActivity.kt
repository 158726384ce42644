/*
 * Drives an automation editor screen by turning clicks into side-panel fragments and feeding the
 * results of create and edit fragments back into the view model. Each click handler reads the
 * current automation from the view model, picks a fragment through a companion factory keyed on
 * rule type, action type or action class, and opens it under a string tag. Listener callbacks then
 * store lookup info for the device first and insert or replace the action at the index the
 * fragment carries. The add-action flow counts the actions and waits already present and derives
 * suggested set-data-stream actions from values set before the nearest preceding wait. A missing
 * automation, an unparsable index or an unsupported type shows the same error snackbar.
 */
package cc.zenbefen.automation.activity

import android.os.Bundle
import android.util.SparseArray
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import javax.inject.Inject
import app.automation.datastream.CreateDataStreamAutomationActionFragment
import app.automation.datastream.DataStreamActionFragment
import app.automation.datastream.EditDataStreamActionFragment
import app.automation.datastream.OnEditDataStreamActionListener
import app.automation.dialog.SelectActionTypeDialogFragment
import app.automation.forward.CreateForwardAutomationActionFragment
import app.automation.forward.DataStreamSelectFragment
import app.automation.forward.DeviceSelectFragment
import app.automation.forward.OnEditForwardActionListener
import app.automation.list.AutomationListener
import app.automation.state.describeValue
import app.automation.state.SuggestedAction
import app.automation.suntime.LocationSelectFragment
import app.automation.suntime.OnSunTimeTriggerListener
import app.automation.suntime.SunTimeAppBarFragment
import app.automation.suntime.SunTimeSelectFragment
import app.automation.timetrigger.EditTimeTriggerFragment
import automation.view.AppBarFragment
import automation.view.AutomationFragment
import app.automation.ui.AutomationTriggerFragment
import app.automation.wait.CreateWaitActionFragment
import app.automation.wait.EditWaitActionFragment
import app.listitem.ColorAutomationAction
import app.listitem.SwitchAutomationAction
import app.listitem.ValueAutomationAction
import app.mail.ui.CreateMailActionFragment
import app.mail.ui.EditMailActionFragment
import app.permission2.getApp
import app.permission2.observeActivitySnackMessages
import app.widget.filter.BillingPolicy
import automation.recipients.CreatePushAutomationActionFragment
import automation.recipients.EditPushAutomationActionFragment
import org.apache.commons.lang3.ArrayUtils
import colors.resolveColor
import app.resources5.ResourceIds
import app.res3.ThemeAttrs
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.model.additional.ColorValue
import cc.zenbefen.model.core.automation.ActionType
import cc.zenbefen.model.core.automation.Automation
import cc.zenbefen.model.core.automation.DataStreamForAutomationDTO
import cc.zenbefen.model.core.automation.LookupInfoDTO
import cc.zenbefen.model.core.automation.RuleType
import cc.zenbefen.model.core.automation.action.BaseAutomationAction
import cc.zenbefen.model.core.automation.action.DataStreamIdValue
import cc.zenbefen.model.core.automation.action.ForwardAutomationAction
import cc.zenbefen.model.core.automation.action.MailAutomationAction
import cc.zenbefen.model.core.automation.action.PushAutomationAction
import cc.zenbefen.model.core.automation.action.SetDataStreamAutomationAction
import cc.zenbefen.model.core.automation.action.WaitAutomationAction
import cc.zenbefen.model.core.automation.rule.DataStreamAutomationRule
import cc.zenbefen.model.core.datastream.AutomationType
import cc.zenbefen.model.core.datastream.datatype.EnumValueType
import cc.zenbefen.theme.material.ZenbefenSnackbar

/**
 * Implements every create/edit listener and the action-type picker listener, so the results of
 * those fragments and the dialog all arrive on this one activity. It then routes each of them to
 * the view model.
 */
abstract class AutomationActivity : BaseAutomationScreen(),
    AutomationListener,
    CreateDataStreamAutomationActionFragment.OnCreateDataStreamAutomationActionListener,
    OnEditDataStreamActionListener,
    CreateMailActionFragment.OnCreateMailActionListener,
    EditMailActionFragment.OnEditMailActionListener,
    CreatePushAutomationActionFragment.OnCreateNotificationActionListener,
    EditPushAutomationActionFragment.OnEditNotificationActionListener,
    CreateWaitActionFragment.CreateListener,
    EditWaitActionFragment.EditListener,
    CreateForwardAutomationActionFragment.OnCreateForwardAutomationActionListener,
    OnEditForwardActionListener,
    OnSunTimeTriggerListener,
    SelectActionTypeDialogFragment.OnAutomationActionSelectedListener {

    /**
     * Each handler reads the automation from here at the moment of the click, so it works on
     * current state. A null value means nothing is loaded, and the handler shows the empty-state
     * error instead.
     */
    private val viewModel: AutomationViewModel by viewModels()

    /**
     * Read in onCreate and before every add, so it must be injected by then; reading a lateinit
     * property before it is set throws.
     */
    @Inject
    lateinit var interceptor: BillingPolicy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The background comes from a theme attribute, and binding is only read after
        // super.onCreate has run.
        val bgColor = binding.root.resolveColor(ThemeAttrs.colorBackground)
        binding.layoutMain.setBackgroundColor(bgColor)

        interceptor.onActivityCreated(this)
        // The view model's messages (a save or delete the server refused) show over the screen.
        viewModel.snackMessage.observeActivitySnackMessages(this, binding.layoutMain)
    }

    override fun onNameAndCoverClicked() {
        showFragmentInSidePanel(AppBarFragment(), "name&cover")
    }

    override fun onTriggerClicked() {
        // With no automation there is no rule type to choose a trigger editor from.
        val automation = viewModel.automation.value ?: run {
            showEmptyState()
            return
        }
        // The result is null for rule types that have no trigger editor, and then the error
        // snackbar is shown.
        val fragment = createRuleFragment(automation)
        if (fragment == null) {
            showEmptyState()
            return
        }
        showFragmentInSidePanel(fragment, "trigger")
    }

    override fun onNoOp() {
        //no op
    }

    override fun onAddActionClicked(nextActionIdx: Int) {
        val automation = viewModel.automation.value ?: run {
            showEmptyState()
            return
        }
        // A true result stops the add here, before the picker dialog is built.
        if (interceptor.checkAutomationActionLimit(this, automation)) {
            return
        }
        val actions = automation.rule.actions
        // This is true only when there are at least MAX_ACTIONS_COUNT actions and at least that
        // many of them are waits. For example, 12 actions with 10 waits gives true, while 12
        // actions with 9 waits gives false.
        val hasManyWaits =
            actions.size >= MAX_ACTIONS_COUNT && actions.count { it.type == ActionType.WAIT } >= MAX_ACTIONS_COUNT

        val suggestedActions = findSuggestedActions(automation, actions, nextActionIdx)

        // This is false only when the action just before the insertion point is a wait. For [SET,
        // WAIT] and index 2, actions[1] is a wait, so the result is false. Index 0 or an index
        // past the end gives true, and the short-circuit stops those indices from reaching
        // actions[].
        val canSendAfterWait =
            nextActionIdx <= 0 || nextActionIdx > actions.size || actions[nextActionIdx - 1] !is WaitAutomationAction

        val includeWebhook = getApp().accountRepository.areAutomationActionsEnabled()
        // Mail is offered only when actions are enabled for the account and the rule's class is
        // DataStreamAutomationRule.
        val allowMail = includeWebhook && isDataStreamRule(automation)
        // The insertion index travels as the dialog's tag string. The pick callbacks below receive
        // a tag and parse it back into an index.
        SelectActionTypeDialogFragment.newInstance(
            includeWebhook,
            allowMail,
            canSendAfterWait,
            hasManyWaits,
            suggestedActions
        )
            .show(supportFragmentManager, nextActionIdx.toString())
    }

    override fun onEditActionClicked(action: BaseAutomationAction, index: Int) {
        val automation = viewModel.automation.value
        // The automation may be null here. The factory then treats the rule as not data-stream,
        // and it returns null for action classes it has no editor for.
        val fragment = createActionEditFragment(action, automation, index)
        if (fragment == null) {
            showEmptyState()
            return
        }
        showFragmentInSidePanel(fragment, "edit_action_$index")
    }

    override fun onActionTypePicked(actionType: ActionType, tag: String?) {
        // If the tag is null or not numeric, there is nowhere to insert, so the error snackbar is
        // shown.
        val index = tag?.toIntOrNull()
        if (index == null) {
            showEmptyState()
            return
        }
        val automation = viewModel.automation.value
        // Every ActionType maps to a fragment, so unlike the edit path there is no null case here.
        val fragment = createFragmentForActionType(actionType, index, automation)

        showFragmentInSidePanel(fragment, "create_action_$index")
    }

    override fun onSelectLocationClicked() {
        showFragmentInSidePanel(LocationSelectFragment(), "select_location")
    }

    override fun onSelectSunTimeClicked() {
        showFragmentInSidePanel(SunTimeSelectFragment(), "select_suntime")
    }

    override fun onIgnorePeriodClicked() {
        showFragmentInSidePanel(AutomationFragment(), "ignorePeriod")
    }

    override fun onDataStreamActionUpdated(action: SetDataStreamAutomationAction, index: Int) {
        viewModel.updateAction(action, index)
    }

    override fun onDataStreamActionEdited(
        action: SetDataStreamAutomationAction,
        index: Int,
        lookupInfo: LookupInfoDTO?
    ) {
        // Lookup info is stored only when the fragment provides it. With a null value, whatever
        // was stored earlier for the device is left as it is.
        if (lookupInfo != null) {
            viewModel.updateLookupInfo(action.deviceId, lookupInfo)
        }
        viewModel.updateAction(action, index)
    }

    override fun onDataStreamActionCreated(
        action: SetDataStreamAutomationAction,
        lookupInfo: LookupInfoDTO,
        index: Int
    ) {
        // A created set action always comes with lookup info. That info is stored for the device
        // before the action is inserted at the index.
        viewModel.updateLookupInfo(action.deviceId, lookupInfo)
        viewModel.addAction(action, index)
    }

    override fun onForwardActionCreated(
        action: ForwardAutomationAction,
        lookupInfo: LookupInfoDTO,
        index: Int
    ) {
        viewModel.updateLookupInfo(action.deviceId, lookupInfo)
        viewModel.addAction(action, index)
    }

    override fun onEditForwardAction(
        action: ForwardAutomationAction,
        index: Int,
        lookupInfo: LookupInfoDTO?
    ) {
        // This follows the same rule as the data-stream edit: a null lookupInfo leaves the stored
        // device info untouched.
        if (lookupInfo != null) {
            viewModel.updateLookupInfo(action.deviceId, lookupInfo)
        }
        viewModel.updateAction(action, index)
    }

    override fun onMailActionCreated(action: MailAutomationAction, index: Int) {
        viewModel.addAction(action, index)
    }

    override fun onMailActionEdited(action: MailAutomationAction, index: Int) {
        val receivers = action.receivers
        // An edit whose receivers are null or empty is dropped silently. The old action stays in
        // place, and no message is shown.
        if (receivers == null || receivers.isEmpty()) {
            return
        }
        viewModel.updateAction(action, index)
    }

    override fun onEditAction(action: PushAutomationAction, index: Int) {
        // This has the same guard as the mail edit: without receivers, the update is skipped and
        // nothing is reported.
        val receivers = action.receivers
        if (receivers == null || receivers.isEmpty()) {
            return
        }

        viewModel.updateAction(action, index)
    }

    override fun onCreateAction(action: PushAutomationAction, index: Int) {
        viewModel.addAction(action, index)
    }

    override fun onWaitActionEdited(action: WaitAutomationAction, index: Int) {
        viewModel.updateAction(action, index)
    }

    override fun onWaitActionCreated(action: WaitAutomationAction, index: Int) {
        viewModel.addAction(action, index)
    }

    override fun onSuggestedActionPicked(
        suggestedAction: SuggestedAction,
        index: String?
    ) {
        // The index arrives as the dialog tag. A non-numeric tag, or an automation that is not
        // loaded, shows the error snackbar.
        val insertIndex = index?.toIntOrNull() ?: run {
            showEmptyState()
            return
        }
        val automation = viewModel.automation.value ?: run {
            showEmptyState()
            return
        }

        val actions = automation.rule.actions
        // The merge target is searched in the block around insertIndex, between the wait before
        // it and the next wait. A set action for the same device there absorbs the value instead
        // of a new action being inserted.
        val lastWaitIndex = actions.subList(0, insertIndex.coerceIn(0, actions.size))
            .indexOfLast { it is WaitAutomationAction }
        // For [SET(d1), WAIT, SET(d2), MAIL] and insertIndex 4, the last wait in subList(0, 4) is
        // at 1, so the scan starts at 2 and runs to the end. coerceIn keeps subList in range when
        // insertIndex is negative or past the size.
        val start = if (lastWaitIndex >= 0) lastWaitIndex + 1 else 0

        for (i in start until actions.size) {
            val action = actions[i]
            if (action is WaitAutomationAction) {
                break
            }
            if (action is SetDataStreamAutomationAction &&
                action.deviceId == suggestedAction.deviceId
            ) {
                // ArrayUtils.add returns a new array with the value appended. That array replaces
                // the field on the action already in the list.
                val newDataStreamValues = ArrayUtils.add(
                    action.dataStreamValues,
                    DataStreamIdValue.copy(suggestedAction.dataStreamIdValue)
                )
                action.dataStreamValues = newDataStreamValues
                // The action object was changed in place and its position did not move. So the
                // view model is told through notifyAutomationChanged rather than updateAction.
                viewModel.notifyAutomationChanged()
                // Returning at the first match means at most one existing action absorbs the
                // value.
                return
            }
        }

        // If no set action for that device exists in the block, a new one holding just this value
        // is inserted at insertIndex.
        viewModel.addAction(
            SetDataStreamAutomationAction(
                suggestedAction.deviceId,
                arrayOf(DataStreamIdValue.copy(suggestedAction.dataStreamIdValue))
            ),
            insertIndex
        )
    }

    /**
     * Every missing or invalid state in this class ends here: a null automation, a bad index, or
     * no fragment for a type.
     */
    private fun showEmptyState() {
        val snackbar = ZenbefenSnackbar.makeError(binding.layoutMain, ResourceIds.errorEmptyState)
        snackbar.show()
    }

    companion object {

        /**
         * This is the threshold for both the total action count and the wait count in
         * hasManyWaits.
         */
        private const val MAX_ACTIONS_COUNT = 10
        /**
         * This shared empty array is returned whenever there is nothing to suggest.
         */
        private val EMPTY_ACTIONS = emptyArray<SuggestedAction>()

        /**
         * The when has no else branch, so it must cover each ActionType. A value added to
         * ActionType needs a branch here before this will compile.
         */
        private fun createFragmentForActionType(
            actionType: ActionType,
            index: Int,
            automation: Automation?
        ): Fragment {
            // A null automation or rule gives false, so mail and push fragments open in their
            // non-data-stream form.
            val isDataStream = automation?.rule?.type == RuleType.DS
            return when (actionType) {
                ActionType.MAIL -> CreateMailActionFragment.newInstance(index, isDataStream)
                ActionType.WAIT -> CreateWaitActionFragment.newInstance(index)
                ActionType.PUSH -> CreatePushAutomationActionFragment.newInstance(
                    index,
                    isDataStream
                )

                ActionType.SET_DS -> CreateDataStreamAutomationActionFragment.newInstance(index)

                ActionType.FORWARD_DS -> CreateForwardAutomationActionFragment.newInstance(index)
            }
        }

        private fun createActionEditFragment(
            action: BaseAutomationAction,
            automation: Automation?,
            actionIdx: Int
        ): Fragment? {
            // Waits are matched first because their editor does not need the rule type.
            if (action is WaitAutomationAction) {
                return EditWaitActionFragment.newInstance(action, actionIdx)
            }
            val isDataStream = automation?.rule?.type == RuleType.DS
            // Set and forward actions open their full editor only when lookup info for the
            // action's device is stored. Otherwise they open the fragment that starts from
            // choosing again. Other action classes give null.
            return when (action) {
                is MailAutomationAction -> EditMailActionFragment.newInstance(
                    action,
                    actionIdx,
                    isDataStream
                )

                is PushAutomationAction -> EditPushAutomationActionFragment.newInstance(
                    action,
                    actionIdx,
                    isDataStream
                )

                is SetDataStreamAutomationAction -> {
                    val lookupInfo = automation?.additionalInfoDTOMap?.get(action.deviceId)
                    if (lookupInfo == null) {
                        DataStreamActionFragment.newInstance(actionIdx)
                    } else {
                        EditDataStreamActionFragment.create(
                            action, actionIdx, lookupInfo
                        )
                    }
                }

                is ForwardAutomationAction -> {
                    val lookupInfo = automation?.additionalInfoDTOMap?.get(action.deviceId)
                    if (lookupInfo == null) {
                        DeviceSelectFragment.newInstance(actionIdx)
                    } else {
                        DataStreamSelectFragment.newInstance(action, actionIdx, lookupInfo)
                    }
                }

                else -> null
            }
        }

        /**
         * A null result leads the caller to show the error snackbar.
         */
        private fun createRuleFragment(automation: Automation): Fragment? =
            when (automation.rule.type) {
                RuleType.SUNSET -> SunTimeAppBarFragment()
                RuleType.DS -> {
                    // If the rule is not a DataStreamAutomationRule, the cast gives null,
                    // lookupInfo stays null, and the trigger picker opens.
                    val rule = automation.rule as? DataStreamAutomationRule
                    val trigger = rule?.trigger
                    val lookupInfo =
                        trigger?.let { automation.additionalInfoDTOMap.get(it.deviceId) }
                    // The name is fully qualified because AppBarFragment is already imported from
                    // another package. This one is chosen once the trigger device's lookup info is
                    // known.
                    if (lookupInfo == null) AutomationTriggerFragment() else app.automation.ui.AppBarFragment()
                }

                RuleType.TIME -> EditTimeTriggerFragment()

                else -> null
            }

        /**
         * This checks the rule's class, unlike the other checks here, which compare rule.type with
         * RuleType.DS.
         */
        private fun isDataStreamRule(automation: Automation): Boolean =
            automation.rule is DataStreamAutomationRule

        /**
         * Turns one value that an earlier set action wrote into a suggestion with a label for the
         * list and a fresh value to store. Only switch types flip the value; the other types carry
         * the old value over. A null result means no suggestion for this stream.
         */
        private fun buildSuggestedAction(
            dataStreamIdValue: DataStreamIdValue<*>,
            devid: Int,
            lookupInfoDTO: LookupInfoDTO,
            dataStreamAutomationDTO: DataStreamForAutomationDTO
        ): SuggestedAction? {
            val oldValue = dataStreamIdValue.value
            return when (dataStreamAutomationDTO.automationType) {
                AutomationType.SWITCH, AutomationType.POWER_SWITCH -> {
                    // An Int value is compared as a Double against max. With min 0, max 1 and an
                    // old value of 1, the shown state is false; with an old value of 0, it is
                    // true.
                    val newValue = if (oldValue is Int) {
                        oldValue.toDouble() != dataStreamAutomationDTO.max
                    } else oldValue != dataStreamAutomationDTO.max

                    SuggestedAction(
                        devid,
                        lookupInfoDTO.deviceName,
                        lookupInfoDTO.iconName,
                        SwitchAutomationAction(
                            dataStreamIdValue.dataStreamId, dataStreamAutomationDTO.label, newValue
                        ),
                        DataStreamIdValue
                            .create(dataStreamAutomationDTO)
                            .also {
                                // The local named max holds the toggled value. It is min when the
                                // old value equals max, and max otherwise. In the 0/1 example, an
                                // old value of 1 is stored as 0, and an old value of 0 is stored
                                // as 1.
                                val max: Number? = if (oldValue is Int) {
                                    if (oldValue.toDouble() == dataStreamAutomationDTO.max) {
                                        dataStreamAutomationDTO.min?.toInt()
                                    } else {
                                        dataStreamAutomationDTO.max?.toInt()
                                    }
                                } else {
                                    // A non-Int value is compared as it stands. Any value not
                                    // equal to max gets max as the value to store.
                                    if (oldValue == dataStreamAutomationDTO.max) {
                                        dataStreamAutomationDTO.min
                                    } else {
                                        dataStreamAutomationDTO.max
                                    }
                                }
                                it.value = max
                            }
                    )
                }

                AutomationType.COLOR -> {
                    // The color is shown from the parsed old value, while the value stored is the
                    // old value unchanged.
                    val colorValue = ColorValue.parse(oldValue?.toString())
                    SuggestedAction(
                        devid,
                        lookupInfoDTO.deviceName,
                        lookupInfoDTO.iconName,
                        ColorAutomationAction(
                            dataStreamIdValue.dataStreamId, dataStreamAutomationDTO.label,
                            colorValue.color
                        ),
                        DataStreamIdValue
                            .create(dataStreamAutomationDTO)
                            .also { it.value = oldValue }
                    )
                }

                AutomationType.ENUM -> {
                    // An enum suggestion needs an enum value type and an Int current value.
                    // Anything else gives no suggestion.
                    if (dataStreamAutomationDTO.valueType !is EnumValueType ||
                        oldValue !is Int
                    ) {
                        return null
                    }

                    // The label is the mapping whose key equals the old value. If there is no such
                    // mapping, or its label is empty, no suggestion is made.
                    val newVal = dataStreamAutomationDTO.mappings
                        ?.firstOrNull { it.key == oldValue }
                        ?.value
                        ?: return null

                    if (newVal.isEmpty()) {
                        return null
                    }

                    SuggestedAction(
                        devid,
                        lookupInfoDTO.deviceName,
                        lookupInfoDTO.iconName,
                        ValueAutomationAction(
                            dataStreamIdValue.dataStreamId,
                            dataStreamAutomationDTO.label,
                            newVal
                        ),
                        DataStreamIdValue
                            .create(dataStreamAutomationDTO)
                            .also { it.value = oldValue }
                    )
                }

                else -> {
                    // Any other automation type is labelled by describeValue and keeps the old
                    // value.
                    SuggestedAction(
                        devid,
                        lookupInfoDTO.deviceName,
                        lookupInfoDTO.iconName,
                        ValueAutomationAction(
                            dataStreamIdValue.dataStreamId,
                            dataStreamAutomationDTO.label,
                            describeValue(dataStreamIdValue, dataStreamAutomationDTO)
                        ),
                        DataStreamIdValue
                            .create(dataStreamAutomationDTO)
                            .also { it.value = oldValue }
                    )
                }
            }
        }

        // Suggests data stream values set before the nearest preceding wait action,
        // skipping those already set between that wait and the next one.
        private fun AutomationActivity.findSuggestedActions(
            automation: Automation,
            actions: ArrayList<BaseAutomationAction>,
            nextActionIdx: Int
        ): Array<SuggestedAction> {
            // An index below 2 cannot have both a set action and a wait before it.
            if (nextActionIdx < 2) {
                return EMPTY_ACTIONS
            }
            val count = actions.size
            // For [SET(d1 s1=0), SET(d1 s1=1), WAIT, MAIL] and index 4, the scan starts at 3 and
            // stops on the wait at 2. With no wait before the index, there are no suggestions.
            var firstIndex = if (nextActionIdx >= count) {
                count - 1
            } else {
                nextActionIdx - 1
            }
            while (firstIndex >= 0 && actions[firstIndex] !is WaitAutomationAction) {
                firstIndex--
            }
            if (firstIndex == -1) {
                return EMPTY_ACTIONS
            }

            // The end of the current block is the next wait at or after the index. Near or past
            // the end, the block runs to count instead.
            val lastIndex = if (nextActionIdx < count - 1) {
                var idx = nextActionIdx
                while (idx < count) {
                    if (actions[idx] is WaitAutomationAction) {
                        break
                    }
                    idx++
                }
                idx
            } else {
                count
            }

            // Maps each device to the stream ids already set between the wait and lastIndex, so
            // those streams are not suggested again. In the example above, the block holds only
            // MAIL, so this map starts empty.
            val renderedValues = SparseArray<IntArray>()
            //upper part
            for (i in firstIndex + 1 until lastIndex) {
                val action = actions[i]
                if (action is SetDataStreamAutomationAction) {
                    val deviceId = action.deviceId
                    val dataStreamIds = action.dataStreamValues.map { it.dataStreamId }.toIntArray()
                    renderedValues.put(deviceId, dataStreamIds)
                }
            }

            // The loop walks backward from just before the wait and marks each stream once it is
            // suggested. So the value nearest the wait wins: in the example, s1=1 at index 1 is
            // suggested and s1=0 at index 0 is skipped.
            var suggestions = emptyArray<SuggestedAction>()

            //bottom part
            for (i in firstIndex - 1 downTo 0) {
                val action = actions[i]
                if (action is SetDataStreamAutomationAction) {
                    val deviceId = action.deviceId
                    // Set actions for devices with no stored lookup info are skipped, since labels
                    // and value ranges come from that info.
                    val info = automation.additionalInfoDTOMap[deviceId]

                    if (info == null) {
                        continue
                    }

                    val dataStreamIds = action.dataStreamValues
                    for (dataStreamIdValue in dataStreamIds) {
                        val dataStreamId = dataStreamIdValue.dataStreamId
                        if (renderedValues[deviceId]?.contains(dataStreamId) == true) {
                            continue
                        }

                        val dataStreamAutomationDTO = info.dataStreamsInfo[dataStreamId] ?: continue

                        val suggestedAction = buildSuggestedAction(
                            dataStreamIdValue,
                            deviceId,
                            info,
                            dataStreamAutomationDTO
                        )
                        if (suggestedAction != null) {
                            // Adding to the array builds a new array, so suggestions keep the
                            // order in which the backward walk found them.
                            suggestions = suggestions + suggestedAction
                            val ds = renderedValues[deviceId]
                            if (ds == null) {
                                renderedValues.put(deviceId, intArrayOf(dataStreamId))
                            } else {
                                renderedValues.put(deviceId, ArrayUtils.add(ds, dataStreamId))
                            }
                        }
                    }
                }
            }
            return suggestions
        }
    }
}
