/*
 * Creation screen: adds a hidden save action to the app bar, shows it once a time has been bound,
 * and on save builds a new WaitAutomationAction from the base fields. The action goes to the host
 * activity when it implements CreateListener, together with the index from the arguments that
 * newInstance sets. The screen then navigates back.
 */
package app.automation.wait

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.automation.res.ViewIds
import app.permission2.navigateBack
import app.resources5.ResourceIds
import cc.zenbefen.model.core.automation.WaitActionType
import cc.zenbefen.model.core.automation.action.WaitAutomationAction
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout
import java.time.LocalTime

class CreateWaitActionFragment : BaseWaitActionFragment() {

    override fun setupAppBar(appBarLayout: CollapsingSimpleAppBarLayout) {
        super.setupAppBar(appBarLayout)
        // Starts hidden; the bindTimer and bindUntil overrides toggle it.
        appBarLayout.addPrimaryTextAction(ViewIds.saveAction, ResourceIds.saveActionText, visible = false)
        // Any app bar action click saves.
        appBarLayout.onActionClick = { saveAction() }
    }

    override fun bindTimer(time: LocalTime?) {
        super.bindTimer(time)
        // Visible only while a duration exists, so a null result from the timer picker hides it
        // again.
        binding.appBar.setActionVisible(ViewIds.saveAction, time != null)
    }

    override fun bindUntil(time: LocalTime) {
        super.bindUntil(time)
        // A wait-until time is never null, so binding one always shows save.
        binding.appBar.setActionVisible(ViewIds.saveAction, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Puts the current timezone name in the row subtitle once the view exists.
        bindTimezone(timezoneId)
    }

    private fun saveAction() {
        // Nothing is sent when no type is chosen or the activity lacks the listener, but
        // navigateBack still runs.
        if (waitActionType != null &&
            activity is CreateListener) {
            val listener = activity as CreateListener
            listener.onWaitActionCreated(
                WaitAutomationAction(
                    waitActionType!!,
                    if (waitActionType == WaitActionType.TIME) {
                        timerTime
                    } else {
                        untilTime
                    } ?: LocalTime.now(),
                    timezoneId
                ),

                index = arguments?.getInt("index", -1) ?: -1
            )
        }
        navigateBack()
    }

    companion object CreateFactory {
        fun newInstance(
            index: Int,
        ): CreateWaitActionFragment {
            return CreateWaitActionFragment().apply {
                arguments = bundleOf(
                    "index" to index
                )
            }
        }
    }

    interface CreateListener {
        fun onWaitActionCreated(
            automationAction: WaitAutomationAction,
            index: Int,
        )
    }
}
