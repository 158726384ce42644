/*
 * Checks the device's board information after a connection attempt and turns the event sink's
 * priority into a result. setListener arms a 45-second timeout, installs a BoardInfoListener that
 * feeds EVENT_BOARD_INFO, and requests board info after 2 seconds. Priorities 21 and 22 lead to
 * overrideNetwork and code 26, and priority 11 to overrideNetwork and code 25. Any other priority
 * is converted by ErrorCodeMapper and reported through notifyListenerX; a timeout or a missing
 * service or sink reports code 22.
 */
package provisioning.states

import android.os.Message
import app.association.BasePairingHandler
import app.association.BleProvisioningService.BoardInfoListener
import app.connector.ErrorCodeMapper
import app.connector.MessageHandlerBase
import app.connector.ProvisioningService
import provisioning.BoardInfo

class ConnectResultState : MessageHandlerBase() {
    /**
     * Detaches the BoardInfoListener before the base reset, so a late reply cannot post
     * EVENT_BOARD_INFO to this state.
     */
    override fun reset() {
        val handler = (listener?.transport as? BasePairingHandler)
        handler?.connectionManager?.boardInfoListener = null
        super.reset()
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            EVENT_TIMEOUT -> {
                notifyListenerX(22)
                return true
            }
            EVENT_BOARD_INFO -> {
                val info = msg.obj as BoardInfo
                val svc = listener
                // Without a service or event sink the reply cannot be ranked, so it ends as code
                // 22, the same as a timeout.
                if (svc == null) { notifyListenerX(22); return false }
                val sink = svc.getEventSink()
                if (sink == null) { notifyListenerX(22); return false }
                // Example: a priority of 21 is handled exactly like 22 and gives code 26, while a
                // priority of 3 goes to ErrorCodeMapper.toErrorCode and its mapped value is
                // reported.
                when (val option = sink.getPriority(info)) {
                    22, 21 -> {
                        svc.overrideNetwork(info)
                        notifyListenerD(26)
                    }
                    11 -> {
                        svc.overrideNetwork(info)
                        notifyListenerD(25)
                    }
                    else -> notifyListenerX(ErrorCodeMapper.toErrorCode(option))
                }
                return false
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

    override fun setListener(provisioningService: ProvisioningService) {
        super.setListener(provisioningService)
        // The timeout stays armed while the state waits for the reply; reaching it reports code
        // 22.
        handler.sendEmptyMessageDelayed(EVENT_TIMEOUT, TIME_TO_TIMEOUT)
        val ph = provisioningService.transport as? BasePairingHandler
        if (ph != null) {
            ph.connectionManager.boardInfoListener = object : BoardInfoListener {
                override fun onBoardInfo(info: BoardInfo) {
                    handler.sendMessage(handler.obtainMessage(EVENT_BOARD_INFO, info))
                }
            }
        }
        handler.sendEmptyMessageDelayed(EVENT_REQUEST_INFO, TIME_TO_REQUEST)
    }

    companion object {
        private const val TIME_TO_REQUEST = 2000L
        private const val TIME_TO_TIMEOUT = 45_000L
        private const val EVENT_TIMEOUT = 1
        private const val EVENT_BOARD_INFO = 2
        private const val EVENT_REQUEST_INFO = 3
    }
}
