/*
 * Gates this activity behind a biometric screen each time it resumes, and turns in-app
 * notification broadcasts into dialogs while its callbacks are registered. onResume launches the
 * biometric intent when the handler requires it and no launch is pending, and
 * handleBiometricResult keeps, closes or disables-and-closes depending on the result code.
 * registerCallback and unregisterCallback add and remove one receiver, which picks a dialog from
 * the push mode and the listener interfaces the concrete activity implements. It also mirrors a
 * keep-screen-on LiveData into window flags and shows a progress dialog while the app is not ready
 * for a logged-in user.
 */
package cc.zenbefen.core.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import app.device.state.BiometricHandler
import app.navigation.LoginProgressDialog
import app.navigation.NotificationDialogFragment
import app.permission2.getApp
import app.prefs.UserPreferences
import app.util2.getParcelableFromIntent
import cc.zenbefen.core.viewmodel.KeepScreenOnViewModel
import cc.zenbefen.model.additional.LogoutAction
import cc.zenbefen.model.additional.PushMessage
import cc.zenbefen.model.additional.PushMode
import cc.zenbefen.model.additional.PushViewActionType
import javax.inject.Inject
import logging.LogUtils

/**
 * Subclasses opt into each dialog kind by implementing the matching NotificationDialogFragment
 * listener interface, since the receiver checks the activity's own type before showing one.
 */
abstract class BiometricPushActivity : ZenbefenActivity() {

    @Inject
    lateinit var biometricHandler: BiometricHandler

    /**
     * Lazy so the same instance is passed to both registerReceiver and unregisterReceiver.
     */
    private val pushReceiver: PushReceiver by lazy {
        PushReceiver()
    }

