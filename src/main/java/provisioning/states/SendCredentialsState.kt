/*
 * Sends the service's credentials and options to the device and waits for the configuration
 * result. setListener arms a 45-second timeout and installs a ConfigListener that turns
 * onConfigurationResult into EVENT_SUCCESS or EVENT_FAILED. Only then does it call sendConfig, so
 * an early reply still finds the listener in place. Success reports code 32 through
 * notifyListenerD, while failure and timeout both report notifyListenerX(41).
 */
package provisioning.states

import android.os.Message
import app.association.BasePairingHandler
import app.association.BleProvisioningService.ConfigListener
import app.connector.MessageHandlerBase
import app.connector.ProvisioningService

class SendCredentialsState : MessageHandlerBase() {
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            EVENT_SUCCESS -> {
                notifyListenerD(32)
                return true
            }
            EVENT_FAILED -> {
                notifyListenerX(41)
                return true
            }
            TIMEOUT -> {
                notifyListenerX(41)
                return true
            }
        }
        return false
    }

    override fun reset() {
        val handler = (listener?.transport as? BasePairingHandler)
        handler?.connectionManager?.configListener = null
        super.reset()
    }

    override fun setListener(provisioningService: ProvisioningService) {
        super.setListener(provisioningService)
        handler.sendEmptyMessageDelayed(TIMEOUT, TIMEOUT_DELAY)
        val ph = provisioningService.transport as? BasePairingHandler
        if (ph != null) {
            ph.connectionManager.configListener = object : ConfigListener {
                override fun onConfigurationResult(success: Boolean, error: String?) {
                    // The error string is not passed on; only the success flag decides which
                    // message is sent.
                    handler.sendEmptyMessage(if (success) EVENT_SUCCESS else EVENT_FAILED)
                }
            }
            // Credentials must already be set on the service, or the !! throws. Without a
            // BasePairingHandler transport nothing is sent, and only the timeout can end the
            // state.
            ph.connectionManager.sendConfig(provisioningService.credentials!!, provisioningService.options)
        }
    }

    companion object {
        private const val TIMEOUT_DELAY = 45_000L
        private const val TIMEOUT = 1
        private const val EVENT_SUCCESS = 2
        private const val EVENT_FAILED = 3
    }
}
