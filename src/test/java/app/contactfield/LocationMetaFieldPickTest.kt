/*
 * Runs the location meta field editor and the create-location screens against a CloudServer
 * started per test instance and seeded with the demo user. The first test signs the app in, gives
 * the device a location field, and hosts the editor made by TagFactory in an EditorHost whose send
 * forwards each change as an EditDeviceMetaFieldAction. It then creates an org location through
 * the client, waits for it to appear in the editor's LocationMetaFieldViewModel, picks it, and
 * polls the server's store until the field holds that location's id. The second test fills
 * CreateLocationActivity, goes through SelectLocationOnMapActivity with a seeded geocoder place
 * and a simulated GPS fix, and checks the location the create contract returns.
 */
package app.contactfield

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.di2.TagFactory
import app.test.AppStartup.until
import app.test.SignIn
import cc.zenbefen.client.protocol.action.device.EditDeviceMetaFieldAction
import cc.zenbefen.client.protocol.action.organization.CreateOrgLocationAction
import cc.zenbefen.metafields.device.viewmodel.LocationMetaFieldViewModel
import cc.zenbefen.model.additional.User
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.metafields.LocationMetaField
import cc.zenbefen.model.core.organization.OrgLocation
import cc.zenbefen.service.ZenbefenService
import com.google.gson.JsonParser
import com.zenbefen.android.R
import dagger.hilt.android.internal.managers.ActivityComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import device.metafield.state.LocationMetaFieldState
import android.view.inputmethod.EditorInfo
import app.location.CreateLocationContract
import app.ui.binding10.SettingsLayoutBinding
import cc.zenbefen.orglocation.activity.CreateLocationActivity
import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.MotionEvent
import app.geo.result.GeocodingComponents
import app.geo.result.SearchResult
import app.geo.search.MapBoxGeocoder
import app.geo.search.PlaceType
import app.test.Views
import cc.zenbefen.orglocation.activity.SelectLocationOnMapActivity
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import org.junit.After
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ServiceController
import standin.cloud.CloudServer
import standin.cloud.Seed

/**
 * A device's location meta field, in the editor the meta-field fragment factory (TagFactory) makes
 * for it, under the real App signed in to the cloud server stand-in: the editor loads the
 * organization's locations, a location created for the organization joins them, and the location
 * picked from the list is saved on the server as the field's location.
 */
@RunWith(RobolectricTestRunner::class)
class LocationMetaFieldPickTest {

    /**
     * One server per test instance, started as the instance is constructed and closed in stop().
     */
    private val server = CloudServer.start(CloudServer.DEFAULT_PORT)
    /**
     * The demo user's password hash is built from PASSWORD and DEMO_EMAIL, the same pair
     * SignIn.run signs in with.
     */
    private val user = Seed.demo(server.store(), User.createPasswordHash(PASSWORD, Seed.DEMO_EMAIL))
    /**
     * Set only by the tests that sign in, so stop() checks isInitialized before destroying it.
     */
    private lateinit var service: ServiceController<ZenbefenService>

    /** A screen with the app's activity component, as the device screens that host the editors. */
    class Host : AppCompatActivity(), GeneratedComponentManager<Any> {
        // Gives the activity a Hilt ActivityComponentManager, which Hilt-injected fragments reach
        // through generatedComponent; lazy so it is made on first use rather than during
        // construction.
        private val components by lazy { ActivityComponentManager(this) }

