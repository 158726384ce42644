package cloud.zenbefen;

import static cloud.zenbefen.DeviceDashboardTest.clickable;
import static cloud.zenbefen.DeviceDashboardTest.dashboard;
import static cloud.zenbefen.DeviceDashboardTest.find;
import static cloud.zenbefen.LauncherTest.storeSignedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.resources5.ResourceIds;
import app.test.AppStartup;
import cc.zenbefen.constructor.activity.PageEditActivity;
import cc.zenbefen.dashboard.ActiveDashboardLayout;
import cc.zenbefen.notifications.firebase.ZenbefenFirebaseMessagingService;
import cc.zenbefen.pages.activity.WelcomePageDashboardActivity;
import cc.zenbefen.pages.activity.WidgetPageDashboardActivity;
import cc.zenbefen.shell.activity.DeviceManualCreateActivity;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbefen.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.cloud.Seed;
import standin.cloud.Store;

/**
 * The page dashboards: a device push that names a page of the device's template, received while
 * the shell shows, asks whether to go to the dashboard; going opens the widget page with its
 * widgets. On a PRO plan, a device made by hand from a template with a welcome page opens that
 * page once the shell shows its tile, and the page reports its analytics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageDashboardsTest {

    /**
     * Set by each test once its ProgramStart is built; JUnit makes a new instance per test, so it
     * stays null if the constructor throws.
     */
    private ProgramStart start;

    @After
    public void tearDown() {
        // Skipped when construction failed, so tearDown adds no NullPointerException on top of the
        // real failure.
        if (start != null) {
            start.close();
        }
    }

    @Test
    public void aPushOfADevicePageOpensTheWidgetPage() {
        // Nothing added to the demo seed: the plain signed-in user.
        openPushedPage(store -> { });
    }

    @Test
    public void aDevelopersPageDashboardOpensItsPageEditor() {
        // Marks both the app settings and the demo account as developer; the test then waits for
        // the dashboard settings action before clicking it.
        Activity shown = openPushedPage(store -> {
            store.appSettings.addProperty("isDevMode", true);
            store.user(Seed.DEMO_EMAIL).account.addProperty("isDev", true);
        });
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shown).toString(),
                () -> shown.findViewById(R.id.action_dashboard_settings) != null);
        shown.findViewById(R.id.action_dashboard_settings).performClick();
        // Takes the intent off the shell's started-activity queue, so a later call would see the
        // next one.
        Intent editor = shadowOf(shown).getNextStartedActivity();
        assertEquals(PageEditActivity.class.getName(), editor.getComponent().getClassName());
        Activity edit = Robolectric.buildActivity(PageEditActivity.class, editor).setup().get();
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(edit).toString(), () -> ProgramStart.texts(edit).contains("Dashboard"));
        // The page name's input takes its row's width, not its text's.
        View name = edit.findViewById(R.id.input_layout);
        // The width of the name input's parent row, measured by layout in the edit activity.
        int row = ((View) name.getParent()).getWidth();
        // The integer bound multiplies before dividing: a 1080 row needs more than 810, and a 1001
        // row needs more than 3003 / 4 = 750.
        assertTrue(name.getWidth() + " of " + row, name.getWidth() > row * 3 / 4);
    }

    /** The shell signed in, a device push naming the plug's page 1 taken to its dashboard. */
    private Activity openPushedPage(java.util.function.Consumer<Store> seeded) {
        // The lambda runs before the app's service is bound, so the app starts already signed in
        // as the demo user.
        start = new ProgramStart(seeded, () -> storeSignedIn(Seed.DEMO_EMAIL));
        Activity shell = start.launch(Duration.ofSeconds(1));
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(),
                () -> ProgramStart.texts(shell).contains("Kitchen plug"));

        Store store = start.server.store();
        Bundle push = new Bundle();
        // Holds the same store lock ProgramStart holds while seeding, while the device and
        // organization are read.
        synchronized (store) {
            Store.User demo = store.user(Seed.DEMO_EMAIL);
            JsonObject kitchen = store.devices(demo).stream()
                    .filter(d -> d.get("name").getAsString().equals("Kitchen plug")).findFirst().get();
            push.putString("deviceId", kitchen.get("id").getAsString());
            // A Bundle carries every push field as a string, so the numeric organization id is
            // converted.
            push.putString("orgId", String.valueOf(demo.orgId()));
        }
        push.putString("title", "Kitchen plug");
        push.putString("message", "Power is on");
        // Together with pageId "1", this selects page 1 of the device's template, as the helper's
        // doc says.
        push.putString("mode", "DEVICES");
        push.putString("pageId", "1");
        // Builds and creates the service, then hands it the push wrapped in a RemoteMessage, just
        // as a delivered push would arrive.
        Robolectric.buildService(ZenbefenFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        // Runs the posted work so the dialog exists before the test reads the latest one.
        shadowOf(Looper.getMainLooper()).idle();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work so the started activity is recorded on the shell's shadow.
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(shell).getNextStartedActivity();
        // The positive button starts the widget page from the shell, not from the dialog.
        assertEquals(WidgetPageDashboardActivity.class.getName(), page.getComponent().getClassName());

        // The page "Dashboard" of the plug's template holds the "Power" button.
        Activity shown = Robolectric.buildActivity(WidgetPageDashboardActivity.class, page).setup().get();
        // Waits for a dashboard that holds a view found by the text "Power".
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shown).toString(), () -> {
            ActiveDashboardLayout dashboard = dashboard(shown.getWindow().getDecorView());
            return dashboard != null && find(dashboard, "Power") != null;
        });
        // Its bar names the page.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shown).toString(), () -> ProgramStart.texts(shown).contains("Dashboard"));
        // Returned so the developer test can continue on the same page.
        return shown;
    }

    @Test
    public void aDeviceMadeByHandOnAProPlanOpensItsWelcomePage() {
        // Seeds the welcome-page template and a separate user whose plan copy is switched to PRO
        // before being stored back.
        start = new ProgramStart(store -> {
            store.addTemplate(JsonParser.parseString(WELCOME_TEMPLATE).getAsJsonObject());
            Store.User pro = store.addUser(PRO_EMAIL, null, "Pro User");
            // Changes a deep copy and sets it back through setPlan, so the stored plan object is
            // not altered in place.
            JsonObject plan = store.plan(pro).deepCopy();
            plan.addProperty("type", "PRO");
            store.setPlan(pro, plan);
        }, () -> storeSignedIn(PRO_EMAIL));
        FragmentActivity shell = (FragmentActivity) start.launch(Duration.ofSeconds(1));

        // The empty device list's getting-started tile, the chooser's manual way.
        String addDevice = shell.getString(ResourceIds.addDeviceTitle);
        // The empty device list shows this title; the test waits until it appears.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(), () -> ProgramStart.texts(shell).contains(addDevice));
        clickable(find(shell.getWindow().getDecorView(), addDevice)).performClick();
        // The chooser is a dialog fragment registered under the tag "deviceCreate".
        AppStartup.INSTANCE.until(() -> "no chooser", () -> shell.getSupportFragmentManager().findFragmentByTag("deviceCreate") != null);
        View sheet = ((DialogFragment) shell.getSupportFragmentManager().findFragmentByTag("deviceCreate")).requireView();
        // Gives the sheet a fixed layout, 1080 wide and at most 1920 high, before its manual
        // option is looked up and clicked.
        sheet.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        sheet.layout(0, 0, 1080, 1920);
        clickable(find(sheet, shell.getString(ResourceIds.manualOptionTitle))).performClick();
        // Peeking leaves the queued for-result intent in place for the next line to take.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(), () -> shadowOf(shell).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult asked = shadowOf(shell).getNextStartedActivityForResult();
        assertEquals(DeviceManualCreateActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The same launch also sits on the plain started queue; taking it here leaves that queue
        // clear, so the poll below finds only the welcome intent.
        assertEquals(asked.intent, shadowOf(shell).getNextStartedActivity());

        // The thermostat template under a typed name.
        Activity create = Robolectric.buildActivity(DeviceManualCreateActivity.class, asked.intent).setup().get();
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(create).toString(), () -> find(create.getWindow().getDecorView(), "Thermostat") != null);
        clickable(find(create.getWindow().getDecorView(), "Thermostat")).performClick();
        // Selecting the template leads to a name input, which the test waits for.
        AppStartup.INSTANCE.until(() -> "no name input", () -> create.findViewById(R.id.input_layout) != null);
        // the name page stands in from the window's edges (its icon button sat on the left edge)
        AppStartup.INSTANCE.until(() -> "flush at the edge", () -> create.findViewById(R.id.icon_button).getLeft() > 0);
        ((ZenbefenTextInputLayout) create.findViewById(R.id.input_layout)).getEditText().setText("Hall thermostat");
        create.findViewById(R.id.button).performClick();
        // Submitting finishes the create activity once it has set its result.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(create).toString(), create::isFinishing);
        // Hands the create activity's result code and intent back to the shell, which then starts
        // the welcome page.
        shadowOf(shell).receiveResult(asked.intent, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());

        // A one-slot array lets the polling lambda keep the intent it takes.
        Intent[] welcome = new Intent[1];
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(), () -> {
            // Each check takes one intent off the queue, and the loop ends on the first non-null
            // one.
            welcome[0] = shadowOf(shell).getNextStartedActivity();
            return welcome[0] != null;
        });
        assertEquals(WelcomePageDashboardActivity.class.getName(), welcome[0].getComponent().getClassName());
        // The controller is kept so the activity's saved state can be read later.
        ActivityController<WelcomePageDashboardActivity> controller = Robolectric.buildActivity(WelcomePageDashboardActivity.class, welcome[0]).setup();
        Activity shown = controller.get();
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shown).toString(), () -> {
            ActiveDashboardLayout dashboard = dashboard(shown.getWindow().getDecorView());
            return dashboard != null && find(dashboard, "Heating") != null;
        });
        // the page reports its analytics once
        Bundle saved = new Bundle();
        // Saving the state shows the flag the page writes once it has sent its analytics.
        controller.saveInstanceState(saved);
        assertTrue(saved.getBoolean("analytics_sent"));
    }

    /**
     * The address of the PRO user added in the seed; signing in uses it as well.
     */
    private static final String PRO_EMAIL = "pro@example.com";

    /** A thermostat whose template has a welcome page with its heating button. */
    private static final String WELCOME_TEMPLATE = """
            {"productId": 3, "name": "Thermostat", "mode": "PAGE", "columns": 4, "iconName": "thermometer",
             "dataStreams": [{"id": 1, "type": "VIRTUAL_DS", "label": "Heating", "pinType": "VIRTUAL", "pin": 0, "min": 0, "max": 1}],
             "widgetDataStreams": [{"id": 1, "label": "Heating", "pinType": "VIRTUAL", "pin": 0}],
             "widgets": [],
             "welcomePage": {"id": 1, "name": "Welcome", "welcomePageType": "DASHBOARD", "analytics": {"enabled": true, "title": "welcome_seen"}, "widgets": [
               {"type": "BUTTON", "id": 1, "x": 0, "y": 0, "width": 2, "height": 2, "label": "Heating",
                "pinType": "VIRTUAL", "pinIndex": 0, "dataStreamId": 1}]}}
            """;
}
