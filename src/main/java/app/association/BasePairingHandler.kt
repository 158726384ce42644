/*
 * Abstract base for pairing handlers. It holds the connector state listener and a provisioning
 * service that is created on first use. The service's state codes are translated into listener
 * callbacks. The listener is read each time an event arrives, so setting or clearing it later
 * changes where any further events go.
 */
package app.association

import app.connector.Connector
import app.connector.ConnectorWithListener
import provisioning.DeviceTarget

abstract class BasePairingHandler : ConnectorWithListener {
    /**
     * Only setListener can change this value. When it is null, every event from the service is
     * dropped without error.
     */
    var listener: Connector.ConnectorStateListener? = null
        private set
    /**
     * Created lazily, so the first connect or disconnect call from a subclass builds the service
     * and attaches its connection listener. The same instance is reused for the rest of this
     * handler's life.
     */
    val connectionManager: BleProvisioningService by lazy {
        BleProvisioningService().apply {
            connectionListener = (object : BleProvisioningService.ConnectionListener {
                // State 6 sets this flag. State 2 clears it. Nothing else changes it.
                private var retryRequested = false
                override fun onStateChanged(state: Int) {
                    when (state) {
                        // States 10 and 11 both report a lost connection, whatever the flag holds.
                        10, 11 -> {
                            listener?.onConnectionLost()
                        }

                        6 -> {
                            retryRequested = true
                        }

                        // For example, the sequence 6 then 4 reports onScanStarted, while 4 alone
                        // reports onConnectionLost. State 4 does not reset the flag, so later 4s
                        // keep reporting onScanStarted until a 2 arrives.
                        4 -> {
                            if (retryRequested) {
                                listener?.onScanStarted()
                            } else {
                                listener?.onConnectionLost()
                            }
                        }

                        // Clearing the flag here means the next 4 is reported as a lost connection
                        // unless another 6 comes first.
                        2 -> {
                            retryRequested = false
                            listener?.onEnabledChanged(false)
                        }
                    }
                }

                override fun onConnected(device: DeviceTarget.BleDevice) {
                    listener?.onError(device)
                }
            })
        }
    }

    /**
     * Sets a listener for the connector state changes. Pass `null` to clear.
     *
     * @param listener Listener or `null` to unset.
     */
    override fun setListener(listener: Connector.ConnectorStateListener?) {
        this.listener = listener
    }
}
