/*
 * Reports the state of the app's link handling on API 31 (S) and later, and opens the matching
 * system settings screen. getLinkHandlingStatus yields a code of 0, 1 or 2. openDefaultAppSettings
 * takes that code as its status and uses it only to choose a hint toast after the screen has
 * opened. tryOpenLinkSettings is separate: it starts the email-app launch intent built in the
 * companion object, but only when the package manager can resolve it.
 */
package app.misc

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.verify.domain.DomainVerificationManager
import android.content.pm.verify.domain.DomainVerificationUserState
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.resources5.ResourceIds
import app.util2.canResolveIntent

class AppLinkSettings {

    companion object {
        private fun buildEmailIntent(): Intent {
            return Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_APP_EMAIL)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

        }
    }

    /**
     * Returns 0 when nothing needs attention or the state can't be read (older API, no manager,
     * package not found). Returns 1 when the user has disallowed link handling, and 2 when at
     * least one host is still in DOMAIN_STATE_NONE.
     */
    fun getLinkHandlingStatus(context: Context): Int {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return 0
        }
        val manager = context.getSystemService(DomainVerificationManager::class.java)
        val state = try {
            manager?.getDomainVerificationUserState(context.packageName)
        } catch (_: PackageManager.NameNotFoundException) {
            null
        } ?: return 0
        if (!state.isLinkHandlingAllowed) {
            return 1
        }
        // For example, with hosts a verified and b in state none, only b is kept, so the map is
        // non-empty and the result is 2.
        val invalidDomains: Map<String?, Int?> = state.hostToStateMap
            .filterValues { value ->
                value == DomainVerificationUserState.DOMAIN_STATE_NONE
            }
        if (invalidDomains.isNotEmpty()) {
            // Some domains are not verified or not selected
            return 2
        }
        return 0
    }

    fun openDefaultAppSettings(context: Context, status: Int): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return false
        }
        val uri = Uri.parse("package:${context.packageName}")
        // Only on API 31 exactly, and only when the manufacturer string contains lower-case
        // "samsung" (contains is case-sensitive), the app details screen is opened instead,
        // followed by a Samsung-specific hint.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S && Build.MANUFACTURER.contains(
                "samsung"
            )
        ) {
            try {
                context.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                )
            } catch (_: Throwable) {
                // If starting the activity throws, for example because nothing handles the intent,
                // the method returns false and shows no toast.
                return false
            }
            Toast.makeText(
                context,
                ResourceIds.linkSettingsSamsungHint,
                Toast.LENGTH_LONG
            ).show()
            return true
        }
        try {
            context.startActivity(
                Intent(Settings.ACTION_APP_OPEN_BY_DEFAULT_SETTINGS, uri)
            )
        } catch (_: Throwable) {
            return false
        }
        // A status of 0, or any other unlisted value, opens the screen without a toast.
        if (status == 1) {
            Toast.makeText(
                context,
                ResourceIds.linkHandlingDisabledHint,
                Toast.LENGTH_LONG
            ).show()
        }
        if (status == 2) {
            Toast.makeText(
                context,
                ResourceIds.unverifiedDomainsHint,
                Toast.LENGTH_LONG
            ).show()
        }
        return true
    }

    fun tryOpenLinkSettings(fragment: Fragment): Boolean {
        val intent = buildEmailIntent()
        // Resolution is checked first, so startActivity is only tried for a resolvable intent; any
        // throw still makes the method return false.
        val canResolve = fragment.requireContext().packageManager.canResolveIntent(intent)
        if (canResolve) {
            return try {
                fragment.startActivity(intent)
                true
            } catch (_: Throwable) {
                false
            }
        }
        return false
    }
}
