/*
 * Fetches board information from the device and decides from it whether provisioning may continue.
 * setListener arms a 45-second timeout and routes BoardInfoListener callbacks into
 * EVENT_BOARD_INFO messages. It then schedules the board-info request 100 ms later, so the
 * listener is in place before the request goes out. The service's event sink ranks the reply:
 * accepted values lead to overrideNetwork and code 28, and every other outcome, timeout included,
 * leads to code 29.
 */
package provisioning.states

import android.os.Message
import app.association.BasePairingHandler
import app.association.BleProvisioningService.BoardInfoListener
import app.connector.MessageHandlerBase
import app.connector.ProvisioningService
import provisioning.BoardInfo

class BoardInfoState : MessageHandlerBase() {
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            EVENT_TIMEOUT -> {
                notifyListenerD(29)
                return true
            }
            EVENT_BOARD_INFO -> {
                // The cast relies on obj being the BoardInfo that onBoardInfo placed in the
                // message.
                val info = msg.obj as BoardInfo
                val svc = listener
                if (svc == null) { notifyListenerD(29); return true }
                val sink = svc.getEventSink()
                if (sink == null) { notifyListenerD(29); return true }
                val option = sink.getPriority(info)
                // Only priorities 11, 21 and 22 are accepted; for example, a priority of 5 falls
                // through to code 29 and leaves the network settings untouched.
                if (option == 11 ||
                    option == 21 ||
                    option == 22) {
                    svc.overrideNetwork(info)
                    notifyListenerD(28)
                } else {
                    notifyListenerD(29)
                }
                return true
            }
            EVENT_REQUEST_INFO -> {
                val svc = listener
                val ph = svc?.transport as? BasePairingHandler
                ph?.connectionManager?.requestBoardInfo()
                return true
            }
        }
        return false
    }

    override fun reset() {
        // Clears the BoardInfoListener, so later board-info replies are no longer turned into
        // messages for this state.
        val handler = (listener?.transport as? BasePairingHandler)
        handler?.connectionManager?.boardInfoListener = null
        super.reset()
    }

    override fun setListener(provisioningService: ProvisioningService) {
        super.setListener(provisioningService)
        handler.sendEmptyMessageDelayed(EVENT_TIMEOUT, TIMEOUT)
        val ph = provisioningService.transport as? BasePairingHandler
        if (ph != null) {
            ph.connectionManager.boardInfoListener = object : BoardInfoListener {
                override fun onBoardInfo(info: BoardInfo) {
                    // Wraps the callback in a message, so the priority check runs in handleMessage
                    // rather than inside the callback.
                    handler.sendMessage(handler.obtainMessage(EVENT_BOARD_INFO, info))
                }
            }
        }
        handler.sendEmptyMessageDelayed(EVENT_REQUEST_INFO, TIME_TO_REQUEST)
    }

    companion object {
        private const val TIME_TO_REQUEST = 100L
        private const val TIMEOUT = 45_000L
        private const val EVENT_TIMEOUT = 1
        private const val EVENT_BOARD_INFO = 2
        private const val EVENT_REQUEST_INFO = 3
    }
}
