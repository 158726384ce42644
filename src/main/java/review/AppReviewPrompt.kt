/*
 * Drives an in-app review prompt from activity lifecycle callbacks and from a flag and a timestamp
 * stored in preferences. onResume arms the prompt from the stored review_asked flag. While armed,
 * onPause stores a review time one minute ahead, onStart either shows the enjoy dialog or posts a
 * delayed main-looper message for it, and onStop cancels that message. Dialog results come back
 * keyed by dialog title resource ids: the enjoy dialog leads to the rate dialog and then the
 * review flow, or to the improve dialog and then the feedback URL.
 */
package review

import android.os.Handler
import android.os.Looper
import app.dialogs.ConfirmDialogFragment
import app.permission2.accountRepository
import app.permission2.getApp
import app.prefs.AppPreferences
import app.resources5.ResourceIds
import cc.zenbefen.core.activity.BaseActivity
import cc.zenbefen.core.activity.WebViewActivity

internal class AppReviewPrompt(
    private val appReviewManager: AppReviewManager,
    private val feedbackUrl: String?,
) {

    /**
     * Set in onResume from isReviewAsked and cleared when the enjoy dialog is shown, so later
     * pauses stop rescheduling the review time.
     */
    private var promptShown: Boolean = false
    /**
     * Held only between onStart and onStop, because every dialog needs the activity's fragment
     * manager.
     */
    private var activity: BaseActivity? = null

    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper()) {
            // Message 100 is the only one handled; any other message returns false and is left to
            // other handlers.
            if (it.what == 100) {
                showEnjoyDialog()
                true
            } else {
                false
            }
        }
    }

    private fun showImproveDialog() {
        val activity = activity ?: return
        activity.getApp().analyticsHandler.trackSimpleEvent("bl_app_improve_confirm")
        val confirmDialog = ConfirmDialogFragment.createFull(
            ResourceIds.review_improve_title,
            -1,
            ResourceIds.review_improve_positive,
            ResourceIds.review_improve_negative
        )
        confirmDialog.show(activity.supportFragmentManager, "confirm_improve")
    }

    private fun showEnjoyDialog() {
        if (!appReviewManager.isReviewAvailable()) {
            return
        }
        val activity = activity ?: return

        // Disarming here and writing review_asked as false means the next onResume reads
        // isReviewAsked as false, so the prompt is not armed again.
        promptShown = false
        activity.getApp().analyticsHandler.trackSimpleEvent("bl_app_review_question")

        resetReviewAsked()

        val confirmDialog = ConfirmDialogFragment.createFull(
            ResourceIds.review_enjoy_title,
            -1,
            ResourceIds.review_enjoy_positive,
            ResourceIds.review_enjoy_negative)
        confirmDialog.show(activity.supportFragmentManager, "confirm_enjoy")
    }

    private fun showReviewDialog() {
        val activity = activity ?: return
        activity.getApp().analyticsHandler.trackSimpleEvent("bl_app_review_confirm")
        val confirmDialog = ConfirmDialogFragment.createFull(
            ResourceIds.review_rate_title,
            ResourceIds.review_rate_message,
            ResourceIds.review_rate_positive,
            ResourceIds.review_rate_negative)
        confirmDialog.show(activity.supportFragmentManager, "confirm_review")
    }

    /**
     * Only the enjoy dialog's id leads anywhere, and only when a feedback URL is set. The activity
     * parameter is not used.
     */
    fun onEnjoyResult(activity: BaseActivity, id: Int) {
        if (id == ResourceIds.review_enjoy_title) {
            if (!feedbackUrl.isNullOrEmpty()) {
                showImproveDialog()
            }
        }
    }

    /**
     * Each dialog is identified by its title resource id: enjoy leads to the rate dialog, rate
     * starts the review flow, and improve opens the feedback URL in a web view.
     */
    fun onConfirmResult(activity: BaseActivity, id: Int) {
        when (id) {
            ResourceIds.review_enjoy_title -> showReviewDialog()
            ResourceIds.review_rate_title -> {
                activity.getApp().analyticsHandler.trackSimpleEvent("bl_app_review_request")
                appReviewManager.launchReview(activity)
            }
            ResourceIds.review_improve_title -> {
                activity.getApp().analyticsHandler.trackSimpleEvent("bl_app_improve_request")
                feedbackUrl?.let { WebViewActivity.openUrlInActivity(activity, it, activity.getString(ResourceIds.review_improve_title)) }
            }
        }
    }

    fun onResume(activity: BaseActivity) {
        promptShown = isReviewAsked
        if (promptShown) {
            appReviewManager.prepareReview(activity)
        }
    }

    fun onPause(activity: BaseActivity) {
        if (!promptShown) {
            return
        }
        // Each pause while armed pushes the time to now plus 60 s. Pausing at time T and starting
        // again at T plus 20 s gives a delay of 40 s.
        scheduleReviewTime()
    }

    fun onStop(activity: BaseActivity) {
        if (!promptShown) {
            return
        }
        this.activity = null
        handler.removeMessages(100)
    }

    fun onStart(activity: BaseActivity) {
        if (!promptShown) {
            return
        }
        // On first login the activity is not stored, so no dialog can be shown.
        if (activity.accountRepository.firstLogin) {
            //we should not show review dialog right after login.
            return
        }
        this.activity = activity
        // Any pending message is removed before a new one is posted, so at most one is ever
        // queued.
        handler.removeMessages(100)
        val preferenceTime = reviewTime
        // -1 means there is no scheduled time; see reviewTime.
        if (preferenceTime < 0) {
            return
        }
        val now = System.currentTimeMillis()
        val timeToShow = preferenceTime - now
        if (timeToShow <= 0) {
            showEnjoyDialog()
        } else {
            handler.sendEmptyMessageDelayed(100, timeToShow)
        }
    }

    companion object {
        /**
         * Returns -1 when preferences are unavailable, when review_asked is true, or when
         * review_ts is missing or 0. Otherwise it returns the stored epoch time in milliseconds.
         */
        val reviewTime: Long
            get() = AppPreferences.getPrefs()?.let { pref ->
                if (pref.getBoolean("review_asked", false)) {
                    return@let -1L
                }
                val prefValue = pref.getLong("review_ts", 0)
                if (prefValue == 0L) -1L else prefValue
            } ?: -1L

        /**
         * Defaults to true when the key is missing or preferences are unavailable.
         */
        val isReviewAsked: Boolean
            get() = AppPreferences.getPrefs()?.getBoolean("review_asked", true) ?: true

        fun resetReviewAsked() {
            AppPreferences.getPrefs()?.let { pref ->
                val e = pref.edit()
                e.putBoolean("review_asked", false)
                e.apply()
            }
        }

        fun scheduleReviewTime() {
            AppPreferences.getPrefs()?.let { pref ->
                val e = pref.edit()
                // 60,000 ms, so the review time is one minute after the pause.
                val delay = 60000L // 60 * 1000 ms
                e.putLong("review_ts", System.currentTimeMillis() + delay)
                e.apply()
            }
        }
    }
}
