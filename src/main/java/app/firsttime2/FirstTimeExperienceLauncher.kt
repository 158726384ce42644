/*
 * Decides whether a walkthrough dialog should appear and shows it through
 * FirstTimeExperienceDialog. Each shown type is recorded as true under "fte_$type" in shared
 * preferences. Every entry point first asks the factory for the type's data and stops if it is
 * empty. showOnce and showOnceIn check and set the flag themselves. show sets the flag without
 * checking it, leaving that decision to shouldShow.
 */
package app.firsttime2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.fte.FirstTimeExperienceDialog
import app.permission2.accountRepository
import app.permission2.dashboardRepository
import app.prefs.AppPreferences
import onboarding.CachedModelFactory
import onboarding.ModelFactory

class FirstTimeExperienceLauncher(
    private val factory: ModelFactory
) : CachedModelFactory {

    override fun shouldShow(activity: FragmentActivity, type: String): Boolean {
        if (factory.get(type).isEmpty()) {
            return false
        }

        // quick_add ignores the stored flag. It shows only for a developer account and never when
        // no account is loaded.
        if (type == "quick_add") {
            val model = activity.accountRepository.account ?: return false
            return model.isDeveloper
        }

        // tour also ignores the flag. It returns true on first login. Otherwise it shows only for
        // a developer account whose dashboard has no tiles, meaning welteRa or its tiles are null
        // or empty.
        if (type == "tour") {
            val accountRepository = activity.accountRepository
            if (accountRepository.firstLogin) return true

            val account = accountRepository.account ?: return false
            if (account.isDeveloper) {
                return activity.dashboardRepository.welteRa?.tiles.isNullOrEmpty()
            }
            return false
        }

        // Any other type shows while its flag is unset. If preferences are unavailable, the
        // comparison becomes null == false, so the result is false.
        return AppPreferences.getPrefs()?.getBoolean("fte_$type", false) == false
    }

    override fun show(activity: FragmentActivity, type: String) {
        if (factory.get(type).isEmpty()) {
            return
        }

        // The flag is written before the dialog is shown, so a failed show still marks the type as
        // seen.
        AppPreferences.getPrefs()?.edit()?.putBoolean("fte_$type", true)?.apply()

        FirstTimeExperienceDialog.newInstance(type).show(
            activity.supportFragmentManager,
            "fte_$type"
        )
    }

    override fun showOnceIn(fragment: Fragment, type: String): Boolean {
        if (factory.get(type).isEmpty()) {
            return false
        }

        val prefs = AppPreferences.getPrefs() ?: return false

        val dialogTypeId = "fte_$type"
        if (prefs.getBoolean(dialogTypeId, false)) {
            return false
        }

        // Because the flag is set before showing, a second call returns false even if it arrives
        // while the first dialog is still open.
        prefs.edit().putBoolean(dialogTypeId, true).apply()

        FirstTimeExperienceDialog.newInstance(type).show(
            fragment.childFragmentManager,
            "fte_$type"
        )

        return true
    }

    /**
     * Same steps as showOnceIn, but the dialog goes to the activity's supportFragmentManager
     * instead of the fragment's childFragmentManager.
     */
    override fun showOnce(activity: FragmentActivity, type: String): Boolean {
        if (factory.get(type).isEmpty()) {
            return false
        }

        val prefs = AppPreferences.getPrefs() ?: return false

        val dialogTypeId = "fte_$type"
        if (prefs.getBoolean(dialogTypeId, false)) {
            return false
        }

        prefs.edit().putBoolean(dialogTypeId, true).apply()

        FirstTimeExperienceDialog.newInstance(type).show(
            activity.supportFragmentManager,
            "fte_$type"
        )

        return true
    }
}
