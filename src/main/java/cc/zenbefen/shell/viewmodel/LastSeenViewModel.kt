/*
 * Polls the server for whether new timeline events exist, but only while the screen is visible and
 * the role has the VIEW_TIMELINE permission. A main-looper Handler carries one delayed message
 * that calls refreshLastSeen. That method re-arms itself with the slow delay and sends a last-seen
 * action, and the response sets hasNewEvents. resume starts the cycle, pause stops it, and a
 * successful login refreshes the role and permission and reschedules.
 */
package cc.zenbefen.shell.viewmodel

import android.os.Handler
import android.os.Looper
import android.os.Message

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.protocol.ServerEventListener

import cc.zenbefen.client.protocol.action.device.GetAllDevicesLastSeenAction
import cc.zenbefen.client.protocol.action.device.LastSeenDTOResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.core.permissions.Role
import cc.zenbefen.model.repository.AccountRepository

import app.misc.hasPermission

class LastSeenViewModel(
    accountRepository: AccountRepository,
    private var client: ServerEventListener?
) : ViewModel() {

    /**
     * Created on first use and bound to the main looper, so scheduled refreshes run on the main
     * thread.
     */
    private val handlerLazy = lazy {
        Handler(Looper.getMainLooper()) { msg -> handleMessage(msg) }
    }

    private val roleLiveData = MutableLiveData<Role>()
    private val hasNewEventsLiveData = MutableLiveData<Boolean>(false)
    private val canViewTimelineLiveData = MutableLiveData<Boolean>(false)

    private var visible = false
    private var fastPolling = true

    private val handler
        get() = handlerLazy.value

    init {
        roleLiveData.value = accountRepository.role?.clone()
        canViewTimelineLiveData.value = accountRepository.role.hasPermission(Permission.VIEW_TIMELINE)

        // The permission computed from the new role gates the next refresh: if it is lost,
        // refreshLastSeen stops re-arming.
        client?.onEventWithArray(this, shortArrayOf(LOGIN)) { serverResponse ->
            if (serverResponse.isSuccess && serverResponse is LoginResponse) {
                roleLiveData.value = serverResponse.loginDTO?.role?.clone()
                canViewTimelineLiveData.value = serverResponse.loginDTO?.role.hasPermission(Permission.VIEW_TIMELINE)
                scheduleRefresh()
            }
        }

        client?.onEventWithArray(this, shortArrayOf(GET_LAST_SEEN)) { serverResponse ->
            if (serverResponse.isSuccess && serverResponse is LastSeenDTOResponse) {
                hasNewEventsLiveData.value = serverResponse.isHasNewEvents
            }
        }
    }

    /**
     * Returning false for other codes lets the Handler treat the message as not handled by this
     * callback.
     */
    private fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            LAST_SEEN_REFRESH -> { refreshLastSeen(); return true }
        }
        return false
    }

    /**
     * Replaces any pending refresh so at most one is queued. Does nothing while hidden or without
     * permission.
     */
    private fun scheduleRefresh() {
        if (canViewTimelineLiveData.value == true && visible) {
            handler.removeMessages(LAST_SEEN_REFRESH)
            handler.sendEmptyMessageDelayed(LAST_SEEN_REFRESH, if (fastPolling) FAST_POLL_DELAY else SLOW_POLL_DELAY)
        }
    }

    val hasNewEvents: LiveData<Boolean> get() = hasNewEventsLiveData
    fun getCanViewTimeline(): LiveData<Boolean> = canViewTimelineLiveData

    fun clearNewEvents() {
        hasNewEventsLiveData.value = false
    }

    fun refreshLastSeen() {
        // The pending message is cleared first so a manual call and a queued one cannot both
        // re-arm.
        handler.removeMessages(LAST_SEEN_REFRESH)

        if (canViewTimelineLiveData.value == true && visible) {
            // The next poll is queued before the request, always with the slow delay. For example,
            // a first poll 1000 ms after resume is followed by polls every 60000 ms.
            handler.sendEmptyMessageDelayed(LAST_SEEN_REFRESH, SLOW_POLL_DELAY)

            client?.onServerAction(GetAllDevicesLastSeenAction())
        }
    }

    fun resume() {
        visible = true

        // visible is set before the permission check, so a later successful login can still start
        // polling.
        if (canViewTimelineLiveData.value != true) {
            return
        }

        handler.removeMessages(LAST_SEEN_REFRESH)
        handler.sendEmptyMessageDelayed(LAST_SEEN_REFRESH, if (fastPolling) FAST_POLL_DELAY else SLOW_POLL_DELAY)
    }

    fun pause() {
        handler.removeMessages(LAST_SEEN_REFRESH)

        visible = false
    }

    fun isVisible(): Boolean {
        return visible
    }

    override fun onCleared() {
        super.onCleared()

        // Keeps a queued refresh from running after the view model is cleared. The client
        // reference is kept here.
        handler.removeMessages(LAST_SEEN_REFRESH)

        client?.onEvent(this)
    }

    companion object {
        private const val SLOW_POLL_DELAY = 60_000L
        private const val FAST_POLL_DELAY = 1_000L

        private const val LAST_SEEN_REFRESH = 100

        private const val LOGIN = 2.toShort()
        private const val GET_LAST_SEEN = 195.toShort()
    }
}
