package cloud.zenbefen;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dashboard.BaseDashboardFragment;
import app.dashboard.TimeInputTimeDialogFragment;
import app.prefs.AppPreferences;
import app.prefs.UserPreferences;
import app.test.AppStartup;
import cc.zenbefen.dashboard.ActiveDashboardLayout;
import cc.zenbefen.model.additional.PushMessage;
import cc.zenbefen.model.additional.Time;
import cc.zenbefen.model.additional.User;
import cc.zenbefen.shell.activity.MainActivity;
import cc.zenbefen.tiles.activity.TileActivity;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.pm.ShortcutManagerCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import push.PushIntentFactory;

import standin.cloud.Seed;
import standin.cloud.Store;

/**
 * A device's dashboard from the device list: signed in as the demo user, a tap on a device's tile
 * opens its dashboard with the widgets of its template; so do the launcher shortcut that the tap
 * publishes (the tile screen) and the shell's open-tile action, and, to the running shell, the
 * tapped push of the device and the action again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceDashboardTest {

    private ProgramStart start;

    @After
    public void tearDown() {
        if (start != null) {
            start.close();
        }
    }

    @Test
    public void tappingADeviceShowsItsDashboard() {
        start = new ProgramStart(DeviceDashboardTest::signIn);
        Activity activity = start.launch(Duration.ofSeconds(1));
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> find(activity.getWindow().getDecorView(), "Kitchen plug") != null);

        // Its tile shows the plug's value in the template's text colour, opaque.
        TextView value = clickable(find(activity.getWindow().getDecorView(), "Kitchen plug")).findViewById(com.zenbefen.android.R.id.tile_value);
        assertTrue(Integer.toHexString(value.getCurrentTextColor()), android.graphics.Color.alpha(value.getCurrentTextColor()) == 255);
        clickable(find(activity.getWindow().getDecorView(), "Kitchen plug")).performClick();

        // The plug's dashboard holds one widget: the "Power" button of its template.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(), () -> {
            ActiveDashboardLayout dashboard = dashboard(activity.getWindow().getDecorView());
            return dashboard != null && dashboard.getCurrentTabWidgetsCount() == 1
                    && find(dashboard, "Power") != null;
        });
        // The button, on, is filled with the widget's colour under its text.
        android.widget.Button power = (android.widget.Button) find(dashboard(activity.getWindow().getDecorView()), "ON");
        int fill = power.getBackgroundTintList().getColorForState(power.getDrawableState(), 0);
        assertTrue(Integer.toHexString(fill), android.graphics.Color.alpha(fill) == 255 && fill != power.getCurrentTextColor());

        // A time picker open on the dashboard stays open when the screen turns.
        TimeInputTimeDialogFragment.Companion.newInstance(new Time(), false, true, false, true)
                .show(SignUpTest.fragment((MainActivity) activity, BaseDashboardFragment.class).getChildFragmentManager(), "tiWidget_1");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Activity turned = start.controller.recreate().get();
        showsThePlugsDashboard(turned);
        assertTrue(SignUpTest.fragment((MainActivity) turned, BaseDashboardFragment.class).getChildFragmentManager().findFragmentByTag("tiWidget_1") != null);
    }

    /** A gradient ramp of the plug's template whose colour list is empty shows on its dashboard beside the button. */
    @Test
    public void aRampWithoutColoursShowsOnTheDashboard() {
        String ramp = "{\"type\": \"GRADIENT_RAMP\", \"id\": 2, \"x\": 2, \"y\": 0, \"width\": 2, \"height\": 1, \"label\": \"Level\","
                + " \"pinType\": \"VIRTUAL\", \"pin\": 0, \"dataStreamId\": 1, \"colorRamp\": {\"colors\": []}}";
        start = new ProgramStart(store -> {
            JsonObject plug = store.templateOfProduct(Seed.PLUG_PRODUCT);
            plug.getAsJsonArray("widgets").add(JsonParser.parseString(ramp));
            plug.getAsJsonArray("widgetPages").get(0).getAsJsonObject().getAsJsonArray("widgets").add(JsonParser.parseString(ramp));
        }, DeviceDashboardTest::signIn);
        Activity activity = start.launch(Duration.ofSeconds(1));
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> find(activity.getWindow().getDecorView(), "Kitchen plug") != null);
        clickable(find(activity.getWindow().getDecorView(), "Kitchen plug")).performClick();

        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(), () -> {
            ActiveDashboardLayout dashboard = dashboard(activity.getWindow().getDecorView());
            return dashboard != null && dashboard.getCurrentTabWidgetsCount() == 2
                    && find(dashboard, "Power") != null && find(dashboard, "Level") != null;
        });
    }

    @Test
    public void tileShortcutOpensTheDeviceDashboard() {
        start = new ProgramStart(DeviceDashboardTest::signIn);
        Activity shell = start.launch(Duration.ofSeconds(1));
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(),
                () -> find(shell.getWindow().getDecorView(), "Kitchen plug") != null);
        clickable(find(shell.getWindow().getDecorView(), "Kitchen plug")).performClick();
        AppStartup.INSTANCE.until(() -> "no shortcut", () -> ShortcutManagerCompat.getDynamicShortcuts(shell).size() == 1);

        // The launcher starts the shortcut's intent: the tile screen.
        Intent shortcut = ShortcutManagerCompat.getDynamicShortcuts(shell).get(0).getIntent();
        assertEquals(TileActivity.class.getName(), shortcut.getComponent().getClassName());
        ActivityController<TileActivity> tile = Robolectric.buildActivity(TileActivity.class, shortcut).setup();
        try {
            showsThePlugsDashboard(tile.get());
        } finally {
            tile.pause().stop().destroy();
        }
    }

    @Test
    public void openTileActionOpensTheDeviceDashboard() {
        start = new ProgramStart(DeviceDashboardTest::signIn);
        Store store = start.server.store();
        Intent open = new Intent("cc.zenbefen.ACTION_OPEN_TILE");
        synchronized (store) {
            Store.User demo = store.user(Seed.DEMO_EMAIL);
            long kitchen = store.devices(demo).stream().filter(device -> "Kitchen plug".equals(device.get("name").getAsString()))
                    .findFirst().get().get("id").getAsLong();
            open.putExtra("entityId", kitchen).putExtra("orgId", demo.orgId());
        }
        start.controller = Robolectric.buildActivity(MainActivity.class, new Intent(open)).setup();
        Activity shell = start.controller.get();
        showsThePlugsDashboard(shell);

        // The shell running, the dashboard closed: the plug's push, tapped, asks and opens it; so does the action again.
        PushMessage push = new PushMessage(java.util.Map.of("title", "Kitchen plug", "message", "Power is on",
                "deviceId", String.valueOf(open.getLongExtra("entityId", 0)), "orgId", String.valueOf(open.getIntExtra("orgId", 0))));
        for (Intent again : java.util.List.of(shadowOf(new PushIntentFactory().getActionIntent(shell, push)).getSavedIntent(), open)) {
            ((MainActivity) shell).hideSidePanel();
            AppStartup.INSTANCE.until(() -> "the dashboard stays", () -> dashboard(shell.getWindow().getDecorView()) == null);
            start.controller.newIntent(again);
            if (again != open) {
                AppStartup.INSTANCE.until(() -> "no push dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            showsThePlugsDashboard(shell);
        }
    }

    /** Without "orgId" the action that starts the app opens the tile of the signed-in organization. */
    @Test
    public void openTileActionWithoutOrgIdStartsTheAppOnTheDeviceDashboard() {
        start = new ProgramStart(DeviceDashboardTest::signIn);
        Store store = start.server.store();
        Intent open = new Intent("cc.zenbefen.ACTION_OPEN_TILE");
        synchronized (store) {
            open.putExtra("entityId", store.devices(store.user(Seed.DEMO_EMAIL)).stream()
                    .filter(device -> "Kitchen plug".equals(device.get("name").getAsString())).findFirst().get().get("id").getAsLong());
        }
        start.controller = Robolectric.buildActivity(MainActivity.class, open).setup();
        showsThePlugsDashboard(start.controller.get());
    }

    /**
     * The device list's menu: "Groups" titles its two check boxes, and "Show groups" puts the
     * organization's groups (the stand-in's list answer) in tabs over the list, after the tab of all devices.
     */
    @Test
    public void showGroupsPutsTheGroupsInTabs() {
        start = new ProgramStart(DeviceDashboardTest::signIn);
        Activity shell = start.launch(Duration.ofSeconds(1));
        int menu = app.menu.ActionIds.menu;
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(),
                () -> shell.findViewById(menu) != null && shell.findViewById(menu).isShown());
        shell.findViewById(menu).performClick();
        View popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(popup).toString(),
                () -> find(popup, "Groups") != null && find(popup, "Show groups") != null);
        clickable(find(popup, "Show groups")).performClick();

        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(), () -> find(shell.getWindow().getDecorView(), "All") != null
                && find(shell.getWindow().getDecorView(), "All plugs") != null && find(shell.getWindow().getDecorView(), "Kitchen plug") != null);
    }

    /** The plug's dashboard with its one widget, the "Power" button, under the plug's name. */
    private static void showsThePlugsDashboard(Activity activity) {
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity) + " dashboard " + dashboard(activity.getWindow().getDecorView()), () -> {
            ActiveDashboardLayout dashboard = dashboard(activity.getWindow().getDecorView());
            // The device title ends in spaces around its status dot, made non-breaking for wrapping.
            return dashboard != null && find(dashboard, "Power") != null && ProgramStart.texts(activity).stream()
                    .anyMatch(text -> text.replace('\u00a0', ' ').trim().equals("Kitchen plug"));
        });
    }

    /** The demo user, stored as the service stores a signed-in user. */
    static void signIn() {
        UserPreferences.getInstance().saveCredentials(Seed.DEMO_EMAIL,
                User.createPasswordHash("secret", Seed.DEMO_EMAIL));
        User user = UserPreferences.getInstance().getUser();
        user.logged = true;
        UserPreferences.getInstance().saveUser(user);
        AppPreferences.INSTANCE.setUserLogged(true);
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static ActiveDashboardLayout dashboard(View view) {
        if (view instanceof ActiveDashboardLayout && view.isShown()) {
            return (ActiveDashboardLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ActiveDashboardLayout found = dashboard(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view itself or its nearest clickable ancestor (a tile takes the tap, not its label). */
    static View clickable(View view) {
        View current = view;
        while (current != null && !current.isClickable()) {
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return current != null ? current : view;
    }
}
