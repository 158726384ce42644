/*
 * Drives the create-automation wizard from an AutomationViewModel. onCreate seeds the view model
 * from a rule type extra or, failing that, a template extra, then observes its state. render adds
 * one fragment per state family, looked up by tag so it is added once. A CreatedAutomationState
 * logs an analytics event and finishes with result 2. Closing the screen asks for confirmation:
 * positive either saves or routes to a naming step when no name was entered, and negative leaves
 * with RESULT_CANCELED. The companion factories build the intents, each setting one of the two
 * extras.
 */
package cc.zenbefen.automation.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import app.automation.suntime.AutomationFragment
import app.automation.suntime.SunTimeHostFragment
import app.automation.timetrigger.DeviceTimeTriggerFragment
import app.automation.timetrigger.TimeTriggerFragment2
import app.automation.ui.AutomationConditionFragment2
import app.automation.state.AutomationStateBase
import app.automation.state.CreatedAutomationState
import app.automation.state.DeviceConfigStates
import app.automation.state.DeviceFlowState
import app.automation.state.DeviceSetupState
import app.automation.state.RuleEditStates
import app.automation.state.RuleSetupState
import app.automation.state.SetupLocationStates
import app.automation.state.StepState
import app.automation.state.TimeSetupStates
import app.dialogs.ConfirmDialogFragment
import app.hilt.fragment2.SceneAutomationFragment
import app.hilt.fragment2.TriggerSceneFragment
import app.permission2.getApp
import app.resources5.ResourceIds
import app.util2.getParcelableFromIntent
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.model.core.automation.RuleType
import cc.zenbefen.model.core.automation.rule.DataStreamAutomationRule
import cc.zenbefen.model.core.automation.rule.SunTimeAutomationRule
import cc.zenbefen.model.core.automation.rule.TimeAutomationRule
import cc.zenbefen.model.core.automation.template.AutomationTemplate
import cc.zenbefen.theme.material.ZenbefenSnackbar

class CreateAutomationActivity : BaseCreateAutomationActivity(), ConfirmDialogFragment.OnConfirmListener {

    private val viewModel: AutomationViewModel by viewModels()

    /**
     * Null when the activity was started by createRuleTypeIntent or with no extras.
     */
    private val automationTemplateExtra: AutomationTemplate?
        get() = intent.getParcelableFromIntent("template", AutomationTemplate::class.java) as AutomationTemplate?

