/*
 * Adds a back button that finishes the activity to the app bar prepared by SunTimeBaseFragment.
 * Each trigger update is forwarded to a parent that implements OnSunTimeSelectedListener.
 */
package app.automation.suntime

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout

class CreateTimeSunTimeTriggerFragment : SunTimeBaseFragment() {

    interface OnSunTimeSelectedListener {
        fun onSunTimeSelected()
    }

    override fun setupAppBar(appBarLayout: CollapsingSimpleAppBarLayout) {
        super.setupAppBar(appBarLayout)

        with(appBarLayout) {
            showBackButton()
            setNavigationOnClickListener { onNavigationClick() }
        }
    }


    /**
     * When the parent is not a listener, the update is silently dropped.
     */
    override fun onTriggerUpdated() {
        if (parentFragment is OnSunTimeSelectedListener) {
            (parentFragment as OnSunTimeSelectedListener).onSunTimeSelected()
        }
    }

    private fun onNavigationClick() {
        activity?.finish()
    }
}
