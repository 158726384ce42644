/*
 * Hosts the user settings screen: it paints the main layout with the theme's background color,
 * adds a notification settings fragment chosen by Android version, and logs a view event. Edits
 * kept in SettingsViewModel are submitted when unregisterCallback runs.
 */
package cc.zenbefen.settings.activity

import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import app.permission2.getApp
import app.res3.ThemeAttrs
import cc.zenbefen.settings.viewmodel.SettingsViewModel
import com.google.android.material.color.MaterialColors
import app.notifications2.BaseSettingsFragment
import app.notifications2.NotificationSettingsFragment
import app.notifications2.NotificationSettingsFragment2
import app.notifications2.NotificationSettingsFragment3

class SettingsActivity : BaseSettingsActivity() {
    private val viewModel: SettingsViewModel by viewModels()

    override fun unregisterCallback() {
        // Pending edits are sent first; saveSettings returns without a request when nothing
        // differs from the baseline.
        viewModel.saveSettings()
        super.unregisterCallback()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val backgroundColor = MaterialColors.getColor(binding.root, ThemeAttrs.colorBackground)
        binding.layoutMain.setBackgroundColor(backgroundColor)

        // Only added on a fresh start, because after recreation the fragment manager restores the
        // existing fragment and adding again would stack a second copy.
        if (supportFragmentManager.fragments.isEmpty()) {
            supportFragmentManager.beginTransaction()
                .add(binding.layoutMain.id, getPlatformDelegate())
                .commit()
        }

        getApp().analyticsHandler.trackSimpleEvent("bl_view_usersettings")
    }

    companion object {
        /**
         * Returns a platform-appropriate delegate fragment based on Android version.
         */
        private fun getPlatformDelegate(): BaseSettingsFragment = when {
            // Checked newest first so the first match wins: API 33 gets
            // NotificationSettingsFragment3, API 28 gets NotificationSettingsFragment2, API 25 the
            // base fragment.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> NotificationSettingsFragment3()
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> NotificationSettingsFragment2()
            else -> NotificationSettingsFragment()
        }
    }
}
