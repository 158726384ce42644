package app.permission2

import android.content.Intent
import android.os.Bundle
import app.prefs.AppPreferences
import cc.zenbefen.core.activity.ZenbefenActivity
import dc.ResourceStrings

/**
 * Handles deep link URL processing for ZenbefenActivity.
 */
class DeepLinkHandler(private val activity: ZenbefenActivity) {

    /**
     * Set when a session link arrives before the app is ready, and cleared by the next response
     * from the listener below.
     */
    private var pendingNav = false

    init {
        // Any response clears the flag, so onSessionReady runs at most once per deferred link and
        // never after a failed response.
        activity.addActionResponseListener(2.toShort()) { actionResponse ->
            if (actionResponse.isSuccess) {
                if (pendingNav) {
                    activity.onSessionReady()
                    pendingNav = false
                }
            } else {
                pendingNav = false
            }
        }
    }

    /**
     * Handles an incoming intent, extracting and processing deep link URLs.
     * Only processes the intent if savedInstanceState is null (fresh start).
     */
    fun handleIntent(intent: Intent?, savedInstanceState: Bundle?) {
        // Only runs on a fresh start, so recreating the activity does not replay the link.
        if (savedInstanceState == null && intent != null && Intent.ACTION_VIEW == intent.action && intent.data != null) {
            // Clearing the action of a handled link turns a later call with the same intent into a
            // no-op; a link it does not handle keeps its action for the activity's own handlers.
            if (handleUrl(intent.data.toString(), activity)) intent.action = null
        }
    }

    /**
     * Processes a deep link URL and navigates accordingly.
     *
     * @param url The deep link URL to process
     * @param activity The ZenbefenActivity for context and navigation
     * @return true if URL was handled, false otherwise
     */
    fun handleUrl(url: String, activity: ZenbefenActivity): Boolean {
        // Links are ignored until a user is logged in.
        if (AppPreferences.getUserLogged() == false) return false

        // The markers are tested in order (session, then main, then path), so a URL containing
        // several is handled by the first match.
        if (url.contains(activity.getString(ResourceStrings.sessionUrl))) {
            if (activity.app.ready) {
                activity.onSessionReady()
            } else {
                pendingNav = true
            }
            return true
        }

        if (url.contains(activity.getString(ResourceStrings.mainUrl))) {
            val intent = activity.intentProvider.createIntent(activity)
            // Returns false when no intent can be built for the link.
            return if (intent != null) {
                activity.startActivity(intent)
                true
            } else {
                false
            }
        }

        // The path is everything after the first occurrence of the marker; for example, marker
        // "/p/" in "host/p/abc" gives "abc". An empty remainder is rejected.
        return if (url.contains(activity.getString(ResourceStrings.pathUrl))) {
            val pathUrl = activity.getString(ResourceStrings.pathUrl)
            val pathIndex = url.indexOf(pathUrl)
            if (pathIndex >= 0) {
                val path = url.substring(pathIndex + pathUrl.length)
                if (path.isEmpty()) return false
                val intent = activity.intentProvider.createIntentForPath(activity, path)
                if (intent != null) {
                    activity.startActivity(intent)
                    return true
                }
            }
            false
        } else {
            false
        }
    }
}
