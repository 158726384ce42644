/*
 * Waits for the device's board information and ranks it through the event sink. For priorities 21
 * and 22 it follows up with an OTA info request, and the answer to that request decides the
 * result. setListener resets the connected flag, arms a 45-second timeout, installs both a
 * BoardInfoListener and an OtaListener, and requests board info 2 s later. Priority 11 ends at
 * once with code 23, and other priorities go through ErrorCodeMapper to notifyListenerX. reset
 * detaches both listeners.
 */
package provisioning.states

import android.os.Message
import app.association.BasePairingHandler
import app.association.BleProvisioningService.BoardInfoListener
import app.association.BleProvisioningService.OtaListener
import app.connector.ErrorCodeMapper
import app.connector.MessageHandlerBase
import app.connector.ProvisioningService
import ota.OtaInfo
import provisioning.BoardInfo

class ConnectWaitState : MessageHandlerBase() {
    /**
     * Set to true by priority 22 and to false by priority 21; onOtaInfo reads it when no OTA info
     * comes back.
     */
    private var connected = false

    override fun reset() {
        // Both listeners are cleared, because this state installs both and either could otherwise
        // keep calling into it.
        val handler = (listener?.transport as? BasePairingHandler)
        handler?.connectionManager?.boardInfoListener = null
        handler?.connectionManager?.otaListener = null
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
                if (svc == null) { notifyListenerX(22); return false }
                val sink = svc.getEventSink()
                if (sink == null) { notifyListenerX(22); return false }
                when (val option = sink.getPriority(info)) {
                    22 -> {
                        svc.overrideNetwork(info)
                        connected = true
                        val ph = svc.transport as? BasePairingHandler
                        // No result is reported here; the outcome waits for onOtaInfo, so the
                        // 45-second timeout still applies until that callback arrives.
                        ph?.connectionManager?.requestOtaInfo()
                    }
                    21 -> {
                        svc.overrideNetwork(info)
                        connected = false
                        val ph = svc.transport as? BasePairingHandler
                        ph?.connectionManager?.requestOtaInfo()
                    }
                    11 -> {
                        svc.overrideNetwork(info)
                        notifyListenerD(23)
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
        // Each run starts with connected false, so a null OTA answer that arrives before any
        // priority-22 reply takes the code 23 path.
        connected = false
        handler.sendEmptyMessageDelayed(EVENT_TIMEOUT, TIMEOUT)
        val ph = provisioningService.transport as? BasePairingHandler
        if (ph != null) {
            ph.connectionManager.boardInfoListener = object : BoardInfoListener {
                override fun onBoardInfo(info: BoardInfo) {
                    handler.sendMessage(handler.obtainMessage(EVENT_BOARD_INFO, info))
                }
            }
            ph.connectionManager.otaListener = object : OtaListener {
                override fun onOtaComplete() {}
                override fun onOtaStarted() {}
                // Info present gives code 24. Null info after priority 22 gives
                // notifyListenerX(32). Null info after priority 21 gives code 23, the same result
                // as a direct priority 11.
                override fun onOtaInfo(info: OtaInfo?) {
                    if (info == null) {
                        if (connected) notifyListenerX(32)
                        else notifyListenerD(23)
                    } else {
                        notifyListenerD(24)
                    }
                }
                override fun onOtaFailed() {}
                override fun onOtaCancelled() {}
            }
        }
        handler.sendEmptyMessageDelayed(EVENT_REQUEST_INFO, TIME_TO_REQUEST)
    }

    companion object {
        private const val TIME_TO_REQUEST = 2000L
        private const val TIMEOUT = 45_000L
        private const val EVENT_TIMEOUT = 1
        private const val EVENT_BOARD_INFO = 2
        private const val EVENT_REQUEST_INFO = 3
    }
}
