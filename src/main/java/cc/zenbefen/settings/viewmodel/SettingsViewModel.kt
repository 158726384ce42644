/*
 * Holds the user's profile settings while the settings screen edits them, and sends them to the
 * server only when they differ from a baseline. Two copies live in SavedStateHandle: a baseline
 * refreshed by each login response and an editable copy that the setters mutate in place. The
 * screen observes the editable copy through getSettingsLiveData, and saveSettings compares it with
 * the baseline before posting an EditProfileSettingsAction. Once onCleared drops the server
 * client, saveSettings sends nothing.
 */
package cc.zenbefen.settings.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.action.user.EditProfileSettingsAction
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.model.core.ProfileSettings
import cc.zenbefen.model.repository.AccountRepository
import app.protocol.ServerEventListener

class SettingsViewModel(
    state: SavedStateHandle,
    accountRepository: AccountRepository,
    private var serverClient: ServerEventListener?
) : ViewModel() {

    /**
     * Baseline for change detection; it stays null when saved state, the repository and login all
     * give none, and then saveSettings never skips the request.
     */
    private val originalSettings: MutableLiveData<ProfileSettings> =
        state.getLiveData<ProfileSettings>("settings_original")
    /**
     * Editable copy, an empty ProfileSettings when nothing was saved; every setter changes this
     * object directly.
     */
    private val currentSettings: MutableLiveData<ProfileSettings> =
        state.getLiveData("settings", ProfileSettings())

    init {
        // Separate clones are taken because the setters mutate the current object in place, and
        // the equality check in saveSettings needs a distinct baseline.
        accountRepository.profileSettings?.let {
            originalSettings.value = it.clone()
            currentSettings.value = it.clone()
        }

        // Keeps the original settings in sync with the ones sent on login
        serverClient?.onEventWithArray(this, shortArrayOf(Action.LOGIN)) { action ->
            if (action is LoginResponse) {
                // Only the baseline is replaced, so the user's unsaved edits survive and a later
                // save compares them with the server's latest values.
                val profileSettings = action.loginDTO?.profileSettings
                if (profileSettings != null) {
                    originalSettings.value = profileSettings.clone()
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        serverClient?.onEvent(this)
        // With the client cleared, later saveSettings calls have no one to send to.
        serverClient = null
    }

    fun getSettingsLiveData(): LiveData<ProfileSettings> {
        return currentSettings
    }

    /**
     * All setters follow this pattern: mutate the current object, and only when update is true
     * reassign it so observers are notified; with update false the change is stored silently. A
     * null current value makes the call a no-op. Enabled flags are stored inverted, e.g. isEnabled
     * true sets isAutomationPushDisabled to false.
     */
    fun setAutomationPushEnabled(isEnabled: Boolean, update: Boolean = false) {
        val settings = currentSettings.value
        if (settings != null) {
            settings.notificationSettings.isAutomationPushDisabled = !isEnabled
            if (update) {
                currentSettings.value = settings
            }
        }
    }

    fun setDevicePushEnabled(isEnabled: Boolean, update: Boolean = false) {
        val settings = currentSettings.value
        if (settings != null) {
            settings.notificationSettings.isDevicePushDisabled = !isEnabled
            if (update) {
                currentSettings.value = settings
            }
        }
    }

    fun setKeepScreenOn(isEnabled: Boolean, update: Boolean = false) {
        val settings = currentSettings.value
        if (settings != null) {
            settings.setKeepScreenOn(isEnabled)
            if (update) {
                currentSettings.value = settings
            }
        }
    }

    fun setNotificationsDisabled(isDisabled: Boolean, update: Boolean = false) {
        val settings = currentSettings.value
        if (settings != null) {
            settings.notificationSettings.setDisabled(isDisabled)
            if (update) {
                currentSettings.value = settings
            }
        }
    }

    fun setNotifyWhenOffline(notifyWhenOffline: Boolean, update: Boolean = false) {
        val settings = currentSettings.value
        if (settings != null) {
            settings.notificationSettings.setNotifyWhenOffline(notifyWhenOffline)
            if (update) {
                currentSettings.value = settings
            }
        }
    }

    fun setOtherPushEnabled(isEnabled: Boolean, update: Boolean = false) {
        val settings = currentSettings.value
        if (settings != null) {
            settings.notificationSettings.isOtherPushDisabled = !isEnabled
            if (update) {
                currentSettings.value = settings
            }
        }
    }

    fun setSingleDeviceModeOn(isEnabled: Boolean, update: Boolean = false) {
        val settings = currentSettings.value
        if (settings != null) {
            settings.setSingleDeviceModeOn(isEnabled)
            if (update) {
                currentSettings.value = settings
            }
        }
    }

    fun saveSettings() {
        val liveData = getSettingsLiveData().value ?: return
        val original = originalSettings.value
        // Uses ProfileSettings equality, so edits that end up equal to the baseline produce no
        // request.
        if (original != null && original == liveData) {
            return
        }
        serverClient?.onServerAction(EditProfileSettingsAction(liveData))
    }
}
