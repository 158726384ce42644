/*
 * Sets up the app bar for editing an existing time trigger with standard back navigation, and
 * pushes each trigger update to the view model.
 */
package app.automation.timetrigger

import app.permission2.setNavigateBackOnClick
import cc.zenbefen.model.core.automation.trigger.TimeTrigger
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout

/**
 * Fragment that allows to edit existing time trigger
 */
class EditTimeTriggerFragment : TimeTriggerFragment() {

    override fun onAppBarCreated(appBarLayout: CollapsingSimpleAppBarLayout) {
        super.onAppBarCreated(appBarLayout)
        appBarLayout.setNavigateBackOnClick(this)
    }

    override fun onTriggerUpdated() {
        super.onTriggerUpdated()
        trigger?.let {
            // The view model receives a new TimeTrigger filled through set from the current one,
            // not the trigger instance itself. This is skipped when trigger is null.
            viewModel.updateTrigger(TimeTrigger().apply { set(it) })
        }
    }
}
