/*
 * Shows the general push settings screen; its switch reads and saves the "other push" setting in
 * the profile's notification settings through the view model.
 */
package app.alerts

import com.zenbefen.android.R
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.additional.PushMode
import cc.zenbefen.model.core.ProfileSettings

class GeneralPushFragment : BaseSettingsFragment(
    pushMode = PushMode.GENERAL,
    titleRes = R.string.general_push_title,
) {

    override fun isPushEnabled(profileSettings: ProfileSettings) = !profileSettings.notificationSettings.isOtherPushDisabled

    override fun applyCheckedState(adapter: ZenbefenListAdapter, isChecked: Boolean) {
        settingsViewModel.setOtherPushEnabled(isChecked, true)
    }
}
