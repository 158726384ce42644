/*
 * Sets up the app bar for creating a time trigger. Back navigation finishes the host activity, and
 * a primary create action hands the current trigger to the parent fragment when that parent
 * implements the nested listener. On resume, a view model still in the time-select state is moved
 * to the edit-trigger state before the time picker opens.
 */
package app.automation.timetrigger

import android.view.View
import app.automation.state.TimeSetupStates
import app.automation.res.ViewIds
import app.resources5.ResourceIds
import cc.zenbefen.model.core.automation.trigger.TimeTrigger
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout

/**
 * Fragment that allows to create new time trigger
 */
class CreateTimeTriggerFragment : TimeTriggerFragment() {

    /**
     * The view argument is ignored. If the fragment is detached, activity is null and nothing
     * happens.
     */
    private fun finishActivity(fragment: CreateTimeTriggerFragment, view: View) {
        fragment.activity?.finish()
    }

    override fun onAppBarCreated(appBarLayout: CollapsingSimpleAppBarLayout) {
        super.onAppBarCreated(appBarLayout)
        appBarLayout.showBackButton()
        appBarLayout.setNavigationOnClickListener {
            finishActivity(this, it)
        }
        appBarLayout.addPrimaryTextAction(
            ViewIds.actionCreate,
            ResourceIds.createLabel,
            contentDescResId = ResourceIds.createDescription,
        )
        // Nothing is reported when trigger is null or when the parent fragment does not implement
        // OnTimeTriggerCreateListener.
        appBarLayout.onActionClick = { _ ->
            trigger?.let {
                (parentFragment as? OnTimeTriggerCreateListener)?.onTimeTriggerCreated(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (viewModel.state.value == TimeSetupStates.TimeSelectTimeState.instance) {
            // The state is switched before the picker opens. A later onResume then no longer
            // matches the time-select state, so the picker is not reopened on each resume.
            viewModel.setState(TimeSetupStates.TimeEditTriggerState.instance)
            showTimePicker()
        }
    }

    interface OnTimeTriggerCreateListener {
        fun onTimeTriggerCreated(trigger: TimeTrigger)
    }
}
