/*
 * Runs one long scenario through the app in Robolectric: sign-up from the signed-out launcher,
 * Wi-Fi provisioning against a HardwareStandIn board, the device dashboard, an automation, profile
 * and organization edits, sign-out and sign-in, the template canvas and an incoming push. Each
 * step takes the intent that the previous activity recorded, builds the next activity from it with
 * Robolectric and drives its views or fragment bindings. Effects are checked by reading the
 * server's store inside synchronized blocks on the store object. The board is started only once
 * the shell shows its empty device list, and stop closes it before the program start. Private
 * helpers find fragments through nested child managers and read fragment view bindings by
 * reflection.
 */
package cloud.zenbefen

import android.Manifest
import com.google.android.material.button.MaterialButton
import com.google.android.material.bottomnavigation.BottomNavigationView
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.DhcpInfo
import android.net.NetworkCapabilities
import android.net.Uri
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.net.wifi.WifiSsid
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PasswordFormBinding
import app.databinding.ProgressDialogBinding
import app.databinding.SettingsFormBinding
import app.provisioning.fragment.HardwareSelectFragment
import app.provisioning.fragment.ProvisioningStartFragment
import app.provisioning.fragment.ProvisioningSuccessFragment
import app.provisioning.fragment.WiFiNetworkSetupFragment
import app.res3.ViewIds
import app.resources5.ResourceIds
import app.start.ui.StartFragment
import app.test.AppStartup.until
import app.test.Views
import cc.zenbefen.login.activity.SignUpActivity
import cc.zenbefen.provisioning.activity.DeviceProvisioningActivity
import cc.zenbefen.shell.activity.MainActivity
import cc.zenbefen.profile.activity.ProfileActivity
import app.hilt.fragmentroot.MetaFieldFragment
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.databinding.PasswordInputBinding
import cc.zenbefen.login.activity.SignInActivity
import org.robolectric.shadows.ShadowDialog
import ui.login.SignInFragment
import android.os.Looper
import app.util.ZenbefenListAdapter
import cc.zenbefen.theme.list.widget.ZenbefenListItemTitleSubtitleSwitchLayout
import app.organization2.OrganizationNameEditFragment
import cc.zenbefen.organization.activity.OrganizationActivity
import android.app.NotificationManager
import android.os.Bundle
import cc.zenbefen.notifications.firebase.ZenbefenFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import app.menu.ActionIds
import cc.zenbefen.constructor.activity.TemplatesActivity
import cc.zenbefen.constructor.activity.WidgetListActivity
import cc.zenbefen.dashboard.EditableWidgetsDashboardLayout
import cc.zenbefen.model.core.enums.WidgetType
import app.automation.dialog.SelectAutomationTypeDialogFragment
import app.automation.ui.ConditionSelectorFragment
import automation.recipients.CreatePushAutomationActionFragment
import automation.view.SetupNameFragment
import cc.zenbefen.automation.CreateAutomationScreenTest
import cc.zenbefen.automation.activity.AutomationListActivity
import cc.zenbefen.automation.activity.CreateAutomationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowScanResult
import signup.SignUpFieldFragment
import signup.SignUpFragment3
import signup.SignUpFragment4
import signup.SignUpStepsFragment
import app.databinding.ProgressContainerBinding
import standin.device.HardwareStandIn
import java.time.Duration

