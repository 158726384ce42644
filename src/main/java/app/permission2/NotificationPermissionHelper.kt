/*
 * Asks for the POST_NOTIFICATIONS runtime permission on Android 13 (API 33) and later, for
 * whichever Fragment or FragmentActivity is attached. Attaching registers a RequestPermission
 * launcher whose result goes to resultCallback. checkNotificationPermission either reports the
 * permission as held or launches that request. The outcome then arrives, if at all, through
 * onPermissionGranted, onPermissionDismissed or the app notification settings screen. Below API 33
 * the permission counts as held and nothing is requested.
 */
package app.permission2

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.provider.Settings
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

internal class NotificationPermissionHelper(
    private val onPermissionGranted: () -> Unit,
    private val onPermissionDismissed: () -> Unit,
) {

    private var fragment: Fragment? = null
    private var activity: FragmentActivity? = null
    private var permissionLauncher: ActivityResultLauncher<String>? = null
    /**
     * Wall-clock time of the latest launch, compared with the time the result arrives to tell a
     * denial that comes back almost at once from a slower one.
     */
    private var lastRequestTime = 0L

    private fun requestNotificationPermission() {
        if (SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        lastRequestTime = System.currentTimeMillis()
        permissionLauncher?.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    private val resultCallback by lazy {
        ActivityResultCallback<Boolean> { isGranted ->
            if (isGranted) {
                onPermissionGranted()
            } else {
                when {
                    SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                        // Reached on a denial on API 33+. Only when the attached owner reports
                        // that no rationale should be shown does the code choose between settings
                        // and dismissal; when a rationale should be shown, no callback runs. A
                        // side of the || counts only for an owner that is attached, since a null
                        // owner makes that side null rather than false.
                        if (activity?.let {
                                ActivityCompat.shouldShowRequestPermissionRationale(
                                    it,
                                    Manifest.permission.POST_NOTIFICATIONS
                                )
                            } == false
                            || fragment?.shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) == false
                        ) {
                            // Example: launched at 10000 ms and denied at 10100 ms gives 100 <
                            // 150, so settings open; denied at 10400 ms gives 400, so
                            // onPermissionDismissed runs.
                            if (System.currentTimeMillis() - lastRequestTime < SHOW_SETTINGS_THRESHOLD_MS) {
                                openNotificationSettings()
                            } else {
                                onPermissionDismissed()
                            }
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Opens this app's notification settings, preferring the activity and falling back to the
     * fragment; with neither attached, or below API 26, it does nothing.
     */
    private fun openNotificationSettings() {
        when {
            SDK_INT >= Build.VERSION_CODES.O -> {
                activity?.let { act ->
                    act.startActivity(
                        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                            putExtra(Settings.EXTRA_APP_PACKAGE, act.baseContext.packageName)
                        }
                    )
                } ?: fragment?.let { frag ->
                    frag.startActivity(
                        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                            putExtra(Settings.EXTRA_APP_PACKAGE, frag.requireContext().packageName)
                        }
                    )
                }
            }

            else -> {}
        }
    }

    /**
     * Must run before the fragment is started, as registerForActivityResult requires; the launcher
     * from the latest attach call replaces any earlier one.
     */
    fun attachFragment(fragment: Fragment) {
        this.fragment = fragment
        permissionLauncher = fragment.registerForActivityResult(
            RequestPermission(),
            resultCallback
        )
    }

    fun attachActivity(activity: FragmentActivity) {
        this.activity = activity
        permissionLauncher = activity.registerForActivityResult(
            RequestPermission(),
            resultCallback
        )
    }

    fun detach() {
        fragment = null
        activity = null
    }

    /**
     * Checks without requesting: true below API 33; otherwise true only when the activity, or
     * failing that the fragment, holds the permission, and false when neither is attached.
     */
    fun hasNotificationPermission(): Boolean {
        if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val act = activity
            val frag = fragment
            when {
                act != null -> {
                    if (ContextCompat.checkSelfPermission(
                            act,
                            Manifest.permission.POST_NOTIFICATIONS
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        return true
                    }
                }

                frag != null -> {
                    if (ContextCompat.checkSelfPermission(
                            frag.requireContext(),
                            Manifest.permission.POST_NOTIFICATIONS
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        return true
                    }
                }
            }
        } else {
            return true
        }
        return false
    }

    /**
     * Same check as hasNotificationPermission, but a missing grant launches the request and
     * returns false, so the final answer comes later through the callbacks.
     */
    fun checkNotificationPermission(): Boolean {
        if (SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val act = activity
            val frag = fragment
            when {
                act != null -> {
                    if (ContextCompat.checkSelfPermission(
                            act,
                            Manifest.permission.POST_NOTIFICATIONS
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        return true
                    } else {
                        requestNotificationPermission()
                    }
                }

                frag != null -> {
                    if (ContextCompat.checkSelfPermission(
                            frag.requireContext(),
                            Manifest.permission.POST_NOTIFICATIONS
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        return true
                    } else {
                        requestNotificationPermission()
                    }
                }
            }
        } else {
            return true
        }
        return false
    }

    companion object {
        private const val SHOW_SETTINGS_THRESHOLD_MS = 150L
    }
}
