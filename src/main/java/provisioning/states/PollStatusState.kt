/*
 * Polls the connection manager's state once a second, starting 1 s after setListener, and clears
 * the service's busy flag each time that state equals 4.
 */
package provisioning.states

import android.os.Message
import app.association.BasePairingHandler
import app.connector.MessageHandlerBase
import app.connector.ProvisioningService

class PollStatusState : MessageHandlerBase() {
    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == POLL_EVENT) {
            // The next poll is queued before the check, so polling continues whatever the check
            // finds.
            sendDelayedMessage(POLL_EVENT, POLLING_RATE)
            val svc = listener
            val ph = svc?.transport as? BasePairingHandler
            val step = ph?.connectionManager?.state
            // Without a BasePairingHandler transport, the busy flag is left unchanged.
            if (ph != null && step == 4) svc?.setBusy(false)
            return true
        }
        return false
    }

    override fun setListener(provisioningService: ProvisioningService) {
        super.setListener(provisioningService)
        sendDelayedMessage(POLL_EVENT, TIME_TO_POLL)
    }

    companion object {
        private const val TIME_TO_POLL = 1000L
        private const val POLLING_RATE = 1000L
        private const val POLL_EVENT = 1
    }
}
