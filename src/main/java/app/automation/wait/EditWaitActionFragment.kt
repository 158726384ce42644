/*
 * Edit screen for an existing action: onViewCreated restores the base fields and list state from
 * the action and index in the arguments. Each later change is written into that same action object
 * and sent to a host activity that implements EditListener. There is no save step; every bind or
 * type change is reported immediately.
 */
package app.automation.wait

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.automation.res.ViewIds
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util2.getParcelableFromBundle
import cc.zenbefen.model.core.automation.WaitActionType
import cc.zenbefen.model.core.automation.action.WaitAutomationAction
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout
import java.time.LocalTime
import java.time.ZoneId

class EditWaitActionFragment : BaseWaitActionFragment() {

    /**
     * The action being edited, changed in place; cleared in onDestroyView so later binds no longer
     * report.
     */
    private var action: WaitAutomationAction? = null

    private var index: Int = -1

    override fun setupAppBar(appBarLayout: CollapsingSimpleAppBarLayout) {
        super.setupAppBar(appBarLayout)
        appBarLayout.setTitle(ResourceIds.editWaitTitle)
    }

    override fun applyActionType(waitActionType: WaitActionType, time: LocalTime) {
        super.applyActionType(waitActionType, time)
        // Copies the fragment's current type, set by the base listener just before this call,
        // along with the time.
        action?.waitType = this.waitActionType
        action?.time = time
        notifyEdited()
    }

    override fun bindTimezone(tzId: String) {
        super.bindTimezone(tzId)
        action?.tz = tzId
        notifyEdited()
    }

    override fun bindTimer(time: LocalTime?) {
        super.bindTimer(time)
        // A null duration is stored as is.
        action?.time = time
        notifyEdited()
    }

    override fun bindUntil(time: LocalTime) {
        super.bindUntil(time)
        action?.time = time
        notifyEdited()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        action = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        action = arguments?.getParcelableFromBundle(
            "action",
            WaitAutomationAction::class.java
        )
        // Without a default, getInt gives 0 when the key is missing; -1 appears only when
        // arguments are null.
        index = arguments?.getInt("index") ?: -1

        if (action != null) {
            // The stored time goes to the field matching the type and the other is cleared, so
            // switching types later starts from the base defaults of 15 minutes or now.
            waitActionType = action?.waitType
            if (waitActionType == WaitActionType.TIME) {
                timerTime = action!!.time
                untilTime = null
            } else {
                untilTime = action!!.time
                timerTime = null
            }
            // A null tz falls back to the device default zone.
            timezoneId = action?.tz ?: run {
                ZoneId.systemDefault().id
            }
            val zenbefenListAdapter = binding.recycler.adapter as ZenbefenListAdapter?
            zenbefenListAdapter?.run {
                setItemCheckedByValue(ViewIds.timezone, waitActionType == WaitActionType.WAIT_UNTIL)
                setItemChecked(
                    if (waitActionType == WaitActionType.TIME) ViewIds.waitTimer else ViewIds.waitUntil,
                    true
                )
                // The bind calls also write back into the action and call notifyEdited, so opening
                // the screen already reports the unchanged action to the host.
                if (timerTime != null || untilTime != null) {
                    if (waitActionType == WaitActionType.TIME) {
                        bindTimer(timerTime)
                    } else {
                        // Non-null here: outside TIME, timerTime was cleared, so the enclosing
                        // check needs untilTime.
                        bindUntil(untilTime!!)
                    }
                }
            }
            bindTimezone(timezoneId)
        }
    }

    /**
     * The index is read from arguments with -1 when it is absent, and nothing is sent without an
     * action and a listening activity.
     */
    private fun notifyEdited() {
        if (action != null &&
            activity is EditListener) {
            val listener = activity as EditListener
            listener.onWaitActionEdited(
                action!!,
                arguments?.getInt("index", -1) ?: -1
            )
        }
    }

    companion object EditFactory {
        /**
         * Puts the action and its index into the arguments that onViewCreated reads.
         */
        fun newInstance(
            action: WaitAutomationAction,
            index: Int
        ): EditWaitActionFragment {
            return EditWaitActionFragment().apply {
                arguments = bundleOf(
                    "action" to action,
                    "index" to index
                )
            }
        }
    }

    /**
     * Called after every edit with the changed action and its index.
     */
    interface EditListener {
        fun onWaitActionEdited(
            action: WaitAutomationAction,
            index: Int,
        )
    }
}
