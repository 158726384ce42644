package app.alerts

import app.strings.Strings
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.additional.PushMode
import cc.zenbefen.model.core.ProfileSettings

class GeneralPushFragment : BaseSettingsFragment(
    pushMode = PushMode.GENERAL,
    title = Strings.generalPushTitle,
) {

    /**
     * General push counts as enabled unless the other-push-disabled flag is set.
     */
    override fun isPushEnabled(profileSettings: ProfileSettings) = !profileSettings.notificationSettings.isOtherPushDisabled

    override fun applyCheckedState(adapter: ZenbefenListAdapter, isChecked: Boolean) {
        // Only the setting is saved; no rows are re-checked here.
        settingsViewModel.setOtherPushEnabled(isChecked, true)
    }
}
