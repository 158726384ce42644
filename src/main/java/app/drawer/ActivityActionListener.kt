/*
 * Defines the callbacks a listener receives from a BaseShellActivity: lifecycle events, action
 * start and finish, back presses, saved state and results, each passed the activity. onStop,
 * onStart and onDestroy have empty defaults, so implementers need to override only the rest.
 */
package app.drawer

import android.os.Bundle
import cc.zenbefen.shell.activity.BaseShellActivity

interface ActivityActionListener {
    fun onActionStarted(
        baseShellActivity: BaseShellActivity,
        actionId: Int,
    )

    fun onActionFinished(
        baseShellActivity: BaseShellActivity,
        actionId: Int,
    )

    fun onBackPressed(baseShellActivity: BaseShellActivity)

    fun handleAction(
        baseShellActivity: BaseShellActivity,
        action: Any,
        forwardActions: Boolean = true,
    ): Boolean

    fun onResume(baseShellActivity: BaseShellActivity)

    fun onPause(baseShellActivity: BaseShellActivity)

    fun onStop(baseShellActivity: BaseShellActivity) {}

    fun onSaveState(
        baseShellActivity: BaseShellActivity,
        outState: Bundle?,
    )

    fun onStart(baseShellActivity: BaseShellActivity) {}

    fun onDestroy(baseShellActivity: BaseShellActivity) {}

    fun onResultReceived(
        baseShellActivity: BaseShellActivity,
        requestCode: Int,
    )
}
