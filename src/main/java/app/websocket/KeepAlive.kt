/*
 * Runs a ping/pong heartbeat on a Handler bound to the given looper. start arms a ping after 30 s
 * and a reconnect after 40 s. Each onPong re-arms both timers, so a pong within 40 s of the last
 * arming stops the reconnect from firing. stop clears any pending messages and clears the flag
 * that turns an already-delivered message into a no-op.
 */
package app.websocket

import android.os.Handler
import android.os.Looper
import android.os.Message
import logging.logMessage

class KeepAlive(
    looper: Looper,
    private val pingAction: () -> Unit,
    private val reconnectAction: () -> Unit
) {

    private val handler = Handler(looper) { message: Message ->
        when (message.what) {
            PING -> {
                logMessage("ping")
                // Checked so that a message delivered after stop does nothing.
                if (active) {
                    pingAction()
                }
                true
            }
            PONG_TIMEOUT -> {
                logMessage("no pong")
                if (active) {
                    reconnectAction()
                }
                true
            }
            else -> false
        }
    }

    private var active: Boolean = false

    /**
     * Removing first keeps at most one of each message queued. Both delays count from this call,
     * so the server gets 10 s after the ping to answer.
     */
    private fun scheduleTimeouts() {
        handler.removeMessages(PING)
        handler.removeMessages(PONG_TIMEOUT)
        handler.sendEmptyMessageDelayed(PING, PING_DELAY)
        handler.sendEmptyMessageDelayed(PONG_TIMEOUT, PONG_TIMEOUT_DELAY)
    }

    fun onPong() {
        logMessage("pong")
        scheduleTimeouts()
    }

    fun start() {
        logMessage("start")
        active = true
        scheduleTimeouts()
    }

    fun stop() {
        logMessage("stop")
        active = false
        handler.removeMessages(PING)
        handler.removeMessages(PONG_TIMEOUT)
    }

    companion object {
        private const val PING: Int = 1000
        private const val PONG_TIMEOUT: Int = 1002
        private const val PING_DELAY: Long = 30 * 1000
        private const val PONG_TIMEOUT_DELAY: Long = (30 + 10) * 1000
    }

}
