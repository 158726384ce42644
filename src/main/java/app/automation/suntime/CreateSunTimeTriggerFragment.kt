/*
 * Sets up the collapsing app bar for creating a sun-time trigger. The back button finishes the
 * hosting activity. A primary text action passes the current sunTimeTrigger to the parent fragment
 * when the parent implements OnSunTimeTriggerCreatedListener.
 */
package app.automation.suntime

import app.resources5.ResourceIds
import cc.zenbefen.model.core.automation.trigger.SunTimeTrigger
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout
import w2.ViewIds

class CreateSunTimeTriggerFragment : OnScanListener() {
    interface OnSunTimeTriggerCreatedListener {
        fun onSunTimeTriggerCreated(trigger: SunTimeTrigger?)
    }

    override fun onAppBarCreated(appBar: CollapsingSimpleAppBarLayout) {
        super.onAppBarCreated(appBar)

        with(appBar) {
            showBackButton()
            setNavigationOnClickListener { onNavigationClick() }

            setTitle(ResourceIds.headerTitle)
            addPrimaryTextAction(ViewIds.headerAction, ResourceIds.headerActionTitle)

            // The trigger may be null here, and it is passed on unchecked; the listener decides
            // what a missing trigger or missing coordinates mean.
            onActionClick = {
                if (parentFragment is OnSunTimeTriggerCreatedListener) {
                    (parentFragment as OnSunTimeTriggerCreatedListener).onSunTimeTriggerCreated(sunTimeTrigger)
                }
            }
        }
    }

    private fun onNavigationClick() {
        activity?.finish()
    }
}
