/*
 * Opens the timeline screen for one device. createIntent packs a device id, an optional log event
 * and a control flag into extras. onCreate reads them back, passes them to DeviceTimelineViewModel
 * and then adds DeviceTimelineFragment. The extras are applied to the view model before the
 * fragment is added.
 */
package cc.zenbefen.logevents.device.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import cc.zenbefen.logevents.device.viewmodel.DeviceTimelineViewModel
import cc.zenbefen.model.core.device.LogEvent
import app.fragment3.DeviceTimelineFragment
import app.resources3.ValueIds
import app.resources3.ViewIds
import app.util2.getParcelableFromBundle

class DeviceTimelineActivity : DeviceTimelineActivityBase() {

    companion object {
        fun createIntent(
            context: Context,
            deviceId: Int,
            logEvent: LogEvent? = null,
            allowControl: Boolean = true
        ): Intent {
            return Intent(context, DeviceTimelineActivity::class.java).apply {
                putExtra("deviceId", deviceId)
                putExtra("logEvent", logEvent)
                putExtra("allowControl", allowControl)
            }
        }
    }

    private var deviceId = 0
    private var allowControl = true

    private val timelineViewModel: DeviceTimelineViewModel by viewModels<DeviceTimelineViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(ValueIds.timelineLayout)

        intent.extras?.let {
            // If the deviceId extra is missing it reads as 0. If allowControl is missing it reads
            // as true, which matches createIntent's default.
            deviceId = it.getInt("deviceId")
            allowControl = it.getBoolean("allowControl", true)

            // The selected event is set only when one was passed, so a missing extra leaves any
            // earlier value in place.
            it.getParcelableFromBundle("logEvent", LogEvent::class.java)?.let { logEvent ->
                timelineViewModel.selectedEvent.value = logEvent
            }
        }

        timelineViewModel.init(deviceId, allowControl)

        //first load
        if (supportFragmentManager.fragments.isEmpty()) {
            // After recreation the fragment manager restores the existing fragment, so adding one
            // only when none exist avoids a second copy.
            supportFragmentManager.beginTransaction()
                .add(ViewIds.fragmentContainer, DeviceTimelineFragment())
                .commit()
        }
    }
}
