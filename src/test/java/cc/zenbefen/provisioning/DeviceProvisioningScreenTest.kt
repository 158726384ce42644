/*
 * Runs DeviceProvisioningActivity under Robolectric against a local CloudServer and a simulated
 * board, then checks what the board received and what the cloud recorded. phone() prepares the
 * shadowed system services: permissions, location, Wi-Fi, the DHCP gateway and an internet-capable
 * active network. A board is then exposed either as an open access point with an HTTP API
 * (accessPoint) or as a Bluetooth LE advertiser. signIn starts the app's service and waits for the
 * demo account's organization, and each test then adds a device to the store for its id and token
 * before building the activity. The helpers shown, click, list and binding reach fragments nested
 * under dialogs and their private view bindings by reflection, so every step taps the same buttons
 * a user would.
 */
package cc.zenbefen.provisioning

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult as BleScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.NetworkCapabilities
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.net.wifi.WifiSsid
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.provisioning.fragment.HardwareSelectFragment
import app.provisioning.fragment.ProvisioningErrorFragment
import app.provisioning.fragment.ProvisioningStartFragment
import app.provisioning.fragment.ProvisioningSuccessFragment
import app.provisioning.fragment.WiFiNetworkSetupFragment
import app.provisioning.requirements.SettingsRequirementFragment
import app.provisioning3.DeviceData
import app.provisioning3.DeviceProvisioningContract
import app.test.AppStartup
import app.test.AppStartup.until
import app.websocket.SignInData
import cc.zenbefen.model.additional.User
import cc.zenbefen.provisioning.activity.DeviceProvisioningActivity
import cc.zenbefen.service.ZenbefenService
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowScanResult
import standin.cloud.CloudServer
import standin.cloud.Seed
import standin.cloud.Store
import standin.device.BleBoardStandIn
import standin.device.HardwareStandIn
import themes.Strings

