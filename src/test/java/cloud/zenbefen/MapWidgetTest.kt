/*
 * Checks the map widget on a device dashboard opened from the device list. openTheTracker adds a
 * tracker template and device to the server store, stores a signed-in demo user, launches the app
 * and taps the device's tile. Each test then waits for the dashboard's MapView or its locate
 * button to appear. The first test writes one NUL-separated point to the device's string stream,
 * then expects a single annotation with that label and those coordinates, and the camera centred
 * on it. The second makes the system report that a location rationale should be shown, taps
 * locate, accepts the dialog, and expects coarse and fine location to be requested together.
 */
package cloud.zenbefen

import android.Manifest
import android.app.Activity
import android.view.View
import app.test.AppStartup.until
import app.test.Views
import com.google.gson.JsonParser
import com.zenbefen.android.R
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.annotation.annotations
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.cloud.Seed
import standin.cloud.Store
import java.time.Duration

/**
 * A device dashboard's map widget, opened from the device list: it marks the point that the
 * device's data stream holds, with its label, and shows it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MapWidgetTest {

    private lateinit var start: ProgramStart

    @After
    fun tearDown() {
        // isInitialized guards against a test that failed before openTheTracker assigned start.
        if (::start.isInitialized) start.close()
    }

    @Test
    fun theMapWidgetMarksItsPoints() {
        // Pin 0 is the virtual pin that TRACKER's data stream 1 and its map widget use, and the
        // value's fields are split by NUL characters.
        val shell = openTheTracker { store, device ->
            // index, latitude, longitude, label
            store.setValue(device, 'v', 0, "0\u000052.52\u000013.4\u0000Office")
        }
        // Assigned inside the wait, because the dashboard and its MapView appear only after
        // loading.
        var map: MapView? = null
        until({ ProgramStart.texts(shell).toString() }) {
            // dashboard gives null until the dashboard is shown. The wait ends once any annotation
            // manager holds an annotation.
            map = DeviceDashboardTest.dashboard(shell.window.decorView)?.let { Views.find(it) { v -> v is MapView } } as MapView?
            map?.annotations?.managers?.any { it.annotations.isNotEmpty() } == true
        }
        // single() fails on zero or several markers, so the one seeded point must give exactly one
        // annotation.
        val marker = map!!.annotations.managers.flatMap { it.annotations }.single()
        assertEquals("Office", marker.textField)
        // The 1e-4 degree tolerance absorbs rounding between the parsed string and the map's
        // coordinates.
        assertEquals(52.52, marker.point.latitude(), 1e-4)
        assertEquals(13.4, marker.point.longitude(), 1e-4)
        // the camera comes to the point
        assertEquals(52.52, map!!.getMapboxMap().cameraState.center.latitude(), 1e-4)
    }

    /** Location denied before: the locate button's explanation, allowed, asks the system for it. */
    @Test
    fun theLocateButtonsRationaleAllowedAsksForLocation() {
        // Set before launch, so the locate button's permission check sees a previous denial and
        // shows its explanation first.
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true)
        // The seed lambda adds nothing; this test needs only the dashboard with its map.
        val shell = openTheTracker { _, _ -> }
        var locate: View? = null
        until({ ProgramStart.texts(shell).toString() }) {
            locate = DeviceDashboardTest.dashboard(shell.window.decorView)?.let { Views.find(it) { v -> v.id == R.id.map_locate_button } }
            locate != null
        }
        locate!!.performClick()

        var allow: View? = null
        // The rationale dialog is recognised by its allow button's id in the latest dialog.
        until({ "no rationale" }) {
            allow = ShadowDialog.getLatestDialog()?.findViewById(R.id.allow_button)
            allow != null
        }
        allow!!.performClick()
        // Both permissions must come in one request, coarse first.
        assertEquals(listOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION),
            shadowOf(shell).lastRequestedPermission?.requestedPermissions?.toList())
    }

    /** Signs in with a seeded Tracker device, lets [seed] add to it, and opens its dashboard from the device list. */
    private fun openTheTracker(seed: (Store, Int) -> Unit): Activity {
        // The first lambda edits the server store, and the second stores the signed-in user in the
        // preferences before launch.
        start = ProgramStart({ store ->
            store.addTemplate(JsonParser.parseString(TRACKER).asJsonObject)
            // addDevice returns the new device as JSON. Its id goes to seed along with the store,
            // so a test can write that device's values. Product 3 matches TRACKER's productId.
            seed(store, store.addDevice(store.user(Seed.DEMO_EMAIL), "Tracker", 3, "map").get("id").asInt)
        }, { LauncherTest.storeSignedIn(Seed.DEMO_EMAIL) })
        val shell = start.launch(Duration.ofSeconds(1))
        until({ ProgramStart.texts(shell).toString() }) { DeviceDashboardTest.find(shell.window.decorView, "Tracker") != null }
        // Clicks the view that DeviceDashboardTest.clickable picks for the Tracker label.
        DeviceDashboardTest.clickable(DeviceDashboardTest.find(shell.window.decorView, "Tracker")).performClick()
        return shell
    }

    private companion object {
        /**
         * One page-mode template with four columns. Its single 4 by 4 map widget reads virtual pin
         * 0 through data stream 1.
         */
        const val TRACKER = """
                {"productId": 3, "name": "Tracker", "mode": "PAGE", "columns": 4, "iconName": "map",
                 "dataStreams": [{"id": 1, "type": "VIRTUAL_DS", "label": "Where", "pinType": "VIRTUAL", "pin": 0, "dataType": "STRING"}],
                 "widgetDataStreams": [{"id": 1, "label": "Where", "pinType": "VIRTUAL", "pin": 0, "dataType": "STRING"}],
                 "widgets": [{"type": "MAP", "id": 1, "x": 0, "y": 0, "width": 4, "height": 4, "label": "Route",
                              "pinType": "VIRTUAL", "pinIndex": 0, "dataStreamId": 1}]}"""
    }
}
