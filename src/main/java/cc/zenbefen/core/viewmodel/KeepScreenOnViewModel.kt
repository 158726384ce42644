/*
 * Holds whether the screen should stay on, as LiveData. The value is seeded from the repository's
 * stored profile settings and then updated from server responses. The init block registers two
 * listener handlers, one for LOGIN and one for EDIT_PROFILE_SETTINGS. Each handler reads
 * isKeepScreenOn from the profile settings carried by its response. onCleared passes this view
 * model to listener.onEvent and drops the listener reference.
 */
package cc.zenbefen.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.response.ProfileSettingsResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.model.repository.AccountRepository
import app.protocol.ServerEventListener

class KeepScreenOnViewModel(
    repository: AccountRepository?,
    private var listener: ServerEventListener?
) : ViewModel() {

    /**
     * Starts as false, so without repository settings or a matching response the screen is not
     * kept on.
     */
    private val keepScreenOnData = MutableLiveData(false)

    init {
        repository?.profileSettings?.let {
            setKeepScreenOn(it.isKeepScreenOn)
        }

        // Login responses
        listener?.onEventWithArray(this, shortArrayOf(Action.LOGIN)) { serverResponse ->
            (serverResponse as? LoginResponse)?.let {
                // A response of another type, a null loginDTO or null settings leaves the value
                // unchanged.
                it.loginDTO?.profileSettings?.let { settings ->
                    setKeepScreenOn(settings.isKeepScreenOn)
                }
            }
        }

        // Profile settings responses
        listener?.onEventWithArray(this, shortArrayOf(Action.EDIT_PROFILE_SETTINGS)) { serverResponse ->
            (serverResponse as? ProfileSettingsResponse)?.let {
                it.profileSettings?.let { settings ->
                    setKeepScreenOn(settings.isKeepScreenOn)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        listener?.onEvent(this)
        listener = null
    }

    fun getKeepScreenOnLiveData(): LiveData<Boolean> {
        return keepScreenOnData
    }

    private fun setKeepScreenOn(screenOn: Boolean) {
        // Equal values are skipped so observers are not notified again; assigning value must
        // happen on the main thread.
        if (getKeepScreenOnLiveData().value == screenOn) {
            return
        }
        keepScreenOnData.value = screenOn
    }
}
