/*
 * Wraps the Play in-app update API behind AppUpdateHandler. A setup call creates the update
 * manager when Play Services is usable, and registers an intent-sender launcher whose result is
 * passed on as true or false. checkForUpdates chooses one of four outcomes: report a finished
 * download, start a flexible flow, hand an immediate flow to the callback, or report completion.
 * installUpdateIfAvailable starts an immediate flow directly. release clears all state, so isReady
 * stays false until a manager is created again.
 */
package app.update2

import android.app.Activity
import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import app.update.AppUpdateCallback
import app.update.AppUpdateHandler
import app.update.AppUpdateListener
import cc.zenbefen.core.activity.BaseActivity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

class InAppUpdateManager : AppUpdateHandler {
    /**
     * Created lazily by getAppUpdateManager; it stays null when Play Services is unusable or after
     * release, and isReady reports exactly this.
     */
    private var appUpdateManager: AppUpdateManager? = null
    /**
     * Each update flow dereferences this with !!, so a setup overload must run before any flow
     * starts.
     */
    private var activityResultLauncher: ActivityResultLauncher<IntentSenderRequest>? = null
    /**
     * Callback from the latest checkForUpdates call; the install-state listener also reads it when
     * a download finishes.
     */
    private var installListener: AppUpdateCallback? = null
    /**
     * Set only by installUpdateIfAvailable; handleActivityResult reports every finished flow to
     * it.
     */
    private var updateResultListener: AppUpdateListener? = null
    /**
     * Set when a flexible flow starts; cleared once completeUpdateIfNeeded sees the download
     * finished or its info query fails.
     */
    private var flexibleUpdateRequested = false

    /**
     * A single lazy instance, so the listener that release unregisters is the same one
     * getAppUpdateManager registered.
     */
    private val installStateListener by lazy {
        InstallStateUpdatedListener { state ->
            if (state.installStatus() == InstallStatus.DOWNLOADED) installListener?.onUpdateAvailable { appUpdateManager?.completeUpdate() }
        }
    }

    override val isReady: Boolean
        get() = appUpdateManager != null

    override fun setup(fragment: Fragment) {
        fragment.context?.let { getAppUpdateManager(it) }

        // AndroidX requires registerForActivityResult before the owner reaches STARTED, so setup
        // must run early in the lifecycle.
        activityResultLauncher =
            fragment.registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
                handleActivityResult(result)
            }
    }

    /**
     * The activity must be a BaseActivity; the cast throws ClassCastException otherwise.
     */
    override fun setup(activity: Activity) {
        activity.baseContext?.let { getAppUpdateManager(it) }

        activityResultLauncher =
            (activity as BaseActivity).registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
                handleActivityResult(result)
            }
    }

    override fun completeUpdateIfNeeded(activity: Activity) {
        super<AppUpdateHandler>.completeUpdateIfNeeded(activity)

        // Only a flexible flow started by checkForUpdates needs this follow-up check.
        if (!flexibleUpdateRequested) return

        // If the download has not finished yet, the flag stays set so the next call queries again.
        getAppUpdateManager(activity.baseContext)?.appUpdateInfo?.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                installListener?.onUpdateAvailable { appUpdateManager?.completeUpdate() }
                flexibleUpdateRequested = false
            }
        }?.addOnFailureListener {
            flexibleUpdateRequested = false
        }
    }

    override fun installUpdateIfAvailable(activity: Activity, callback: AppUpdateListener) {
        this@InAppUpdateManager.updateResultListener = callback

        // With no usable Play Services this yields null, and the stored callback receives nothing.
        getAppUpdateManager(activity.baseContext)?.appUpdateInfo?.let { task ->
            task.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    callback.onStart()
                    appUpdateManager?.startUpdateFlowForResult(
                        appUpdateInfo,
                        activityResultLauncher!!,
                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build()
                    )
                } else {
                    callback.onFinish()
                }
            }?.addOnFailureListener { exception ->
                callback.onError(exception)
            }
        }
    }

    override fun checkForUpdates(activity: Activity, callback: AppUpdateCallback) {
        // Before setup, the callback is not stored and is never called.
        if (!isReady) return

        // Stored before the async query, so both the success branch and the install-state listener
        // reach the newest callback.
        installListener = callback

        getAppUpdateManager(activity.baseContext)?.appUpdateInfo?.let { task ->
            task.addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    installListener?.onUpdateAvailable { appUpdateManager?.completeUpdate() }
                } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    // Flexible is preferred when allowed; if callback.isReady() is false, no flow
                    // starts and the flag stays false.
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        if (callback.isReady()) {
                            flexibleUpdateRequested = true
                            appUpdateManager?.startUpdateFlowForResult(
                                appUpdateInfo,
                                activityResultLauncher!!,
                                AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build()
                            )
                        }
                    } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        // For immediate-only updates, the launch is handed to the callback as an
                        // action, so the callback decides when it runs.
                        callback.onUpdateDownloaded {
                            appUpdateManager?.startUpdateFlowForResult(
                                appUpdateInfo,
                                activityResultLauncher!!,
                                AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build()
                            )
                        }
                    }
                } else {
                    // Reached only when no update is available; an available update that allows
                    // neither type calls nothing.
                    callback.onComplete()
                }
            }?.addOnFailureListener { exception ->
                callback.onError(exception)
            }
        }
    }

    // Creates the update manager on first use unless Play Services is missing, disabled or invalid
    private fun getAppUpdateManager(context: Context): AppUpdateManager? {
        val googlePlayServicesAvailable =
            GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context)
        // Any other result, e.g. SERVICE_VERSION_UPDATE_REQUIRED, still lets the manager be
        // created.
        if (googlePlayServicesAvailable != ConnectionResult.SERVICE_MISSING &&
            googlePlayServicesAvailable != ConnectionResult.SERVICE_DISABLED &&
            googlePlayServicesAvailable != ConnectionResult.SERVICE_INVALID
        ) {
            if (appUpdateManager == null) {
                val manager = AppUpdateManagerFactory.create(context)

                manager.registerListener(installStateListener)
                appUpdateManager = manager
            }
            return appUpdateManager!!
        }
        return null
    }

    /**
     * Any result code other than RESULT_OK, such as RESULT_CANCELED, reports false; with no stored
     * listener nothing is reported.
     */
    private fun handleActivityResult(activityResult: ActivityResult) =
        if (activityResult.resultCode == Activity.RESULT_OK) updateResultListener?.onResult(true)
        else updateResultListener?.onResult(false)

    override fun release() {
        super<AppUpdateHandler>.release()

        appUpdateManager?.unregisterListener(installStateListener)
        installListener = null
        updateResultListener = null
        flexibleUpdateRequested = false
        // With the manager gone, isReady is false and checkForUpdates returns at once, while the
        // other entry points recreate and re-register a manager.
        appUpdateManager = null
    }
}
