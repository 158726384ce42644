/*
 * Runs a runtime request for one permission from an attached FragmentActivity, shows a rationale
 * dialog when the system asks for one, and falls back to a denied-permission screen launched for a
 * result. attachActivity registers one launcher for the permission contract and one for
 * StartActivityForResult, and it must run before ensurePermission. Results come back only through
 * onPermissionGranted and onPermissionDenied. The denied callback gets true when the user rejects
 * the rationale dialog and false otherwise. requestPending and lastRequestTime carry state from
 * each launch to its result handler.
 */
package app.permission2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import cc.zenbefen.core.activity.PermissionDeniedActivity
import app.navigation.PermissionRationaleDialog
import cc.zenbefen.model.additional.PermissionRationale

class PermissionRequest(
    private val permissionRationale: PermissionRationale,
    val permission: String,
    private val onPermissionGranted: () -> Unit,
    private val onPermissionDenied: ((Boolean) -> Unit)? = null
) {

    /**
     * Decides what a refusal means by asking the system again whether a rationale is now expected.
     * Example: a direct launch (requestPending true) is refused and a rationale is now expected,
     * so the dialog is shown. If the dialog was already shown (requestPending false) and a
     * rationale is still expected, no branch runs and neither callback fires.
     */
    private val permissionResultHandler: ActivityResultCallback<Boolean> by lazy {
        ActivityResultCallback { result ->
            if (result) {
                onPermissionGranted()
            } else {
                val shouldShowRationaleActivity =
                    activity?.let { ActivityCompat.shouldShowRequestPermissionRationale(it, permission) }
                val shouldShowRationaleFragment =
                    fragment?.shouldShowRequestPermissionRationale(permission)
                if (shouldShowRationaleActivity == true && showRationale && requestPending) {
                    showRationaleDialog(activity!!.supportFragmentManager)
                } else if (shouldShowRationaleFragment == true && showRationale && requestPending) {
                    showRationaleDialog(fragment!!.childFragmentManager)
                } else if (shouldShowRationaleActivity == false || shouldShowRationaleFragment == false) {
                    // A refusal that comes back less than 150 ms after the launch time stored in
                    // lastRequestTime opens the denied-permission screen, and a slower one is
                    // reported as denied. Example: a launch at 1000 ms and a result at 1080 ms
                    // give 80, which is under 150, so the screen opens.
                    if (System.currentTimeMillis() - lastRequestTime < 150) {
                        openPermissionDeniedActivity()
                    } else {
                        onPermissionDenied?.invoke(false)
                    }
                }
            }
        }
    }

    /**
     * Handles the result of the denied-permission screen: RESULT_OK counts as granted, and any
     * other code, including a cancel, counts as denied with false.
     */
    private val settingsResultHandler: ActivityResultCallback<ActivityResult> by lazy {
        ActivityResultCallback {
            if (it.resultCode == Activity.RESULT_OK) {
                onPermissionGranted()
            } else {
                onPermissionDenied?.invoke(false)
            }
        }
    }

    private var activity: FragmentActivity? = null
    private var fragment: Fragment? = null
    private var activityLauncher: ActivityResultLauncher<String>? = null
    private var settingsLauncher: ActivityResultLauncher<Intent>? = null

    /**
     * True while the current request was launched directly and false once the rationale dialog has
     * been shown, so the result handler shows the dialog at most once per direct launch.
     */
    private var requestPending = true
    private var showRationale = true

    /**
     * Wall-clock milliseconds of the last launch, read by the result handler's 150 ms test.
     */
    private var lastRequestTime = 0L

    private val dialogListener by lazy {
        object :
            PermissionRationaleDialog.OnAllowPermissionDialogListener {

            override fun onAllowPermission(permissionRationale: PermissionRationale) {
                launchPermissionRequest()
            }

            override fun onDenyPermission(permissionRationale: PermissionRationale) {
                // True marks a refusal made in the rationale dialog rather than in the system
                // prompt.
                onPermissionDenied?.invoke(true)
            }
        }
    }

    private fun launchPermissionRequest() {
        lastRequestTime = System.currentTimeMillis()
        // Does nothing until attachActivity has created the launcher.
        activityLauncher?.launch(permission)
    }

    private fun openPermissionDeniedActivity() {
        // Below API 23 nothing is launched, so a quick refusal there produces no callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity != null) {
                settingsLauncher?.launch(
                    PermissionDeniedActivity.createIntent(
                        activity as Context,
                        permissionRationale,
                        permission
                    )
                )
            } else if (fragment != null) {
                settingsLauncher?.launch(
                    PermissionDeniedActivity.createIntent(
                        fragment?.requireContext() as Context,
                        permissionRationale,
                        permission
                    )
                )
            }
        }
    }

    private fun showRationaleDialog(fragmentManager: FragmentManager) {
        val fragment = PermissionRationaleDialog.newInstance(permissionRationale)
        fragment.show(fragmentManager, permissionRationale.name)
        requestPending = false
    }

    /**
     * Must run before the activity reaches STARTED, as registerForActivityResult requires, and the
     * lazy result handlers are first created here.
     */
    fun attachActivity(activity: FragmentActivity) {
        this.activity = activity
        this.activityLauncher =
            activity.registerForActivityResult(
                ActivityResultContracts.RequestPermission(),
                permissionResultHandler
            )
        this.settingsLauncher =
            activity.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult(),
                settingsResultHandler
            )
        // Only an activity that implements the listener interface receives the dialog's allow and
        // deny actions.
        if (activity is PermissionRationaleDialog.OnRationaleDialogListener) {
            activity.onRationaleListenerAdded(dialogListener)
        }
    }

    /**
     * Returns true only when the permission is already held. False means a dialog or system prompt
     * was started, or that nothing is attached, and the outcome arrives later through the
     * callbacks.
     */
    fun ensurePermission(): Boolean {
        val activity = this.activity
        val fragment = this.fragment
        if (activity != null) {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    permission
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                return true
            }
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) && showRationale) {
                showRationaleDialog(activity.supportFragmentManager)
            } else {
                requestPending = true
                launchPermissionRequest()
            }
        } else if (fragment != null) {
            if (ContextCompat.checkSelfPermission(
                    fragment.requireContext(),
                    permission
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                return true
            }
            if (fragment.shouldShowRequestPermissionRationale(permission) && showRationale) {
                showRationaleDialog(fragment.childFragmentManager)
            } else {
                requestPending = true
                launchPermissionRequest()
            }
        }
        return false
    }

    fun detach() {
        val activity = this.activity
        if (activity is PermissionRationaleDialog.OnRationaleDialogListener) {
            activity.onRationaleListenerAdded(dialogListener)
        }
        val fragment = this.fragment
        if (fragment is PermissionRationaleDialog.OnRationaleDialogListener) {
            fragment.onRationaleListenerAdded(dialogListener)
        }
        // The launchers stay in place, but with both references cleared a later ensurePermission
        // returns false and starts nothing until attachActivity runs again.
        this.fragment = null
        this.activity = null
    }

    fun isPermissionGranted(): Boolean {
        // Checks the activity first, then the fragment, and returns false when neither is
        // attached.
        return if (activity != null) {
            ContextCompat.checkSelfPermission(activity as Context, permission) == PackageManager.PERMISSION_GRANTED
        } else {
            if (fragment != null) {
                ContextCompat.checkSelfPermission(fragment?.requireContext() as Context, permission) == PackageManager.PERMISSION_GRANTED
            } else {
                false
            }
        }
    }
}
