/*
 * Shows a tile screen for the device whose id comes from the "deviceId" intent extra, which falls
 * back to -1 when absent. The navigation fragment is added only when no fragments exist yet, so a
 * recreated activity keeps its restored fragment rather than stacking a new one. If a response
 * reports that this device is no longer shared, the activity finishes with RESULT_CANCELED.
 */
package cc.zenbefen.tiles.activity

import android.os.Bundle
import androidx.fragment.app.commit
import cc.zenbefen.client.protocol.response.device.DeleteShareNotificationResponse
import ui.navigation.NavigationFragment
import app.res.ViewIds
import resources.LayoutRes

class TileActivity : BaseTileActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_tile)

        if (supportFragmentManager.fragments.isEmpty()) {
            supportFragmentManager.commit {
                replace(ViewIds.fragment_container, NavigationFragment.factory.create(readDeviceId()))
            }
        }

        // Only DeleteShareNotificationResponse is acted on. Any other response type, or one for
        // another device, is ignored.
        addActionResponseListener(185) {
            when (it) {
                is DeleteShareNotificationResponse -> when {
                    it.isShared.not() && it.deviceId == readDeviceId() -> {
                        setResult(RESULT_CANCELED)
                        finish()
                    }
                    else -> {}
                }
                else -> {}
            }
        }
    }

    private fun readDeviceId() =
        intent.getIntExtra("deviceId", -1)

    companion object
}
