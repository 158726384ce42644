/*
 * Drives a firmware upload from an asset file and turns its outcome into a listener notification.
 * setListener arms a 180-second failure message, hooks an OtaListener on the pairing handler's
 * connection manager, and then starts the upload. The listener's callbacks post MSG_SUCCESS or
 * MSG_FAIL, which handleMessage maps to results on the handler's thread. reset clears the
 * OtaListener, so callbacks from this upload no longer reach this state.
 */
package provisioning.states

import android.content.res.AssetManager
import android.os.Message
import app.association.BasePairingHandler
import app.association.BleProvisioningService.OtaListener
import app.connector.MessageHandlerBase
import app.connector.ProvisioningService
import ota.OtaInfo

class AssetUploadState(
    private val assets: AssetManager?,
    private val fileName: String,
    private val fallback: Boolean
) : MessageHandlerBase() {
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            MSG_SUCCESS -> {
                notifyListenerD(52)
                return true
            }
            MSG_FAIL -> {
                retryOrFail()
                return true
            }
        }
        return false
    }

    override fun reset() {
        super.reset()
        val svc = listener
        val handler = svc?.transport as? BasePairingHandler
        handler?.connectionManager?.otaListener = null
    }

    override fun setListener(provisioningService: ProvisioningService) {
        super.setListener(provisioningService)
        // Armed before the listener is hooked, so an upload that never calls back still ends
        // through MSG_FAIL after 180 000 ms.
        handler.sendEmptyMessageDelayed(MSG_FAIL, 180_000)
        val ph = provisioningService.transport as? BasePairingHandler
        ph?.connectionManager?.otaListener = object : OtaListener {
            override fun onOtaComplete() { handler.obtainMessage(MSG_SUCCESS).sendToTarget() }
            override fun onOtaStarted() {}
            override fun onOtaInfo(info: OtaInfo?) {}
            override fun onOtaFailed() { handler.obtainMessage(MSG_FAIL).sendToTarget() }
            // Cancellation is treated the same as failure and ends in retryOrFail.
            override fun onOtaCancelled() { handler.obtainMessage(MSG_FAIL).sendToTarget() }
        }
        // With no AssetManager, code 23 is queued on the handler instead of being reported inside
        // setListener.
        if (assets == null) {
            handler.post { notifyListenerD(23) }
        } else {
            loadFirmware()
        }
    }

    private fun loadFirmware() {
        if (assets == null) { retryOrFail(); return }
        val svc = listener
        val ph = svc?.transport as? BasePairingHandler
        val manager = ph?.connectionManager
        if (manager == null) { retryOrFail(); return }
        manager.startOtaUpdate(assets, fileName)
    }

    private fun retryOrFail() {
        // Every failure path, whether timeout, onOtaFailed, onOtaCancelled or a missing manager,
        // comes here; the constructor flag picks notifyListenerX(32) when fallback is true,
        // otherwise notifyListenerD(26).
        if (fallback) notifyListenerX(32) else notifyListenerD(26)
    }

    companion object {
        private const val MSG_SUCCESS = 1
        private const val MSG_FAIL = 2
    }
}
