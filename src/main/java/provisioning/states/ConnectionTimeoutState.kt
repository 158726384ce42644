/*
 * Tries to reconnect to the last device after the connection is lost, within a 45-second deadline
 * counted from setListener. The first RECONNECT fires 15 s in. If the service is idle, it calls
 * reconnectLast and then polls CHECK_RECONNECT every second. If the service is busy, it retries
 * RECONNECT every 5 s until the deadline passes and code 53 is reported.
 */
package provisioning.states

import android.os.Message
import app.connector.MessageHandlerBase
import app.connector.ProvisioningService

class ConnectionTimeoutState : MessageHandlerBase() {
    /**
     * Wall-clock time in milliseconds after which retries stop; setListener sets it to the current
     * time plus TIMEOUT.
     */
    private var deadline = 0L
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            RECONNECT -> {
                val svc = listener ?: return true
                if (!svc.isBusy) {
                    // A false return from reconnectLast ends the state at once with code 53.
                    if (svc.reconnectLast()) {
                        handler.sendEmptyMessageDelayed(CHECK_RECONNECT, CHECK_PERIOD)
                    } else {
                        notifyListenerD(53)
                    }
                } else {
                    if (deadline < System.currentTimeMillis()) notifyListenerD(53)
                    else handler.sendEmptyMessageDelayed(RECONNECT, 5_000)
                }
                return true
            }
            CHECK_RECONNECT -> {
                val svc = listener ?: return false
                // While polling, a busy service is reported as code 22; otherwise polling goes on
                // each second until the deadline. For example, a reconnect started at 15 s is
                // checked about 30 times before code 53 at 45 s.
                if (svc.isBusy) {
                    notifyListenerD(22)
                    return false
                } else if (deadline < System.currentTimeMillis()) {
                    notifyListenerD(53)
                    return false
                }
                handler.sendEmptyMessageDelayed(CHECK_RECONNECT, CHECK_PERIOD)
                return false
            }
        }
        return false
    }

    override fun setListener(provisioningService: ProvisioningService) {
        super.setListener(provisioningService)
        deadline = System.currentTimeMillis() + TIMEOUT
        handler.sendEmptyMessageDelayed(RECONNECT, TIME_TO_RECONNECT)
    }

    companion object {
        private const val TIME_TO_RECONNECT = 15_000L
        private const val CHECK_PERIOD = 1_000L
        private const val TIMEOUT = 45_000L
        private const val RECONNECT = 101
        private const val CHECK_RECONNECT = 102
    }
}