        override fun generatedComponent(): Any = components.generatedComponent()

        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate so that views inflate with AppTheme.
            setTheme(R.style.AppTheme)
            super.onCreate(savedInstanceState)
        }
    }

    /** Hosts one editor and sends each change it reports for the device. */
    class EditorHost : Fragment(), MetaFieldFragment.MetaFieldEditListener {
        /**
         * A no-op until the test sets it, so changes reported earlier are dropped.
         */
        var send: (MetaField) -> Unit = {}

        /**
         * The container gets a generated id so the editor can be added into it as a child
         * fragment.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
            FrameLayout(inflater.context).apply { id = View.generateViewId() }

        override fun onMetaFieldChanged(metaField: MetaField) = send(metaField)

        override fun onMetaFieldError(metaField: MetaField, message: String) {}
    }

    @After
    fun stop() {
        if (::service.isInitialized) {
            service.destroy()
        }
        server.close()
    }

    @Test
    fun aPickedLocationIsSavedOnTheServer() {
        val store = server.store()
        // The store is read and changed under its own lock, as storedField does; the field starts
        // with id 8 and orgLocationId 0.
        val deviceId = synchronized(store) {
            val device = store.devices(user).first()
            device.add("metaFields", JsonParser.parseString("""[{"id":8,"type":"Location","name":"Site","orgLocationId":0}]"""))
            device.get("id").asInt
        }
        // The signed-in service's client sends the test's actions to the server.
        service = SignIn.run(Seed.DEMO_EMAIL, PASSWORD)
        val client = service.get().client

        val activity = Robolectric.buildActivity(Host::class.java).setup().get()
        val host = EditorHost()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        // send is set before the editor is added, so the editor's first reported change already
        // goes to the server.
        host.send = { client.onServerAction(EditDeviceMetaFieldAction(deviceId, it)) }
        val field = LocationMetaField(8).apply { name = "Site" }
        // The cast fails if the factory hands back any other fragment for a location field.
        val editor = TagFactory().createTagIndex().createDeviceMetaFieldFragment(field, true, deviceId) as LocationMetaFieldFragment
        host.childFragmentManager.beginTransaction().add(host.requireView().id, editor).commitNow()

        // Same owner and same class, so this returns the editor's own view model instance.
        val locations = ViewModelProvider(editor)[LocationMetaFieldViewModel::class.java]
        until { locations.locationsLiveData.value is LocationMetaFieldState.Loaded }
        // The location is created through the same client; the editor's list has to pick it up on
        // its own.
        client.onServerAction(CreateOrgLocationAction(OrgLocation().apply { name = "Main office"; street = "1 Main St" }))
        var created: OrgLocation? = null
        // The message lambda puts the current state into the failure text if the wait runs out.
        until({ "locations " + locations.locationsLiveData.value }) {
            created = (locations.locationsLiveData.value as? LocationMetaFieldState.Loaded)?.locations
                ?.firstOrNull { it.name == "Main office" }
            created != null
        }

        // the list picker hands the picked location's id to the editor
        editor.onCountrySelected("OrgLocationPicker", 0, created!!.id.toString())

        // Polls the server's copy of the field until its orgLocationId equals the created
        // location's id.
        until({ "stored " + storedField(deviceId) }) {
            storedField(deviceId)?.get("orgLocationId")?.asInt == created!!.id
        }
    }

    @Test
    fun aLocationIsCreatedForTheOrganization() {
        service = SignIn.run(Seed.DEMO_EMAIL, PASSWORD)
        // as the editor's picker opens the create screen (LocationPicker)
        val contract = CreateLocationContract()
        // The create screen opens from the contract's intent with no input, as the picker opens
        // it.
        val screen = Robolectric.buildActivity(CreateLocationActivity::class.java,
            contract.createIntent(RuntimeEnvironment.getApplication(), null)).setup().get()
        // The form binds to the first child of the activity's content view.
        val form = SettingsLayoutBinding.bind(screen.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))

        // Entering a name and pressing Done is what makes the picker layout show.
        form.minInput.setText("Main office")
        form.minInput.editText.onEditorAction(EditorInfo.IME_ACTION_DONE)
        until { form.pickerLayout.visibility == View.VISIBLE }

        // the map button opens the map picker; the user drags the map and confirms the address found there
        MapBoxGeocoder.addPlace(SearchResult("address.1", "1 Main St", Point.fromLngLat(13.4, 52.5),
            listOf(PlaceType.ADDRESS), GeocodingComponents("1", "Main St", place = "Springfield")))
        // the phone's last fix, where the picker's map opens
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // The map picker must open on this fix, checked to within 1e-6 of latitude 52.51 below.
        shadowOf(screen.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.51; longitude = 13.41; time = 1 })
        // The save button starts the map picker for a result; its intent is captured and the
        // picker built from it.
        form.saveButton.performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult.intent
        val picker = Robolectric.buildActivity(SelectLocationOnMapActivity::class.java, pick).setup().get()
        val map = Views.find(picker.window.decorView) { it is MapView } as MapView
        // The camera is read only once the map's style has loaded.
        until { map.getMapboxMap().getStyle() != null }
        val opened = map.getMapboxMap().cameraState.center
        assertEquals(52.51, opened.latitude(), 1e-6)
        // Moves the map 120 px right and 80 px up from its centre.
        drag(map, 120f, -80f)
        val confirm = picker.findViewById<android.widget.Button>(R.id.detail_layout_close_button)!!
        assertEquals("Select location", confirm.text.toString())
        // The confirm button may start disabled and is clicked only once it is enabled.
        until { confirm.isEnabled }
        confirm.performClick()
        // The centre read after confirming is the point the created location must carry.
        val center = map.getMapboxMap().cameraState.center
        // Robolectric hands the picker's result code and intent to the create screen here, as the
        // system would on return.
        shadowOf(screen).receiveResult(pick, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        form.actionButton.performClick()
        until { screen.isFinishing }

        // The name comes from the form, the street and city from the seeded geocoder place, and
        // the coordinates must equal the map centre once converted to Float.
        val created = contract.parseResult(shadowOf(screen).resultCode, shadowOf(screen).resultIntent)!!
        assertEquals("Main office", created.name)
        assertEquals("1 Main St", created.street)
        assertEquals("Springfield", created.city)
        assertEquals(center.latitude().toFloat(), created.latitude, 0f)
        assertEquals(center.longitude().toFloat(), created.longitude, 0f)
    }

    /** A finger's drag across the map. */
    private fun drag(map: View, dx: Float, dy: Float) {
        // The drag starts at the view's centre, with events at 0, 10 and 20 ms of event time.
        val x = map.width / 2f
        val y = map.height / 2f
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0))
        map.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0))
    }

    /**
     * Returns null when the device has no metaFields array; first throws if the device is not in
     * the store.
     */
    private fun storedField(deviceId: Int) = synchronized(server.store()) {
        server.store().devices(user).first { it.get("id").asInt == deviceId }
            .getAsJsonArray("metaFields")?.get(0)?.asJsonObject
    }

    companion object {
        /**
         * Shared by Seed.demo and SignIn.run so the stored hash and the sign-in agree.
         */
        const val PASSWORD = "secret"
    }
}