/**
 * Adding a device through the provisioning screen that the add-device chooser opens (with the new
 * device's id and token from the cloud), signed in to the cloud server stand-in: start, look for
 * the board, join its access point, type the home network; the board gets the credentials and the
 * token, comes online on the cloud, and the screen ends on the new device.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceProvisioningScreenTest {

    /**
     * JUnit builds a new instance for each test method, so each test starts its own server on the
     * fixed DEFAULT_PORT, and stop must close it before the next test binds that port.
     */
    private val server = CloudServer.start(CloudServer.DEFAULT_PORT)
    /**
     * Every read and write of the store in this class synchronizes on the store object itself.
     */
    private val user: Store.User = synchronized(server.store()) {
        Seed.demo(server.store(), User.createPasswordHash(PASSWORD, Seed.DEMO_EMAIL)).also {
            // The template's templateId TMPL07 is the same tmpl_id that both the HTTP board and
            // the Bluetooth board report.
            server.store().addTemplate(JsonParser.parseString(
                "{\"productId\":7,\"name\":\"Sensor\",\"templateId\":\"TMPL07\",\"iconName\":\"plug\"}").asJsonObject)
        }
    }
    /**
     * Set by signIn; stop checks isInitialized so that a test failing before sign-in still tears
     * down.
     */
    private lateinit var service: ServiceController<ZenbefenService>
    /**
     * Only the access-point tests start an HTTP board; the Bluetooth and location tests leave this
     * null.
     */
    private var board: HardwareStandIn? = null

    @After
    fun stop() {
        // Shut down in the order board, app service, cloud server.
        board?.close()
        if (::service.isInitialized) {
            service.destroy()
        }
        server.close()
    }

    @Test
    fun aBoardJoinsTheHomeNetworkAndComesOnlineAsTheNewDevice() {
        val app = phone()
        // The board's HTTP API is started before sign-in and before the activity exists, so it is
        // already answering when the screen looks for it.
        board = accessPoint(app, "Zenbefen")
        signIn(app)
        // what the chooser got from the cloud for the device to come (its provision token)
        val device = synchronized(server.store()) { server.store().addDevice(user, "New device", 0, null) }
        val id = device.get("id").asInt
        val token = device.get("token").asString

        val activity = Robolectric.buildActivity(DeviceProvisioningActivity::class.java,
            DeviceProvisioningContract().createIntent(app, DeviceData(id, token, 0, true))).setup().get()
        joinTheAccessPoint(activity, app)
        typeTheHomeNetwork(activity)

        // Waiting for the success screen first ensures the board has received its config before
        // configs() is read.
        shown<ProvisioningSuccessFragment>(activity)
        // The first config posted to the board: ssid and pass carry the typed home network, and
        // zenbefen carries the device's token.
        val sent = board!!.configs()[0]
        assertEquals("Home", sent["ssid"])
        assertEquals("secret", sent["pass"])
        assertEquals(token, sent["zenbefen"])
        // ONLINE can only come from the board calling server::deviceOnline, which accessPoint
        // passed to it.
        assertEquals("ONLINE", synchronized(server.store()) {
            server.store().devices(user).first { it.get("id").asInt == id }.get("status").asString
        })
    }

    @Test
    fun theBoardListCanBeRefreshedOnceABoardIsListed() {
        val app = phone()
        // the list is empty when the scan starts: the board is found over Bluetooth later
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setScanResults(emptyList())
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON)
        // The remote device's name is set so the injected scan result carries a board name.
        shadowOf(adapter.getRemoteDevice(BLE_ADDRESS)).setName("Zenbefen-A1B2")
        signIn(app)
        val device = synchronized(server.store()) { server.store().addDevice(user, "New device", 0, null) }

        val activity = Robolectric.buildActivity(DeviceProvisioningActivity::class.java, DeviceProvisioningContract().createIntent(app,
            DeviceData(device.get("id").asInt, device.get("token").asString, 0, true))).setup().get()
        click(shown<ProvisioningStartFragment>(activity), "firstButton")
        click(shown<HardwareSelectFragment>(activity), "firstButton")
        val scan = shown<provisioning.scan2.HardwareScanFragment>(activity)
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        // The fragment registers its LE scan callback asynchronously, so results are delivered
        // only after it appears.
        until { scanner.scanCallbacks.isNotEmpty() }
        // toList copies the callbacks, so a callback that stops or restarts the scan while
        // handling the result does not change the collection being iterated.
        scanner.scanCallbacks.toList().forEach {
            // The scan result has the remote device, no scan record, an RSSI of -40 and a zero
            // timestamp.
            it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, BleScanResult(adapter.getRemoteDevice(BLE_ADDRESS), null, -40, 0))
        }
        until { list(scan).childCount > 0 }
        // Pull-to-refresh is expected to be enabled once at least one board row exists.
        assertTrue((binding(scan).javaClass.getField("swipeRefresh").get(binding(scan)) as View).isEnabled)
    }

    @Test
    fun aBoardOfAnotherVendorIsRefusedWithItsMessage() {
        val app = phone()
        // The board reports the vendor "Other" instead of the one the first test uses, so the
        // screen should refuse it after joining.
        board = accessPoint(app, "Other")
        signIn(app)
        val device = synchronized(server.store()) { server.store().addDevice(user, "New device", 0, null) }

        val activity = Robolectric.buildActivity(DeviceProvisioningActivity::class.java, DeviceProvisioningContract().createIntent(app,
            DeviceData(device.get("id").asInt, device.get("token").asString, 0, true))).setup().get()
        joinTheAccessPoint(activity, app)

        val refused = shown<ProvisioningErrorFragment>(activity)
        // The error text may render after the fragment resumes, so the test waits for it; the
        // first lambda gives the texts found so far as the wait's message.
        until({ texts(refused.requireView()).toString() }) {
            texts(refused.requireView()).contains(app.getString(Strings.configurationErrorMessage))
        }
        // The refusal happens before any network credentials are posted to the board.
        assertTrue(board!!.configs().isEmpty())
    }

    @Test
    fun aBoardFoundOverBluetoothJoinsTheHomeNetwork() {
        val app = phone()
        // no access point in the air: the board is found by its Bluetooth service
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setScanResults(emptyList())
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON)
        // The Bluetooth board advertises at BLE_ADDRESS with its info object (tmpl_id TMPL07), one
        // wifi interface, the shared NETWORKS list and the same online callback to the cloud.
        val ble = BleBoardStandIn.advertise(adapter, BLE_ADDRESS, JsonParser.parseString(
            "{\"vendor\":\"Zenbefen\",\"tmpl_id\":\"TMPL07\",\"fw_ver\":\"1.0.0\",\"name\":\"Zenbefen-A1B2\"}").asJsonObject,
            JsonParser.parseString("[{\"name\":\"wifi\",\"mac\":\"AA:BB:CC:DD:EE:FF\",\"scan\":1}]").asJsonArray,
            JsonParser.parseString(NETWORKS).asJsonArray, server::deviceOnline)
        shadowOf(adapter.getRemoteDevice(BLE_ADDRESS)).setName("Zenbefen-A1B2")
        signIn(app)
        val device = synchronized(server.store()) { server.store().addDevice(user, "New device", 0, null) }
        val token = device.get("token").asString

        val activity = Robolectric.buildActivity(DeviceProvisioningActivity::class.java, DeviceProvisioningContract().createIntent(app,
            DeviceData(device.get("id").asInt, token, 0, true))).setup().get()
        click(shown<ProvisioningStartFragment>(activity), "firstButton")
        click(shown<HardwareSelectFragment>(activity), "firstButton")
        val scan = shown<provisioning.scan2.HardwareScanFragment>(activity)
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        until { scanner.scanCallbacks.isNotEmpty() }
        scanner.scanCallbacks.toList().forEach {
            it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, BleScanResult(adapter.getRemoteDevice(BLE_ADDRESS), null, -40, 0))
        }
        until { list(scan).childCount > 0 }
        // Picking the listed Bluetooth board leads straight to the home-network form, with no
        // access-point join step.
        list(scan).getChildAt(0).performClick()
        typeTheHomeNetwork(activity)

        shown<ProvisioningSuccessFragment>(activity)
        // The Bluetooth board's configs are JSON objects, so the values are read with asString.
        assertEquals("Home", ble.configs()[0].get("ssid").asString)
        assertEquals(token, ble.configs()[0].get("zenbefen").asString)
    }

    /** Location switched off: its requirement's button opens the system's location settings. */
    @Test
    fun theLocationRequirementOpensTheLocationSettings() {
        val app = phone()
        // This overrides the enabled location set by phone(), so the location requirement is shown
        // first instead of the start screen.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(false)
        signIn(app)
        val device = synchronized(server.store()) { server.store().addDevice(user, "New device", 0, null) }
        val activity = Robolectric.buildActivity(DeviceProvisioningActivity::class.java, DeviceProvisioningContract().createIntent(app,
            DeviceData(device.get("id").asInt, device.get("token").asString, 0, true))).setup().get()
        click(shown<SettingsRequirementFragment>(activity), "button")
        // The button starts an activity rather than a fragment, so the shadow's next started
        // intent is checked.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).nextStartedActivity?.action)
    }

    /** The board's open access point in the air, its HTTP API answering as the board of that vendor. */
    private fun accessPoint(app: android.app.Application, vendor: String): HardwareStandIn {
        // The capabilities "[ESS]" carry no security flag, so the access point appears open; the
        // SSID matches the ssid the HTTP board reports.
        val accessPoint = ShadowScanResult.newInstance("Zenbefen-A1B2", "AA:BB:CC:DD:EE:F0", "[ESS]", -40, 2412)
        // the name as Android 13 and later report it
        ScanResult::class.java.getMethod("setWifiSsid", WifiSsid::class.java)
            .invoke(accessPoint, WifiSsid.fromBytes("Zenbefen-A1B2".toByteArray()))
        // This becomes the only entry in the Wi-Fi scan results.
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setScanResults(listOf(accessPoint))
        // The HTTP board listens on DEFAULT_PORT, reports the given vendor, TMPL07 and the access
        // point's SSID, offers NETWORKS from its Wi-Fi scan, and calls server::deviceOnline once
        // provisioned.
        return HardwareStandIn.start(HardwareStandIn.DEFAULT_PORT, JsonParser.parseString(
            "{\"vendor\":\"" + vendor + "\",\"tmpl_id\":\"TMPL07\",\"fw_ver\":\"1.0.0\",\"fw_type\":\"esp\","
                + "\"ssid\":\"Zenbefen-A1B2\",\"mac\":\"AA:BB:CC:DD:EE:FF\",\"wifi_scan\":1}").asJsonObject,
            JsonParser.parseString(NETWORKS).asJsonArray, server::deviceOnline)
    }

    private fun signIn(app: android.app.Application) {
        service = AppStartup.run()
        // Signs in with the same PASSWORD that was hashed into the seeded user.
        service.get().client.onSignIn(SignInData(Seed.DEMO_EMAIL, PASSWORD, null, null))
        // A non-null organization on the account repository is used as the sign-in-complete
        // signal.
        until { (app as dc.BaseApplication).accountRepository.organization != null }
    }

    /** Start, look for the board, pick its access point; the system joins it as the screen asked. */
    private fun joinTheAccessPoint(activity: FragmentActivity, app: android.app.Application) {
        click(shown<ProvisioningStartFragment>(activity), "firstButton")
        click(shown<HardwareSelectFragment>(activity), "firstButton")
        val scan = shown<provisioning.scan2.HardwareScanFragment>(activity)
        // The first row is the only access point in the scan results.
        until { list(scan).childCount > 0 }
        // the access point's signal icon stands apart from its name
        assertTrue((list(scan).getChildAt(0) as TextView).compoundDrawablePadding > 0)
        list(scan).getChildAt(0).performClick()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Tapping the row makes the screen request the board's network; once a callback is
        // registered, each one is told that a network is available, standing in for the system
        // joining it.
        until { shadowOf(connectivity).networkCallbacks.isNotEmpty() }
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(100)) }
    }

    private fun typeTheHomeNetwork(activity: FragmentActivity) {
        val setup = shown<WiFiNetworkSetupFragment>(activity)
        // The form's fields may be added after the fragment resumes, so the test waits for at
        // least two.
        until { editTexts(setup.requireView()).size >= 2 }
        // typed, as the user types them
        editTexts(setup.requireView())[0].setText("Home")
        editTexts(setup.requireView())[1].setText("secret")
        click(setup, "firstButton")
    }

    /**
     * Collects texts depth first; buttons are TextViews, so their labels are included.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The phone: location and Wi-Fi on, permissions given; its Wi-Fi gateway is the
     * board, and its network reaches the internet (the cloud), as a phone's does when it starts
     * adding a device.
     */
    private fun phone(): android.app.Application {
        // Retrofit's callbacks on the main thread, as on a device
        AppStartup.retrofitOnMainThread()
        val app = RuntimeEnvironment.getApplication()
        // Every runtime permission the scan and Bluetooth paths may request is granted up front,
        // so no permission prompt interrupts the flow.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifi.setWifiEnabled(true)
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { gateway = 0x0100007f })
        val phoneNetworks = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The active network gains the internet capability, so the app treats the cloud as
        // reachable.
        shadowOf(phoneNetworks).setNetworkCapabilities(phoneNetworks.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        return app
    }

    /** The screen's fragment of that class once it is shown. */
    private inline fun <reified T : Fragment> shown(activity: FragmentActivity): T {
        var found: T? = null
        // The first lambda names every fragment present, including nested ones, as the message for
        // until.
        until({ "shown: " + all(activity.supportFragmentManager.fragments).map { it.javaClass.simpleName } }) {
            // Only a resumed fragment counts, so a fragment still being added or already leaving
            // is not returned.
            found = all(activity.supportFragmentManager.fragments).filterIsInstance<T>().firstOrNull { it.isResumed }
            found != null
        }
        return found!!
    }

    /** The fragments and, inside them, their child fragments (the dialogs host their steps). */
    private fun all(fragments: List<Fragment>): List<Fragment> =
        fragments.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }

    /** Clicks a button of the fragment's view binding, as the user taps it. */
    private fun click(fragment: Fragment, button: String) {
        (binding(fragment).javaClass.getField(button).get(binding(fragment)) as View).performClick()
    }

    /**
     * The scan fragment's binding exposes its list as the public field recyclerView.
     */
    private fun list(fragment: Fragment): RecyclerView = (binding(fragment).javaClass.getField("recyclerView").get(binding(fragment)) as RecyclerView)

    private fun binding(fragment: Fragment): Any =
        fragment.javaClass.getDeclaredField("binding").apply { isAccessible = true }.get(fragment)!!

    /**
     * Depth first, in child order, which fixes the field order typeTheHomeNetwork relies on.
     */
    private fun editTexts(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { editTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private companion object {
        /**
         * Used both for the seeded user's password hash and for signing in.
         */
        const val PASSWORD = "secret"
        /**
         * Shared by the adapter's remote device, the advertising board and the injected scan
         * results.
         */
        const val BLE_ADDRESS = "00:11:22:33:44:55"
        /**
         * The one network both boards report; its ssid is what typeTheHomeNetwork types.
         */
        const val NETWORKS = "[{\"ssid\":\"Home\",\"bssid\":\"11:22:33:44:55:66\",\"rssi\":-50,\"sec\":\"WPA2\"}]"
    }
}
