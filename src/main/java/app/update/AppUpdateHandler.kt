package app.update

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.prefs.AppPreferences
import androidx.fragment.app.Fragment

/**
 * Checks the store for a newer version of the app and installs it.
 */
interface AppUpdateHandler {
    /** True once setup has run. */
    val isReady: Boolean

    /** Registers the update screen's result with the fragment; must run before it starts. */
    fun setup(fragment: Fragment)

    /** Registers the update screen's result with the activity; must run before it starts. */
    fun setup(activity: Activity)

    /** Whether the app updates itself from within (the about screen's switch); on unless turned off. */
    val isEnabled: Boolean
        get() = UpdatePrefs.isAppUpdateEnabled(AppPreferences)

    fun setEnabled(enabled: Boolean) = UpdatePrefs.setAppUpdateEnabled(AppPreferences, enabled)

    /** Whether the store's update service can be reached on this phone. */
    fun isAvailable(): Boolean = isReady

    /** Installs an update that finished downloading while the app was away. */
    fun completeUpdateIfNeeded(activity: Activity) {
    }

    /** Starts the immediate update when one is available. */
    fun installUpdateIfAvailable(activity: Activity, callback: AppUpdateListener)

    /** Looks for an update and starts a flexible download of it. */
    fun checkForUpdates(activity: Activity, callback: AppUpdateCallback)

    /** Opens the app's page in the store app, or on the store's web site when no store app is there. */
    fun openStore(context: Context) {
        val id = context.packageName
        try {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$id")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } catch (_: ActivityNotFoundException) {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$id"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    /** Drops what setup registered. */
    fun release() {
    }
}