/**
 * The whole program in one run, as a new user takes it from the launcher against the stand-ins:
 * sign up (which signs in), add a device over Wi-Fi, see it on its tile and dashboard, make an
 * automation on its value, and control it from the dashboard, which fires the automation on the server;
 * later, as a developer, edit its template on the widget canvas.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WholeProgramRunTest {

    /**
     * The Robolectric application, used to get system services and to grant permissions.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * lateinit because the test body creates it; stop checks isInitialized, since a failure before
     * the assignment leaves it unset.
     */
    private lateinit var start: ProgramStart
    /**
     * Null until the provisioning step starts the board, so stop closes it only if it was started.
     */
    private var board: HardwareStandIn? = null

    @After
    fun stop() {
        board?.close()
        // The board is closed first, then the program start, whose server received the board's
        // deviceOnline callback.
        if (::start.isInitialized) {
            start.close()
        }
    }

    @Test
    fun aNewUserRunsThroughTheProgram() {
        // The launcher, signed out, against the cloud stand-in, which knows the board's template
        // and whose app settings collect a job title.
        start = ProgramStart({
            // templateId TMPL07 matches tmpl_id in BOARD, and productId 7 is what the canvas step
            // later reads with templateOfProduct(7).
            it.addTemplate(JsonParser.parseString(SOCKET_TEMPLATE).asJsonObject)
            it.appSettings.addProperty("collectUserMetadata", true)
            // The single field, id 32 named Job title, is the one that sign-up shows as a step of
            // its own and that the profile later edits.
            it.appSettings.add("userMetaFields", JsonParser.parseString("[{\"id\":32,\"name\":\"Job title\"}]"))
            // Developer mode in the app's settings is on from the start; the account becomes a
            // developer only when the profile switch is turned on later.
            it.appSettings.addProperty("isDevMode", true)
        }, null)
        val launcher = start.launch(Duration.ofSeconds(1)) as FragmentActivity
        until({ "no start screen" }) { SignUpTest.fragment(launcher, StartFragment::class.java) != null }

        // Sign up: the start screen's sign-up button, the client form, then the mailed link.
        ProgressDialogBinding.bind(SignUpTest.fragment(launcher, StartFragment::class.java)!!.requireView()).secondaryButton.performClick()
        // The start screen only records the sign-up intent; SignUpActivity is built from that
        // intent.
        val signUp = Robolectric.buildActivity(SignUpActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        until({ "no client form" }) { SignUpTest.fragment(signUp, SignUpFragment3::class.java) != null }
        val form = SettingsFormBinding.bind(SignUpTest.fragment(signUp, SignUpFragment3::class.java)!!.requireView())
        // After EMAIL is typed into nameInput, the terms box is checked and backButton is tapped,
        // the screen must move on to SignUpFragment4.
        form.nameInput.getEditText().setText(EMAIL)
        form.termsCheckBox.isChecked = true
        form.backButton.performClick()
        until({ "not waiting for the mail" }) { SignUpTest.fragment(signUp, SignUpFragment4::class.java) != null }
        // The link that the store holds for the new user, built for the server's host, opens a
        // fresh SignUpActivity as an ACTION_VIEW intent. The store is read under its own lock.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(synchronized(start.server.store()) {
            start.server.store().user(EMAIL).signUpLink(start.server.host()) }))
        val linked = Robolectric.buildActivity(SignUpActivity::class.java, link).setup().get()
        until({ "no password step" }) { SignUpTest.fragment(linked, SignUpFieldFragment::class.java) != null }
        val password = PasswordFormBinding.bind(SignUpTest.fragment(linked, SignUpFieldFragment::class.java)!!.requireView())
        password.passwordInput.getEditText().setText(PASSWORD)
        password.backButton.performClick()
        // The account field that the app's settings collect comes as a step of its own, gone on from with Next.
        until({ "no account field step" }) { SignUpTest.fragment(linked, SignUpStepsFragment::class.java) != null }
        val step = SignUpTest.fragment(linked, SignUpStepsFragment::class.java)!!.requireView()
        // Every EditText in the step gets Tester, however many fields the settings collect.
        editTexts(step).forEach { it.setText("Tester") }
        ProgressContainerBinding.bind(step).actionButton.performClick()
        // Sign-up is done when the linked activity records another start; peek leaves that intent
        // in place for the next line to take.
        until({ "not signed up" }) { shadowOf(linked).peekNextStartedActivity() != null }

        // Signed in by the sign-up: the shell it starts shows the new user's empty device list.
        val shellIntent = shadowOf(linked).nextStartedActivity
        assertEquals(MainActivity::class.java.name, shellIntent.component!!.className)
        val shell = Robolectric.buildActivity(MainActivity::class.java, shellIntent).setup().get()
        // The title is read from resources, so the check matches whatever text the string resource
        // holds.
        val addDevice = shell.getString(ResourceIds.addDeviceTitle)
        until({ ProgramStart.texts(shell).toString() }) { ProgramStart.texts(shell).contains(addDevice) }

        // Add a device over Wi-Fi: the getting-started tile, the chooser's Wi-Fi way, the board's access point.
        phone()
        // The board listens on DEFAULT_PORT with the BOARD info and the NETWORKS scan list;
        // start.server::deviceOnline is the callback it gets, and after provisioning the stored
        // device must be ONLINE.
        board = HardwareStandIn.start(HardwareStandIn.DEFAULT_PORT, JsonParser.parseString(BOARD).asJsonObject,
            JsonParser.parseString(NETWORKS).asJsonArray, start.server::deviceOnline)
        row(shell, addDevice).performClick()
        until({ "no chooser" }) { shell.supportFragmentManager.findFragmentByTag("deviceCreate") != null }
        val options = (shell.supportFragmentManager.findFragmentByTag("deviceCreate") as DialogFragment)
            .requireView().findViewById<RecyclerView>(ViewIds.recycler_view)!!
        // The chooser's list is measured and laid out by hand, exactly 1080 px wide and at most
        // 1920 px tall, so that it creates its rows and getChildAt(0) is not null.
        options.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        options.layout(0, 0, 1080, 1920)
        options.getChildAt(0).performClick()
        // The add-device screen, past any other screen the shell started before it
        var found: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // Each check drains the shell's for-result intents until it reaches
        // DeviceProvisioningActivity. generateSequence stops at the first null, and any other
        // intents drained on the way are dropped.
        until({ ProgramStart.texts(shell).toString() }) {
            found = generateSequence { shadowOf(shell).nextStartedActivityForResult }
                .firstOrNull { it.intent.component?.className == DeviceProvisioningActivity::class.java.name }
            found != null
        }
        // The asked intent is kept because receiveResult has to be given the same intent the shell
        // started with.
        val asked = found!!
        val provisioning = Robolectric.buildActivity(DeviceProvisioningActivity::class.java, asked.intent).setup().get()
        // click taps a button by its field name on the fragment's binding, so these steps follow
        // the binding field names.
        click(shown<ProvisioningStartFragment>(provisioning), "firstButton")
        click(shown<HardwareSelectFragment>(provisioning), "firstButton")
        val scan = shown<provisioning.scan2.HardwareScanFragment>(provisioning)
        // The scan list must have at least one row before its first row is tapped.
        until { list(scan).childCount > 0 }
        list(scan).getChildAt(0).performClick()
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        until { shadowOf(connectivity).networkCallbacks.isNotEmpty() }
        // Every registered network callback is told that a network is available, as if the phone
        // had joined the board's access point.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(100)) }
        val setup = shown<WiFiNetworkSetupFragment>(provisioning)
        // The form needs at least two fields: the first gets Home, the SSID listed in NETWORKS,
        // and the second gets the Wi-Fi password.
        until { editTexts(setup.requireView()).size >= 2 }
        editTexts(setup.requireView())[0].setText("Home")
        editTexts(setup.requireView())[1].setText("secret")
        click(setup, "firstButton")
        click(shown<ProvisioningSuccessFragment>(provisioning), "secondButton")
        until({ "provisioning still open" }) { provisioning.isFinishing }
        // Robolectric does not deliver activity results on its own, so the provisioning activity's
        // result code and intent are handed to the shell against the intent it asked with.
        shadowOf(shell).receiveResult(asked.intent, shadowOf(provisioning).resultCode, shadowOf(provisioning).resultIntent)
        val device: JsonObject = synchronized(start.server.store()) {
            // single() fails unless the new user has exactly one device in the store.
            start.server.store().devices(start.server.store().user(EMAIL)).single() }
        assertEquals("ONLINE", device.get("status").asString)
        val deviceId = device.get("id").asInt

        // See it: the device list shows the new device; a tap on its tile opens its dashboard with the template's widget.
        val name = device.get("name").asString
        // The device's name is read from the store, so the test follows whatever name the server
        // gave it.
        until({ ProgramStart.texts(shell).toString() }) { named(shell, name) != null }
        DeviceDashboardTest.clickable(named(shell, name)).performClick()
        until({ ProgramStart.texts(shell).toString() }) {
            // dashboard returns null until the dashboard is shown, and ?.let turns that into null,
            // so the wait goes on.
            DeviceDashboardTest.dashboard(shell.window.decorView)?.let { DeviceDashboardTest.find(it, "Power") } != null
        }

        // An automation that fires from a value, made through the wizard: the device list's automations action opens the
        // automation list, whose add button's data stream rule takes the socket's power switched on and sends a push.
        until({ ProgramStart.texts(shell).toString() }) { shell.findViewById<View>(com.zenbefen.android.R.id.action_automations) != null }
        shell.findViewById<View>(com.zenbefen.android.R.id.action_automations)!!.performClick()
        // The automation list is built from the intent the shell started for a result.
        val automations = Robolectric.buildActivity(AutomationListActivity::class.java,
            shadowOf(shell).nextStartedActivityForResult.intent).setup()
        val list = automations.get()
        // The new user has none: the empty list's add button opens the rule types.
        until({ ProgramStart.texts(list).toString() }) { Views.find(list.window.decorView) { it is MaterialButton && it.isShown } != null }
        // The first shown MaterialButton on the empty list is taken as its add button.
        Views.find(list.window.decorView) { it is MaterialButton && it.isShown }.performClick()
        val kinds = shown<SelectAutomationTypeDialogFragment>(list)
        until({ "no sheet" }) { kinds.dialog != null }
        CreateAutomationScreenTest.click(kinds.requireDialog().window!!.decorView, list.getString(ResourceIds.ruleDataStreamTitle))
        until({ "no wizard" }) { shadowOf(list).peekNextStartedActivity() != null }
        // The sheet's rule-type tap records the wizard's intent, and the controller is kept so it
        // can be ended after the automation is saved.
        val wizard = Robolectric.buildActivity(CreateAutomationActivity::class.java, shadowOf(list).nextStartedActivity).setup()
        val steps = wizard.get().window.decorView
        // The wizard's first steps pick the device by its stored name, then its Power stream.
        CreateAutomationScreenTest.click(steps, name)
        CreateAutomationScreenTest.click(steps, "Power")
        val condition = shown<ConditionSelectorFragment>(wizard.get())
        val conditions = Views.find(condition.requireView()) { it is RecyclerView } as RecyclerView
        // Row 1, the second row, is the condition used, so the wait needs more than one row before
        // getChildAt(1) is taken.
        until({ "no conditions" }) { conditions.childCount > 1 }
        conditions.getChildAt(1).performClick()
        CreateAutomationScreenTest.click(condition.requireView(), wizard.get().getString(ResourceIds.actionTitle))
        CreateAutomationScreenTest.addAction(wizard.get(), ResourceIds.pushTitle)
        val pushForm = shown<CreatePushAutomationActionFragment>(wizard.get()).requireView()
        // Socket is typed into the push form; the event logged later and the push bundle's title
        // use the same text.
        CreateAutomationScreenTest.setTexts(pushForm, "Socket")
        CreateAutomationScreenTest.click(pushForm, wizard.get().getString(ResourceIds.actionLabel))
        CreateAutomationScreenTest.click(steps, wizard.get().getString(ResourceIds.action_save))
        val naming = shown<SetupNameFragment>(wizard.get()).requireView()
        until({ "no name field" }) { editTexts(naming).isNotEmpty() }
        editTexts(naming).forEach { it.setText("Socket on") }
        CreateAutomationScreenTest.click(naming, wizard.get().getString(ResourceIds.automationCreateAction))
        // A finished wizard is not enough: the store must also hold an automation named Socket on.
        until({ "wizard still open" }) { wizard.get().isFinishing }
        until({ "not created" }) { synchronized(start.server.store()) {
            start.server.store().automations(start.server.store().user(EMAIL)).any { it.get("name").asString == "Socket on" } } }
        // These controllers are not known to stop, so they are ended here once the automation
        // exists.
        wizard.pause().stop().destroy()
        automations.pause().stop().destroy()

        // Control it: the dashboard's power button writes the value; the server runs the automation, which logs its push.
        val dashboard = DeviceDashboardTest.dashboard(shell.window.decorView)!!
        // The first MaterialButton in the dashboard is taken as the template's BUTTON widget.
        Views.find(dashboard) { it is MaterialButton }.performClick()
        val store = start.server.store()
        // One press must set the store's value for this device at 'v' and 0 to "1"; the current
        // value is part of the failure message.
        until({ "value " + synchronized(store) { store.value(deviceId, 'v', 0) } }) {
            synchronized(store) { store.value(deviceId, 'v', 0) == "1" }
        }
        // The server running the automation shows up as a logged event named Socket for the user.
        until({ "no push logged" }) {
            synchronized(store) { store.logEvents(store.user(EMAIL), 0, Long.MAX_VALUE).any { it.get("name").asString == "Socket" } }
        }

        // Read the timeline: the shell's notifications tab lists the automation's event.
        val tabs = shell.findViewById<BottomNavigationView>(com.zenbefen.android.R.id.bottom_bar)!!
        val notifications = shell.getString(ResourceIds.notificationTitle)
        // The notifications tab is found by its title instead of by id. The failure message lists
        // every tab title, and contentEquals compares the item's CharSequence title with the
        // string.
        until({ "tabs " + (0 until tabs.menu.size()).map { tabs.menu.getItem(it).title } }) {
            (0 until tabs.menu.size()).any { notifications.contentEquals(tabs.menu.getItem(it).title) }
        }
        (0 until tabs.menu.size()).map { tabs.menu.getItem(it) }.filter { notifications.contentEquals(it.title) }
            .forEach { tabs.findViewById<View>(it.itemId)!!.performClick() }
        // The timeline counts as shown once a Socket text appears in the shell.
        until({ ProgramStart.texts(shell).toString() }) { ProgramStart.texts(shell).contains("Socket") }

        // Change the profile: the side menu's first item opens it; its account field, edited, is saved on leaving.
        LauncherTest.tap(LauncherTest.menuItem(shell, shell.getString(ResourceIds.settingsMenuTitle)))
        // The side menu's settings item starts ProfileActivity for a result, and the activity is
        // built from that intent.
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, shadowOf(shell).nextStartedActivityForResult.intent).setup()
        until({ ProgramStart.texts(profile.get()).toString() }) { ProgramStart.texts(profile.get()).contains("Job title") }
        LauncherTest.tap(row(profile.get(), "Job title"))
        val field = SignUpTest.fragment(profile.get(), MetaFieldFragment::class.java)!!.requireView()
        editTexts(field)[0].setText("Engineer")
        // Save is found by its text, because the field's view has no other handle used here.
        LauncherTest.tap(Views.find(field) { it is TextView && "Save".contentEquals(it.text) })
        // Its developer mode switch (the app's settings offer it in a personal organization), turned on, is saved at once.
        val items = Views.find(profile.get().window.decorView) { it is RecyclerView && it.adapter is ZenbefenListAdapter } as RecyclerView
        // The list is scrolled to its last row and the looper idled, so the switch row near the
        // end is laid out before it is searched for.
        items.scrollToPosition(items.adapter!!.itemCount - 1)
        shadowOf(Looper.getMainLooper()).idle()
        val developer = Views.find(items) { it is ZenbefenListItemTitleSubtitleSwitchLayout } as ZenbefenListItemTitleSubtitleSwitchLayout
        // The switch is tapped only once it is enabled.
        until({ "developer mode not offered" }) { developer.isEnabled }
        developer.performClick()
        // The developer flag must reach the store before the profile is paused, which shows that
        // the switch saves on its own.
        until({ "not a developer" }) { synchronized(store) { store.user(EMAIL).account.get("isDev")?.asBoolean == true } }
        // Pausing the profile counts as leaving it; the title Engineer is checked only after this.
        profile.pause()
        until({ "profile not saved" }) { synchronized(store) { store.user(EMAIL).account.get("title")?.asString == "Engineer" } }

        // Log out: the side menu's last item, confirmed; the shell shows the start screen.
        LauncherTest.tap(LauncherTest.menuItem(shell, shell.getString(ResourceIds.logoutTitle)))
        // The confirmation is taken as the latest dialog Robolectric saw, which must be an
        // AlertDialog.
        until({ "no confirmation" }) { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        until({ ProgramStart.texts(shell).toString() }) { SignUpTest.fragment(shell, StartFragment::class.java) != null }

        // Sign in again from the start screen: the new shell shows the user's device.
        while (shadowOf(shell).nextStartedActivity != null) Unit
        // The loop above drains every intent the shell recorded, so the next intent read is the
        // one this tap starts.
        LauncherTest.tap(ProgressDialogBinding.bind(SignUpTest.fragment(shell, StartFragment::class.java)!!.requireView()).actionButton)
        val signIn = Robolectric.buildActivity(SignInActivity::class.java, shadowOf(shell).nextStartedActivity).setup().get()
        val credentials = PasswordInputBinding.bind(SignUpTest.fragment(signIn, SignInFragment::class.java)!!.requireView())
        // The same EMAIL and PASSWORD used in sign-up are entered in the sign-in form.
        credentials.textInput.setText(EMAIL)
        credentials.passwordInput.getEditText().setText(PASSWORD)
        LauncherTest.tap(credentials.secondaryButton)
        until({ "not signed in" }) { shadowOf(signIn).peekNextStartedActivity() != null }
        // A new MainActivity is built from the sign-in's intent, and from here on it is used
        // instead of the old shell.
        val again = Robolectric.buildActivity(MainActivity::class.java, shadowOf(signIn).nextStartedActivity).setup().get()
        until({ ProgramStart.texts(again).toString() }) { named(again, name) != null }

        // Edit its template (a developer now): the device list's developer-mode action opens the template list, the
        // device's template opens on the widget canvas, and a widget picked in its widget menu is kept by the stand-in.
        until({ ProgramStart.texts(again).toString() }) { again.findViewById<View>(ActionIds.developerMode)?.isShown == true }
        // The action is waited for until shown because it needs the account's developer flag set
        // in the profile step.
        again.findViewById<View>(ActionIds.developerMode)!!.performClick()
        val templates = Robolectric.buildActivity(TemplatesActivity::class.java, shadowOf(again).nextStartedActivity).setup()
        until({ ProgramStart.texts(templates.get()).toString() }) { ProgramStart.texts(templates.get()).contains("Socket") }
        DeviceDashboardTest.clickable(DeviceDashboardTest.find(templates.get().window.decorView, "Socket")).performClick()
        val canvas = Robolectric.buildActivity(WidgetListActivity::class.java, shadowOf(templates.get()).nextStartedActivity).setup()
        // The lambda finds the canvas layout again on each call, so every wait sees the view as it
        // is at that moment.
        val widgets = { Views.find(canvas.get().window.decorView) { it is EditableWidgetsDashboardLayout } as EditableWidgetsDashboardLayout? }
        // The canvas starts with the template's single widget; after LED is picked there must be
        // two, and the store's template for product 7 must contain LED.
        until({ "no canvas" }) { widgets()?.currentTabWidgetsCount == 1 }
        canvas.get().onWidgetTypeSelected(WidgetType.LED)
        until({ "not placed" }) { widgets()!!.currentTabWidgetsCount == 2 }
        until({ "not kept" }) { synchronized(store) { store.templateOfProduct(7).toString().contains("\"LED\"") } }
        canvas.pause().stop().destroy()
        templates.pause().stop().destroy()

        // Rename the organization: the side menu's row with its name (a developer's) opens it; its name row's editor saves on leaving.
        val orgId = synchronized(store) { store.user(EMAIL).orgId() }
        // The organization's current name is read from the store, then used to find both its side
        // menu row and its name row.
        val orgName = synchronized(store) { store.organization(orgId).get("name").asString }
        LauncherTest.tap(LauncherTest.menuItem(again, orgName))
        val organization = Robolectric.buildActivity(OrganizationActivity::class.java, shadowOf(again).nextStartedActivity).setup()
        until({ ProgramStart.texts(organization.get()).toString() }) { ProgramStart.texts(organization.get()).contains(orgName) }
        LauncherTest.tap(row(organization.get(), orgName))
        val nameEdit = SignUpTest.fragment(organization.get(), OrganizationNameEditFragment::class.java)!!.requireView()
        editTexts(nameEdit)[0].setText("Bob's lab")
        LauncherTest.tap(Views.find(nameEdit) { it is TextView && "Save".contentEquals(it.text) })
        // Pausing the organization screen counts as leaving it; only after that must the store
        // hold the new name.
        organization.pause()
        until({ "organization not renamed" }) { synchronized(store) { store.organization(orgId).get("name").asString == "Bob's lab" } }
        // The side menu must also show the new name, not only the store.
        until({ "the side menu keeps the old name" }) { LauncherTest.menuItem(again, "Bob's lab") != null }

        // The automation's push arriving while the shell is in front: the shell shows it in its dialog, not as a system notification.
        val automationId = synchronized(store) { store.automations(store.user(EMAIL)).single().get("id").asString }
        // The data bundle carries mode AUTOMATION, the created automation's id and the
        // organization id as a string, matching what the store holds.
        val push = Bundle().apply {
            putString("title", "Socket"); putString("message", "The socket is on"); putString("mode", "AUTOMATION")
            putString("automationId", automationId); putString("orgId", orgId.toString())
        }
        // The messaging service is built and created through Robolectric, and the message is
        // handed straight to onMessageReceived.
        Robolectric.buildService(ZenbefenFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(push))
        until({ "no push dialog" }) { again.supportFragmentManager.findFragmentByTag("alert_push") != null }
        // Along with the alert_push dialog, no system notification may have been posted.
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }

    /**
     * The phone: location and Wi-Fi on, permissions given; its Wi-Fi gateway is the board once
     * joined, and its network reaches the internet (the cloud).
     */
    private fun phone() {
        // All location, nearby-Wi-Fi and Bluetooth permissions are granted up front, before
        // provisioning starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.NEARBY_WIFI_DEVICES, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifi.setWifiEnabled(true)
        shadowOf(wifi).setDhcpInfo(DhcpInfo().apply { gateway = 0x0100007f })
        val accessPoint = ShadowScanResult.newInstance("Zenbefen-A1B2", "AA:BB:CC:DD:EE:F0", "[ESS]", -40, 2412)
        // setWifiSsid is reached by reflection and given the same name as the ssid in BOARD.
        ScanResult::class.java.getMethod("setWifiSsid", WifiSsid::class.java)
            .invoke(accessPoint, WifiSsid.fromBytes("Zenbefen-A1B2".toByteArray()))
        shadowOf(wifi).setScanResults(listOf(accessPoint))
        val networks = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The active network gets a capabilities object with only the internet capability added.
        shadowOf(networks).setNetworkCapabilities(networks.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
    }

    /** The screen's fragment of that class once it is shown. */
    private inline fun <reified T : Fragment> shown(activity: FragmentActivity): T {
        // found is set inside the wait; only a resumed fragment counts, so one that is still being
        // added or is already paused is skipped.
        var found: T? = null
        until({ "shown: " + all(activity.supportFragmentManager.fragments).map { it.javaClass.simpleName } }) {
            found = all(activity.supportFragmentManager.fragments).filterIsInstance<T>().firstOrNull { it.isResumed }
            found != null
        }
        return found!!
    }

    /**
     * Depth first: each fragment comes before every fragment in its child manager, so fragments
     * nested in host fragments are found too.
     */
    private fun all(fragments: List<Fragment>): List<Fragment> =
        fragments.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }

    /** Taps a button of the fragment's view binding. */
    private fun click(fragment: Fragment, button: String) {
        (binding(fragment).javaClass.getField(button).get(binding(fragment)) as View).performClick()
    }

    /**
     * recyclerView is read from the binding by field name, like the buttons in click.
     */
    private fun list(fragment: Fragment): RecyclerView =
        binding(fragment).javaClass.getField("recyclerView").get(binding(fragment)) as RecyclerView

    /**
     * Reads the fragment's private binding field by reflection; !! fails when the field holds
     * null.
     */
    private fun binding(fragment: Fragment): Any =
        fragment.javaClass.getDeclaredField("binding").apply { isAccessible = true }.get(fragment)!!

    /**
     * Collects EditTexts depth first in child order, so index 0 is the first field in the tree and
     * a view without fields gives an empty list.
     */
    private fun editTexts(view: View): List<EditText> = when (view) {
        is EditText -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { editTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The shown text view that starts with the name (a tile pads it). */
    private fun named(activity: Activity, name: String): View? =
        Views.find(activity.window.decorView) { it is TextView && it.isShown && it.text.startsWith(name) }

    /** The list row that shows the text. */
    private fun row(activity: Activity, text: String): View =
        Views.find(activity.window.decorView) { v -> v.parent is RecyclerView
            && Views.find(v) { it is TextView && text.contentEquals(it.text) } != null }

    private companion object {
        /**
         * The new user's address: every store lookup in the test uses it.
         */
        const val EMAIL = "bob@example.com"
        const val PASSWORD = "first-pass-1"
        /**
         * The one network that the board reports is Home, which is the SSID typed in the Wi-Fi
         * setup form.
         */
        const val NETWORKS = "[{\"ssid\":\"Home\",\"bssid\":\"11:22:33:44:55:66\",\"rssi\":-50,\"sec\":\"WPA2\"}]"
        /**
         * tmpl_id matches SOCKET_TEMPLATE's templateId, and ssid is the name that phone() gives
         * the scanned access point.
         */
        const val BOARD = "{\"vendor\":\"Zenbefen\",\"tmpl_id\":\"TMPL07\",\"fw_ver\":\"1.0.0\",\"fw_type\":\"esp\"," +
            "\"ssid\":\"Zenbefen-A1B2\",\"mac\":\"AA:BB:CC:DD:EE:FF\",\"wifi_scan\":1}"

        /** The board's template: a socket with a power switch, on its dashboard and its tile. */
        const val SOCKET_TEMPLATE = """
            {"productId": 7, "name": "Socket", "templateId": "TMPL07", "mode": "PAGE", "columns": 4, "iconName": "plug",
             "dataStreams": [{"id": 1, "type": "VIRTUAL_DS", "label": "Power", "pinType": "VIRTUAL", "pin": 0,
                              "min": 0, "max": 1, "automationType": "SWITCH"}],
             "widgetDataStreams": [{"id": 1, "label": "Power", "pinType": "VIRTUAL", "pin": 0}],
             "widgets": [{"type": "BUTTON", "id": 1, "x": 0, "y": 0, "width": 2, "height": 2, "label": "Power",
                          "pinType": "VIRTUAL", "pinIndex": 0, "dataStreamId": 1}],
             "widgetPages": [{"id": 1, "name": "Dashboard", "widgets": [
               {"type": "BUTTON", "id": 1, "x": 0, "y": 0, "width": 2, "height": 2, "label": "Power",
                "pinType": "VIRTUAL", "pinIndex": 0, "dataStreamId": 1}]}]}
            """
    }
}
