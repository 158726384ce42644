/*
 * Hosts a QuickStartFragment and hands the id of any device created in it back to the caller. A
 * DeviceResponse on listener 106 records the device id, or shows the response's error message when
 * it carries no device. The next response on listener 56 after a device has been recorded finishes
 * the activity with RESULT_OK and the id under the "deviceId" extra.
 */
package cc.zenbefen.shell.activity

import android.content.Intent
import android.os.Bundle
import cc.zenbefen.client.protocol.response.device.DeviceResponse
import app.ui.binding6.FragmentHostBinding
import app.dialogs.MessageDialogFragment2
import app.misc.ResponseErrorMessages
import app.setup.ui.QuickStartFragment

class DeviceQuickStartActivity : DeviceQuickStartActivityBase() {

    /**
     * Set only by a DeviceResponse that carries a device. Until then, responses on listener 56 are
     * ignored and deviceId stays -1.
     */
    private var deviceCreated = false
    private var deviceId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = FragmentHostBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The fragment manager restores existing fragments after recreation, so a new fragment is
        // added only when none is present.
        if (supportFragmentManager.fragments.isEmpty()) {
            supportFragmentManager.beginTransaction()
                .replace(binding.root.id, QuickStartFragment())
                .commit()
        }
        addActionResponseListener(106) {
            if (it is DeviceResponse) {
                val device = it.objectBody
                if (device != null) {
                    deviceCreated = true
                    deviceId = device.id
                } else {
                    MessageDialogFragment2.createWithMessage(ResponseErrorMessages.responseMessage(this, it))
                        .show(supportFragmentManager, "error")
                }
            }
        }
        // Return the created device once the follow-up response arrives
        addActionResponseListener(56) {
            if (deviceCreated) {
                val intent = Intent()
                intent.putExtra("deviceId", deviceId)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    companion object
}
