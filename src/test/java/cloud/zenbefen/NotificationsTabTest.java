/*
 * Drives the notifications tab, the push notification entry points and the device screen's
 * timeline after a signed-in launch. signedIn builds a ProgramStart that can first change the
 * server store, then writes the demo user's credentials, with a hashed password, and the logged
 * flags into the preferences. Tests reach the tab through openNotificationsTab on the bottom bar
 * and find rows with the local find by exact text. They check both the screen and the server
 * store, which they read inside synchronized blocks. swipe drags a timeline row like a finger and
 * reads the drawn actions' binding out of SwipeActionDecoration by reflection.
 */
package cloud.zenbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.prefs.AppPreferences;
import app.prefs.UserPreferences;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.log.event.SwipeActionDecoration;
import app.ui.binding8.ToolbarIconsBinding;

import app.resources5.ResourceIds;
import app.test.AppStartup;
import cc.zenbefen.automation.activity.EditAutomationActivity;
import cc.zenbefen.core.activity.WebViewActivity;
import cc.zenbefen.device.activity.DeviceActivity;
import cc.zenbefen.model.additional.PushMessage;
import cc.zenbefen.shell.activity.MainActivity;
import cc.zenbefen.theme.utils.IconFontDrawable;
import cc.zenbefen.model.additional.User;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.chip.Chip;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.zenbefen.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import push.PushIntentFactory;

import standin.cloud.Seed;
import standin.cloud.Store;

