/*
 * Runs a runtime request for a set of permissions from an attached owner and reports the outcome
 * as all granted, some granted (with their names) or denied. requestIfNeeded is the entry point:
 * it returns at once when the permissions are held, otherwise it may show a
 * PermissionRationaleDialog first and then launches RequestMultiplePermissions. The result
 * callback can show the rationale, route to PermissionDeniedActivity through a second launcher
 * whose result is rechecked, or report denial. register creates both launchers, so it must come
 * before any request.
 */
package app.permission2

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import cc.zenbefen.core.activity.PermissionDeniedActivity
import app.navigation.PermissionRationaleDialog
import cc.zenbefen.model.additional.PermissionRationale

class PermissionRequester internal constructor(
    var rationale: PermissionRationale? = null,
    var permissions: Array<String> = arrayOf(),
    private val onAllPermissionsGranted: () -> Unit,
    private val onSomePermissionsGranted: (Array<String>) -> Unit,
    private val onPermissionsDenied: ((isPermanentlyDenied: Boolean) -> Unit)? = null,
) {
    private var fragment: Fragment? = null
    private var activity: FragmentActivity? = null
    private var permissionsLauncher: ActivityResultLauncher<Array<String>>? = null
    private var settingsLauncher: ActivityResultLauncher<Intent>? = null
    private var lastRequestTime = 0L
    /**
     * Cleared for good by disableRationale; once false, maybeShowRationale never shows the dialog.
     */
    private var shouldAllowRationale = true
    /**
     * Reset by each requestIfNeeded call and cleared once the dialog is shown, so one request
     * shows the rationale dialog at most once.
     */
    private var dialogPending = true

    /**
     * Registering must happen before the fragment is started; a fragment that implements
     * OnRationaleDialogListener also receives rationaleCallback, so the dialog's allow and deny
     * choices reach this class.
     */
    fun register(fragment: Fragment) {
        this.fragment = fragment
        permissionsLauncher = fragment.registerForActivityResult(
            RequestMultiplePermissions(),
            permissionsResultCallback
        )
        settingsLauncher = fragment.registerForActivityResult(
            StartActivityForResult(),
            settingsResultCallback
        )
        if (fragment is PermissionRationaleDialog.OnRationaleDialogListener) {
            fragment.onRationaleListenerAdded(rationaleCallback)
        }
    }

    fun detach() {
        (activity as? PermissionRationaleDialog.OnRationaleDialogListener)
            ?.onRationaleListenerAdded(rationaleCallback)
        (fragment as? PermissionRationaleDialog.OnRationaleDialogListener)
            ?.onRationaleListenerAdded(rationaleCallback)
        fragment = null
        activity = null
    }

    fun disableRationale() {
        shouldAllowRationale = false
    }

    /**
     * True only when the permissions are already held; false means a rationale dialog or the
     * system request was started and the result will come through the callbacks.
     */
    fun requestIfNeeded(requireAll: Boolean): Boolean {
        if (hasPermissions(requireAll)) {
            return true
        }
        dialogPending = true
        if (rationale != null && maybeShowRationale()) {
            return false
        }
        requestPermissions()
        return false
    }

    /**
     * With requireAll, true only if every permission is granted; otherwise true if any one is. The
     * activity's context is used in preference to the fragment's. An empty permissions array gives
     * true with requireAll and false without.
     */
    fun hasPermissions(requireAll: Boolean): Boolean {
        val activity = this.activity
        val fragment = this.fragment

        if (requireAll) {
            for (permission in permissions) {
                if (activity != null) {
                    if (ContextCompat.checkSelfPermission(
                            activity,
                            permission
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        return false
                    }
                } else if (fragment != null) {
                    if (ContextCompat.checkSelfPermission(
                            fragment.requireContext(),
                            permission
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        return false
                    }
                }
            }
            return true
        }

        for (permission in permissions) {
            if (activity != null) {
                if (ContextCompat.checkSelfPermission(activity, permission)
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    return true
                }
            } else if (fragment != null) {
                if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission)
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    return true
                }
            }
        }
        return false
    }

    private val permissionsResultCallback by lazy {
        ActivityResultCallback<Map<String, Boolean>> { isGrantedResults ->
            val isGrantedPermissions = isGrantedResults.filter { it.value }.keys.toTypedArray()
            when {
                isGrantedPermissions.size == permissions.size -> {
                    onAllPermissionsGranted()
                }

                isGrantedPermissions.isNotEmpty() -> {
                    onSomePermissionsGranted(isGrantedPermissions)
                }

                // Reached only when nothing was granted. If a rationale dialog is shown here, the
                // callback ends. Otherwise a denial within 200 ms of the launch opens
                // PermissionDeniedActivity, and a slower one reports a non-permanent denial.
                !maybeShowRationale() -> {
                    //permission's dialog was shown but not accepted
                    //or a permission was denied twice
                    if (System.currentTimeMillis() - lastRequestTime < SHOW_SETTINGS_THRESHOLD_MS) {
                        launchSettings()
                    } else {
                        onPermissionsDenied?.invoke(false)
                    }
                }

                else -> {}
            }
        }
    }

    private fun requestPermissions() {
        lastRequestTime = System.currentTimeMillis()
        permissionsLauncher?.launch(permissions)
    }

    private fun launchSettings() {
        // Without a rationale nothing is launched, since the intent carries it.
        val rationale = this.rationale ?: return

        if (SDK_INT >= Build.VERSION_CODES.M) {
            if (activity != null) {
                settingsLauncher?.launch(
                    PermissionDeniedActivity.createIntentForPermissions(
                        activity!!,
                        rationale,
                        permissions
                    )
                )
            } else if (fragment != null) {
                settingsLauncher?.launch(
                    PermissionDeniedActivity.createIntentForPermissions(
                        fragment!!.requireContext(),
                        rationale,
                        permissions
                    )
                )
            }
        }
    }

    private val settingsResultCallback by lazy {
        ActivityResultCallback<ActivityResult> { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // After RESULT_OK each permission is checked again, giving the same three outcomes
                // as the request callback, with none granted counting as a non-permanent denial;
                // any other result code is a non-permanent denial too.
                val context = activity?.baseContext ?: fragment?.requireContext()
                if (context != null) {
                    val granted = permissions.filter {
                        ContextCompat.checkSelfPermission(
                            context,
                            it
                        ) == PackageManager.PERMISSION_GRANTED
                    }.toTypedArray()
                    when {
                        granted.isEmpty() -> {
                            onPermissionsDenied?.invoke(false)
                        }

                        granted.size == permissions.size -> {
                            onAllPermissionsGranted()
                        }

                        else -> {
                            onSomePermissionsGranted(granted)
                        }
                    }
                }

            } else {
                onPermissionsDenied?.invoke(false)
            }
        }
    }

    private fun showRationaleDialog(fragmentManager: FragmentManager) {
        val rationale = this.rationale ?: return
        PermissionRationaleDialog.newInstance(rationale).show(fragmentManager, rationale.name)
        // Clearing the flag after show keeps later maybeShowRationale calls in this flow from
        // showing the dialog again.
        dialogPending = false
    }

    private val rationaleCallback by lazy {
        // Allow starts the system request directly without another rationale check; deny reports
        // the denial as permanent (true).
        object : PermissionRationaleDialog.OnAllowPermissionDialogListener {
            override fun onAllowPermission(permissionRationale: PermissionRationale) {
                requestPermissions()
            }

            override fun onDenyPermission(permissionRationale: PermissionRationale) {
                onPermissionsDenied?.invoke(true)
            }

        }
    }

    /**
     * Returns true only when it showed the dialog. That takes three things: rationales still
     * allowed, the dialog still pending, and the system wanting a rationale for at least one
     * permission. The activity is asked before the fragment, and the fragment shows the dialog on
     * its child fragment manager.
     */
    private fun maybeShowRationale(): Boolean {
        if (!shouldAllowRationale) {
            return false
        }
        val activityRationale = activity?.let { act ->
            permissions.any {
                ActivityCompat.shouldShowRequestPermissionRationale(act, it)
            }
        }
        val fragRationale = fragment?.let { frag ->
            permissions.any { frag.shouldShowRequestPermissionRationale(it) }
        }

        /**
         * detect rationale selectively
         */
        when {
            activityRationale == true && dialogPending -> {
                showRationaleDialog(activity!!.supportFragmentManager)
            }

            fragRationale == true && dialogPending -> {
                showRationaleDialog(fragment!!.childFragmentManager)
            }

            else -> {
                return false
            }
        }
        return true
    }

    companion object {
        private const val SHOW_SETTINGS_THRESHOLD_MS = 200L
    }
}