    /**
     * Set when the prompt is launched and cleared in onPause, so it only blocks a second launch
     * from an onResume that had no pause in between.
     */
    private var biometricPending = false
    /**
     * Registered during construction because AndroidX requires result launchers to be registered
     * before the activity reaches STARTED.
     */
    private val biometricLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ::handleBiometricResult)

    private val keepScreenOnViewModel: KeepScreenOnViewModel by viewModels()

    private fun handleBiometricResult(result: ActivityResult) {
        when (result.resultCode) {
            Activity.RESULT_OK -> {
                // Successful authentication, stay on screen
            }

            // RESULT_FIRST_USER is the one custom code handled here: it turns biometrics off in
            // the handler before closing.
            Activity.RESULT_FIRST_USER -> {
                biometricHandler.setEnabled(false)
                finishActivity()
            }

            else -> {
                // Any other code, RESULT_CANCELED included, closes only this activity without
                // touching the handler.
                finish()
            }
        }
    }

    /**
     * Allows state loss so it still works when called from unregisterCallback after the state has
     * been saved.
     */
    protected fun dismissProgressDialog() {
        val dialog = supportFragmentManager.findFragmentByTag(ALERT_PROGRESS_TAG)
        if (dialog is DialogFragment) {
            dialog.dismissAllowingStateLoss()
        }
    }

    protected open fun showAutomationAlert(pushMessage: PushMessage) {
        val fragment = NotificationDialogFragment.newAutomationInstance(
            pushMessage.title,
            pushMessage.message,
            pushMessage.automationId,
            pushMessage.orgId,
            getApp().isPushModeAllowed(PushMode.AUTOMATION),
        )

        // Every push alert uses ALERT_PUSH_TAG, which the receiver checks to keep a second alert
        // from stacking on the first.
        fragment.showDialog(this.supportFragmentManager, this.baseContext, ALERT_PUSH_TAG)
    }

    protected open fun showClientInviteAlert(pushMessage: PushMessage) {
        val fragment = NotificationDialogFragment.newClientInviteInstance(
            pushMessage.title,
            pushMessage.message,
            pushMessage.userId,
            pushMessage.orgId,
        )

        fragment.showDialog(this.supportFragmentManager, this.baseContext, ALERT_PUSH_TAG)
    }

    protected open fun showDevicesAlert(pushMessage: PushMessage) {
        val fragment = NotificationDialogFragment.newDevicesInstance(
            pushMessage.title,
            pushMessage.message,
            pushMessage.deviceId,
            pushMessage.pageId,
            pushMessage.orgId,
            getApp().isPushModeAllowed(PushMode.DEVICES),
        )

        fragment.showDialog(this.supportFragmentManager, this.baseContext, ALERT_PUSH_TAG)
    }

    override fun handleAction(value: Any) {
        when (value) {
            is LogoutAction -> {
                // A logout ends the screen; every other action goes to the parent's handler.
                finishActivity()
            }

            else -> {
                super.handleAction(value)
            }
        }
    }

    open fun showInAppCampaignAlert(pushMessage: PushMessage) {
        val fragment = NotificationDialogFragment.newInAppCampaignInstance(
            pushMessage.title,
            pushMessage.message,
            pushMessage.clickActionType,
            pushMessage.actionTitle,
            pushMessage.actionUrl,
            pushMessage.productId,
            pushMessage.eventSequenceId,
            pushMessage.campaignId,
        )

        fragment.showDialog(this.supportFragmentManager, this.baseContext, ALERT_PUSH_TAG)
    }

    protected open fun showGenericAlert(pushMessage: PushMessage) {
        val fragment = NotificationDialogFragment.newInstance(
            pushMessage.title, pushMessage.message
        )

        fragment.showDialog(this.supportFragmentManager, this.baseContext, ALERT_PUSH_TAG)
    }

    protected open fun showProgressDialog() {
        LoginProgressDialog.newInstance().show(supportFragmentManager, ALERT_PROGRESS_TAG)
    }

    override fun unregisterCallback() {
        super.unregisterCallback()
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // for example after a second call, so that case is only logged.
        try {
            unregisterReceiver(pushReceiver)
        } catch (e: IllegalArgumentException) {
            LogUtils.logException(TAG, "unregisterReceiver", e)
        }
        dismissProgressDialog()
    }

    override fun registerCallback() {
        super.registerCallback()

        val filter = IntentFilter("com.zenbefen.android.NOTIFICATION")
        // Priority 100 places this receiver ahead of lower-priority receivers for the same action
        // when the broadcast is ordered, and RECEIVER_NOT_EXPORTED keeps it from receiving other
        // apps' broadcasts.
        filter.priority = 100
        ContextCompat.registerReceiver(
            this,
            pushReceiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onConnected() {
        // The provider's intent is started only when it returns one, but finishAffinity runs
        // either way, closing this task's activities.
        val intent = intentProvider.getIntent(baseContext)
        if (intent != null) {
            startActivity(intent)
        }
        finishAffinity()
    }

    override fun onPause() {
        super.onPause()
        biometricPending = false
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Bound to this activity's lifecycle, so window flags only change while it is at least
        // started.
        keepScreenOnViewModel.getKeepScreenOnLiveData().observe(this) { keepOn ->
            if (keepOn) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
        invalidateOptionsMenu()
    }

    override fun onResumeFragments() {
        super.onResumeFragments()
        // Example: ready false and logged in true shows the dialog; if ready is true or no user is
        // logged in, nothing is shown.
        val needShowProgress = !getApp().ready && UserPreferences.getInstance().isLogged()
        if (needShowProgress) {
            showProgressDialog()
        }
    }

    override fun onResume() {
        super.onResume()

        // Example: isRequired true and biometricPending false launches the prompt once; a later
        // onResume without a pause sees true and skips it.
        if (biometricHandler.isRequired() && !biometricPending) {
            biometricLauncher.launch(biometricHandler.createIntent(baseContext))
            biometricPending = true
        }
    }

    private inner class PushReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Showing a fragment after state has been saved would throw, so the push is dropped
            // without changing the result code.
            if (supportFragmentManager.isStateSaved) {
                return
            }

            val oldNotification =
                supportFragmentManager.findFragmentByTag(ALERT_PUSH_TAG)
            // Only one push alert is shown at a time; later pushes are ignored until it is gone.
            if (oldNotification != null) {
                // skip
                return
            }
            val pushMessage = intent.getParcelableFromIntent(
                "pushMessage",
                PushMessage::class.java
            )
            // A missing parcelable gives a null mode, matches none of the branches and shows
            // nothing.
            val pushMode = pushMessage?.mode

            // An automation push falls back to the devices dialog when the activity implements
            // only the device listener; with neither listener it falls through and leaves the
            // result code as it was.
            if (pushMode === PushMode.AUTOMATION) {
                if (this@BiometricPushActivity is NotificationDialogFragment.OnAutomationNotificationActionListener) {
                    showAutomationAlert(pushMessage!!)
                    // Setting RESULT_CANCELED passes along the broadcast that an in-app dialog was
                    // shown here.
                    resultCode = Activity.RESULT_CANCELED
                    return
                } else if (this@BiometricPushActivity is NotificationDialogFragment.OnDeviceNotificationActionListener) {
                    showDevicesAlert(pushMessage!!)
                    resultCode = Activity.RESULT_CANCELED
                    return
                }
            } else if (pushMode === PushMode.DEVICES) {
                if (this@BiometricPushActivity is NotificationDialogFragment.OnDeviceNotificationActionListener) {
                    showDevicesAlert(pushMessage!!)
                    resultCode = Activity.RESULT_CANCELED
                    return
                }
            } else if (pushMode === PushMode.CLIENT_INVITE) {
                val account = getApp()
                    .accountRepository
                    .account
                // Client invites appear only for a partner account; otherwise the broadcast keeps
                // its original result code.
                if (account == null || !account.isPartnerUser) {
                    // skip intent and also still return standard resultCode
                } else if (this@BiometricPushActivity is NotificationDialogFragment.OnClientInviteNotificationActionListener) {
                    showClientInviteAlert(pushMessage!!)
                    resultCode = Activity.RESULT_CANCELED
                    return
                }
            } else if (pushMode === PushMode.IN_APP_CAMPAIGN) {
                // Campaign pushes become dialogs only when their view action type is ALERT and the
                // activity implements the campaign listener.
                if (pushMessage!!.viewActionType === PushViewActionType.ALERT && this@BiometricPushActivity is NotificationDialogFragment.OnInAppCampaignActionListener) {
                    showInAppCampaignAlert(pushMessage)
                    resultCode = Activity.RESULT_CANCELED
                    return
                }
            } else if (pushMessage != null) {
                showGenericAlert(pushMessage)
                resultCode = Activity.RESULT_CANCELED
                return
            }
        }
    }

    companion object {
        const val TAG = "AbstractActivity"

        /**
         * Shared by every push dialog so that findFragmentByTag in the receiver detects any of
         * them.
         */
        private const val ALERT_PUSH_TAG = "alert_push"
        private const val ALERT_PROGRESS_TAG = "progressDialog"
    }
}