/**
 * The notifications tab from the launcher, signed in as the demo user: the organization's events
 * and its unread content alert show; reading the alert (its action) opens its page and resolves
 * it on the server. A tapped automation push starts the launcher, whose dialog opens the
 * automation on the automations tab; tapped on the running shell, it and an event notification
 * (the notifications tab) act too. A tapped event opens its device's screen on the timeline tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotificationsTabTest {

    /**
     * Kept so tearDown can close it; null when the test failed before assigning it.
     */
    private ProgramStart start;

    @After
    public void tearDown() {
        if (start != null) {
            start.close();
        }
    }

    /** The stand-in and the app's start with the demo user stored as signed in, as LauncherTest does. */
    private static ProgramStart signedIn() {
        // A null seeding leaves the demo account's data as the server starts with it.
        return signedIn(null);
    }

    /** As above, with {@code seeded} changing the demo account's data before the app starts. */
    private static ProgramStart signedIn(java.util.function.Consumer<Store> seeded) {
        return new ProgramStart(seeded, () -> {
            // Unlike LauncherTest.storeSignedIn, the stored password is the
            // User.createPasswordHash of the password and email.
            UserPreferences.getInstance().saveCredentials(Seed.DEMO_EMAIL,
                    User.createPasswordHash("secret", Seed.DEMO_EMAIL));
            User user = UserPreferences.getInstance().getUser();
            user.logged = true;
            UserPreferences.getInstance().saveUser(user);
            AppPreferences.INSTANCE.setUserLogged(true);
        });
    }

    @Test
    public void notificationsTabShowsTheEventsAndReadsAnAlert() {
        start = signedIn();
        Activity activity = start.launch(Duration.ofSeconds(1));
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> ProgramStart.texts(activity).contains("Kitchen plug"));

        openNotificationsTab(activity);
        // The four names cover the content alert, two events and a resolved event, whose name
        // carries its marker.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> ProgramStart.texts(activity).containsAll(
                        List.of("New feature", "Overload", "High temperature", "Firmware updated (resolved)")));
        // The header's actions show their icons, not the icons' names.
        assertTrue(ProgramStart.texts(activity).toString(), ProgramStart.texts(activity).stream().noneMatch(t -> t.startsWith("zenbefen_")));
        // An event's row shows its device's icon, one glyph, before the device's name.
        TextView device = find((View) find(activity.getWindow().getDecorView(), "Overload").getParent(), "Kitchen plug");
        // Index 0 of the relative compound drawables is the start side, so the device's icon sits
        // before its name.
        assertEquals(1, ((IconFontDrawable) device.getCompoundDrawablesRelative()[0]).getText().length());

        // A device with a web view: the alert's page opens in the app's own web screen.
        shadowOf(activity.getPackageManager()).setSystemFeature("android.software.webview", true);
        // "Read more" is the alert's action; clicking it both opens the page and resolves the
        // alert on the server.
        find(activity.getWindow().getDecorView(), "Read more").performClick();
        Store store = start.server.store();
        AppStartup.INSTANCE.until(() -> "the alert is not resolved on the server", () -> {
            // Reads the store inside a synchronized block, as this file's other reads of it do.
            synchronized (store) {
                // The range from 0 to Long.MAX_VALUE takes every event of the demo user.
                for (JsonObject event : store.logEvents(store.user(Seed.DEMO_EMAIL), 0, Long.MAX_VALUE)) {
                    if ("New feature".equals(event.get("name").getAsString())) {
                        // Gives the first matching event's resolved flag; false keeps the wait
                        // polling.
                        return event.get("isResolved").getAsBoolean();
                    }
                }
                return false;
            }
        });
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The started web screen carries the alert's page address as its data.
        assertEquals("https://example.com/news/plug-groups", opened.getDataString());
    }

    @Test
    public void tappedAutomationPushOpensTheAutomation() {
        start = signedIn();
        Store store = start.server.store();
        int orgId;
        // Stays -1 when no automation has that name; the later id check would then fail.
        long automationId = -1;
        synchronized (store) {
            Store.User demo = store.user(Seed.DEMO_EMAIL);
            orgId = demo.orgId();
            // When several automations share the name, the last one wins.
            for (JsonObject automation : store.automations(demo)) {
                if ("Kitchen plug on".equals(automation.get("name").getAsString())) {
                    automationId = automation.get("id").getAsLong();
                }
            }
        }
        // The system notification of the automation's push, tapped: its intent starts the launcher.
        Context app = RuntimeEnvironment.getApplication();
        // Every field of the push is a string, so both ids are converted with String.valueOf.
        PushMessage push = new PushMessage(Map.of("title", "Kitchen", "message", "The kitchen plug is on",
                "automationId", String.valueOf(automationId), "orgId", String.valueOf(orgId)));
        // getAlertIntent gives a PendingIntent, and its shadow's saved intent is what a tap on the
        // notification sends.
        Intent tap = shadowOf(new PushIntentFactory().getAlertIntent(app, push)).getSavedIntent();
        // Builds MainActivity from a copy of that intent, the way the system starts the launcher,
        // in place of start.launch.
        start.controller = Robolectric.buildActivity(MainActivity.class, new Intent(tap)).setup();
        Activity activity = start.controller.get();

        AppStartup.INSTANCE.until(() -> "no push dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity at the next
        // line reads the same one.
        AppStartup.INSTANCE.until(() -> "the automation did not open",
                () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditAutomationActivity.class.getName(), opened.getComponent().getClassName());
        // The int extra widens to long to compare with automationId; -1 means the extra is absent.
        assertEquals(automationId, opened.getIntExtra("id", -1));
        // Behind it the shell shows the automations tab: the user's automations.
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> ProgramStart.texts(activity).contains("Evening light"));
        // Its row shows the name on screen, over the row's trigger times.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Idling first lets layout finish, so the row's sizes and positions are final.
        TextView name = find(activity.getWindow().getDecorView(), "Evening light");
        int[] at = new int[2];
        name.getLocationOnScreen(at);
        // The name must have a size, end within the decor view's height, and sit above the row's
        // trigger text.
        assertTrue(name.getWidth() > 0 && name.getHeight() > 0 && at[1] + name.getHeight() <= activity.getWindow().getDecorView().getHeight()
                && name.getBottom() <= find((View) name.getParent(), "Never triggered").getTop());

        // The shell running: the push, tapped again, shows its dialog; a tapped event notification opens the notifications tab.
        start.controller.newIntent(tap);
        // The dialog must be a new instance, not the one already confirmed, and must show the
        // device settings label.
        AppStartup.INSTANCE.until(() -> "no push dialog on the running shell", () -> ShadowDialog.getLatestDialog() != dialog
                && ProgramStart.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Open device settings"));
        // An event notification's intent, built with null arguments, must switch the shell to the
        // notifications tab.
        start.controller.newIntent(shadowOf(new PushIntentFactory().getDeviceIntent(app, null, null)).getSavedIntent());
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(), () -> ProgramStart.texts(activity).contains("Overload"));
    }

    @Test
    public void tappedEventOpensTheDeviceScreenOnItsTimeline() throws ReflectiveOperationException {
        start = signedIn();
        Activity activity = start.launch(Duration.ofSeconds(1));
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> ProgramStart.texts(activity).contains("Kitchen plug"));
        openNotificationsTab(activity);
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> find(activity.getWindow().getDecorView(), "Overload") != null);
        // Clicks the view that DeviceDashboardTest.clickable picks for the event's name.
        DeviceDashboardTest.clickable(find(activity.getWindow().getDecorView(), "Overload")).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(DeviceActivity.class.getName(), opened.getComponent().getClassName());
        // The device screen is built from the recorded intent, because Robolectric does not run
        // started activities.
        ActivityController<DeviceActivity> screen = Robolectric.buildActivity(DeviceActivity.class, opened).setup();
        try {
            Activity device = screen.get();
            // The timeline tab, picked: the plug's events.
            AppStartup.INSTANCE.until(() -> ProgramStart.texts(device).toString(), () -> {
                TabLayout tabs = device.findViewById(R.id.tab_layout);
                return tabs != null && tabs.getTabCount() == 2 && tabs.getSelectedTabPosition() == 1
                        && ProgramStart.texts(device).containsAll(List.of("Info", "Timeline", "Overload"));
            });
            // The event's name heads its row, over its smaller description; the screen's app bar alone closes it.
            TextView name = find(device.getWindow().getDecorView(), "Overload");
            TextView description = find(device.getWindow().getDecorView(), "The plug draws more than it is rated for");
            // The name's bottom must not pass the description's top, and its text must be larger.
            assertTrue(name.getBottom() <= description.getTop() && name.getTextSize() > description.getTextSize());
            // Its texts stand off its colour stripe; swiped, it shows what a tap on its actions does.
            assertTrue(name.getLeft() > ((View) name.getParent()).findViewById(R.id.divider).getRight());
            ToolbarIconsBinding actions = swipe(name);
            // The first action must end where the second begins or before, so they do not overlap.
            assertTrue(actions.firstLayout.getRight() <= actions.secondLayout.getLeft());
            assertEquals(device.getString(ResourceIds.resolveEventAction), actions.secondText.getText().toString());
            // Counts texts equal to that one character; only one view on the device screen may
            // show it.
            assertEquals(1, ProgramStart.texts(device).stream().filter("\u2715"::equals).count());
            // A resolved event's chip shows its mark.
            assertNotNull(((Chip) ((View) find(device.getWindow().getDecorView(), "Firmware updated").getParent()).findViewById(R.id.chip)).getChipIcon());
            // The info tab: the plug's name row.
            ((TabLayout) device.findViewById(R.id.tab_layout)).getTabAt(0).view.performClick();
            AppStartup.INSTANCE.until(() -> ProgramStart.texts(device).toString(), () -> {
                List<String> texts = ProgramStart.texts(device);
                // A row labelled "Name" without "No name" means the plug's name is filled in, and
                // "Overload" gone means the timeline left the screen.
                return texts.contains("Name") && !texts.contains("No name") && !texts.contains("Overload");
            });
        } finally {
            // Takes the device screen through its teardown even when an assertion failed, so it
            // does not outlive the test.
            screen.pause().stop().destroy();
        }
    }

    /** Swipes the view's timeline row to the left as a finger does: the actions the timeline draws behind it. */
    private static ToolbarIconsBinding swipe(View view) throws ReflectiveOperationException {
        // Climbs from the text to the list's direct child, the row view that the list moves.
        View row = view;
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView list = (RecyclerView) row.getParent();
        // Starts 40 px inside the list's right edge, at the row's vertical centre. Example: a 1080
        // px list starts at x 1040.
        float x = list.getWidth() - 40, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twelve moves, 30 ms apart, each 50 px further left, so the last is 600 px left at 360
        // ms. Example: from 1040 they end at 440.
        for (int step = 1; step <= 12; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 30, MotionEvent.ACTION_MOVE, x - step * 50, y, 0));
        }
        // Lifting at x - 600 after 400 ms ends the drag where the last move left it.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x - 600, y, 0));
        // A second of looper time lets the row settle into its swiped position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A negative translation shows that the row really slid left.
        assertTrue(row.getTranslationX() < 0);
        // The decoration keeps its binding in a private field, so reflection is needed to read the
        // drawn actions.
        Field actions = SwipeActionDecoration.class.getDeclaredField("binding");
        actions.setAccessible(true);
        // Returns the binding of the first SwipeActionDecoration among the list's decorations.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof SwipeActionDecoration) {
                return (ToolbarIconsBinding) actions.get(list.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no swipe actions");
    }

    /** Scrolled down the events and back to their top, the list can be pulled to refresh again. */
    @Test
    public void backAtTheTopTheListCanBePulledToRefresh() {
        // Taken once, so all twenty events are timed against the same instant.
        long now = System.currentTimeMillis();
        start = signedIn(store -> {
            // Looks up the Kitchen plug's id among the demo user's devices so the warnings attach
            // to it.
            int kitchen = store.devices(store.user(Seed.DEMO_EMAIL)).stream()
                    .filter(device -> "Kitchen plug".equals(device.get("name").getAsString()))
                    .findFirst().get().get("id").getAsInt();
            for (int i = 0; i < 20; i++) {
                // The i-th warning lies (3 + i) hours before now, from 3 to 22 hours back. That
                // gives enough rows for the list to scroll 400 px.
                store.addLogEvent(kitchen, "WARNING", "Warning " + i, null, now - (3 + i) * 60 * 60 * 1000L);
            }
        });
        Activity activity = start.launch(Duration.ofSeconds(1));
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> ProgramStart.texts(activity).contains("Kitchen plug"));
        openNotificationsTab(activity);
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(activity).toString(),
                () -> find(activity.getWindow().getDecorView(), "Overload") != null);
        // Idling lets the long list finish layout before scrolling.
        shadowOf(Looper.getMainLooper()).idle();

        View view = find(activity.getWindow().getDecorView(), "Overload");
        // Climbs from the event's text to the NestedScrollView that holds the list.
        while (!(view instanceof NestedScrollView)) {
            view = (View) view.getParent();
        }
        NestedScrollView scroll = (NestedScrollView) view;
        // The cast requires the SwipeRefreshLayout to be the scroll view's direct parent.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) scroll.getParent();
        scroll.scrollTo(0, 400);
        // A scroll position above 0 proves the later return to the top is a real change.
        assertTrue("the list did not scroll", scroll.getScrollY() > 0);
        scroll.scrollTo(0, 0);
        // Back at scroll position 0, the pull-to-refresh must be enabled again.
        assertTrue(refresh.isEnabled());
    }

    private static void openNotificationsTab(Activity activity) {
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_bar);
        String notifications = activity.getString(ResourceIds.notificationTitle);
        // Clicks every tab whose title matches; with unique titles that is one click.
        for (int i = 0; i < tabs.getMenu().size(); i++) {
            if (notifications.contentEquals(tabs.getMenu().getItem(i).getTitle())) {
                // A bottom bar item's view has the menu item's id, so findViewById reaches the
                // clickable tab.
                tabs.findViewById(tabs.getMenu().getItem(i).getItemId()).performClick();
            }
        }
    }

    /**
     * Depth first, in child order: returns the first TextView whose characters equal text, or
     * null.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