    private val ruleTypeExtra: RuleType?
        @Suppress("DEPRECATION")
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and newer the typed overload is used; older releases need the deprecated
            // untyped call plus a cast.
            intent.getSerializableExtra("ruleType", RuleType::class.java)
        } else {
            intent.getSerializableExtra("ruleType") as RuleType?
        }

    /**
     * Each branch uses add, not replace, so earlier step fragments stay in layoutMain beneath the
     * new one. Because of the tag lookup, later states of a family already shown add nothing here.
     */
    private fun render(state: AutomationStateBase) {
        when (state) {

            is TimeSetupStates -> {
                if (supportFragmentManager.findFragmentByTag(TIME_CREATE_TAG) == null) {
                    supportFragmentManager.commit {
                        add(binding.layoutMain.id, TimeTriggerFragment2(), TIME_CREATE_TAG)
                    }
                }
            }

            is DeviceConfigStates -> {
                if (supportFragmentManager.findFragmentByTag(TIMER_TEMPLATE_FIELD_TAG) == null) {
                    supportFragmentManager.commit {
                        add(binding.layoutMain.id, DeviceTimeTriggerFragment(), TIMER_TEMPLATE_FIELD_TAG)
                    }
                }
            }

            is SetupLocationStates -> {
                if (supportFragmentManager.findFragmentByTag(CREATE_SUNTIME_TAG) == null) {
                    supportFragmentManager.commit {
                        add(binding.layoutMain.id, AutomationFragment(), CREATE_SUNTIME_TAG)
                    }
                }
            }

            is RuleEditStates -> {
                if (supportFragmentManager.findFragmentByTag(TYPE_SUNTIME_TAG) == null) {
                    supportFragmentManager.commit {
                        add(binding.layoutMain.id, SunTimeHostFragment(), TYPE_SUNTIME_TAG)
                    }
                }
            }

            is StepState -> {
                if (supportFragmentManager.findFragmentByTag(TYPE_DS_TAG) == null) {
                    supportFragmentManager.commit {
                        add(binding.layoutMain.id, AutomationConditionFragment2(), TYPE_DS_TAG)
                    }
                }
            }

            is DeviceFlowState -> {
                if (supportFragmentManager.findFragmentByTag(DEVICE_FIELD_TAG) == null) {
                    supportFragmentManager.commit {
                        add(binding.layoutMain.id, app.automation.ui.AutomationLookupFragment(), DEVICE_FIELD_TAG)
                    }
                }
            }

            is RuleSetupState -> {
                if (supportFragmentManager.findFragmentByTag(CREATE_SCENE_TAG) == null) {
                    supportFragmentManager.commit {
                        add(binding.layoutMain.id, SceneAutomationFragment(), CREATE_SCENE_TAG)
                    }
                }
            }

            is DeviceSetupState -> {
                if (supportFragmentManager.findFragmentByTag(TRIGGER_SCENE_TAG) == null) {
                    supportFragmentManager.commit {
                        add(binding.layoutMain.id, TriggerSceneFragment(), TRIGGER_SCENE_TAG)
                    }
                }
            }

            is CreatedAutomationState -> {
                // Template id and name are logged when the screen came from a template; otherwise
                // only the rule type name is logged. When neither extra is present, no event is
                // sent, but the screen still finishes.
                val template = automationTemplateExtra
                if (template != null) {
                    getApp().analyticsHandler.logEventLazy("bl_automationcreated") {
                        bundleOf(
                            "bl_automation_tmpl_id" to template.id,
                            "bl_automation_tmpl_name" to template.name
                        )
                    }
                } else {
                    ruleTypeExtra?.let {
                        getApp().analyticsHandler.logEventLazy("bl_automationcreated") {
                            bundleOf("bl_automation_tmpl_rule_type" to it.name)
                        }
                    }
                }
                // Code 2 is what the caller receives on success, distinct from RESULT_CANCELED (0)
                // used when leaving without saving.
                setResult(2)
                finish()
            }

            else -> {
                // Any state not matched above only shows a generic error snackbar and leaves the
                // current fragments as they are.
                ZenbefenSnackbar.makeError(binding.layoutMain, ResourceIds.error_general).show()
            }

        }
    }

    /**
     * Instead of closing directly, it shows a confirm dialog. The handlers below match their which
     * argument against this dialog's title id.
     */
    override fun closeScreen() {
        ConfirmDialogFragment.createFull(
            ResourceIds.exit_dialog_title,
            ResourceIds.exit_dialog_message,
            ResourceIds.exit_dialog_positive,
            ResourceIds.exit_dialog_negative,
        ).show(supportFragmentManager, EXIT_TAG)
    }

    /**
     * which is compared against dialog title ids; the discard dialog's positive button leaves
     * without saving.
     */
    override fun onPositiveConfirmed(which: Int) {
        when (which) {
            ResourceIds.discard_dialog_title -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            ResourceIds.exit_dialog_title -> {
                // Example: a nameless time rule opened through createRuleTypeIntent moves to
                // TimeSetupNameState to ask for a name. The same rule opened from a template, with
                // no ruleType extra, is saved as it is.
                val automation = viewModel.automation.value
                // A null automation also counts as nameless and, since its rule is then null,
                // takes the scene branch. A rule of any type not listed matches no branch, so
                // nothing happens and the screen stays open.
                if (automation?.name.isNullOrEmpty()) {
                    // if no automation name was entered
                    when (automation?.rule) {
                        is DataStreamAutomationRule -> {
                            if (ruleTypeExtra == null) {
                                viewModel.saveAutomation(baseContext)
                            } else {
                                viewModel.setState(StepState.SetupNameState)
                            }
                        }
                        is TimeAutomationRule -> {
                            if (ruleTypeExtra == null) {
                                viewModel.saveAutomation(baseContext)
                            } else {
                                viewModel.setState(TimeSetupStates.TimeSetupNameState.instance)
                            }
                        }
                        is SunTimeAutomationRule -> {
                            if (ruleTypeExtra == null) {
                                viewModel.saveAutomation(baseContext)
                            } else {
                                viewModel.setState(SetupLocationStates.SetupSetupNameState.instance)
                            }
                        }
                        // Also reached when viewModel.automation holds no value at all.
                        null -> {
                            // Scene automation (no rule)
                            if (ruleTypeExtra == null) {
                                viewModel.saveAutomation(baseContext)
                            } else {
                                viewModel.setState(RuleSetupState.SetupNameState)
                            }
                        }
                    }
                } else {
                    // save automation changes
                    viewModel.saveAutomation(baseContext)
                }
            }
        }
    }

    /**
     * Only the exit dialog's negative button leaves; a negative answer from any other dialog id is
     * ignored.
     */
    override fun onNegativeConfirmed(which: Int) {
        if (which == ResourceIds.exit_dialog_title) {
            // leave without saving automation changes
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }

    /**
     * The rule type takes precedence: with a ruleType extra a fresh rule is created and any
     * template is ignored. With neither extra, neither applyTemplate nor createRule runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val ruleType = ruleTypeExtra
        if (ruleType == null) {
            automationTemplateExtra?.let {
                viewModel.applyTemplate(it, baseContext)
            }
        } else {
            viewModel.createRule(ruleType, baseContext)
        }
        // The activity is the lifecycle owner, so render runs only while it is started, and the
        // current state is redelivered after recreation. The tag checks in render keep that
        // redelivery from adding fragments a second time.
        viewModel.state.observe(this) {
            render(it)
            hideSidePanel()
        }
    }

    /**
     * Each state family has its own fragment tag, which is how render finds an existing fragment
     * and skips adding it again.
     */
    companion object {

        private const val TYPE_DS_TAG = "create_ds"
        private const val TYPE_SUNTIME_TAG = "create_from_suntime_template"
        private const val DEVICE_FIELD_TAG = "create_from_ds_template"
        private const val TIMER_TEMPLATE_FIELD_TAG = "create_from_time_template"
        private const val CREATE_SCENE_TAG = "create_scene"
        private const val TRIGGER_SCENE_TAG = "create_from_scene_template"
        private const val CREATE_SUNTIME_TAG = "create_suntime"
        private const val TIME_CREATE_TAG = "create_time"
        private const val EXIT_TAG = "exit"

        /**
         * The template goes under the "template" key that automationTemplateExtra reads, so
         * onCreate applies it to the view model.
         */
        fun createTemplateIntent(context: Context, automationTemplate: AutomationTemplate): Intent {
            return Intent(context, CreateAutomationActivity::class.java).apply {
                putExtra("template", automationTemplate)
            }
        }

        /**
         * RuleType is stored as a Serializable under "ruleType", matching ruleTypeExtra. With it
         * set, onCreate builds a new rule, and a nameless automation on exit is routed to a naming
         * step instead of being saved.
         */
        fun createRuleTypeIntent(context: Context, ruleType: RuleType): Intent {
            return Intent(context, CreateAutomationActivity::class.java).apply {
                putExtra("ruleType", ruleType)
            }
        }
    }
}
