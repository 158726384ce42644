/*
 * Signs the seeded demo user in, opens SettingsActivity, and drives its notification rows by
 * tapping the views that show given texts. The screen loads asynchronously, so every step waits
 * through AppStartup.until with a message for the failure case. The helpers find, switchOf, tap,
 * tagged and texts walk the view and fragment trees. A CloudServer starts with each test instance.
 * close shuts down the activity, then the service, then the server.
 */
package cc.zenbefen.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import app.notify.NotificationChannels;

import app.test.AppStartup;
import app.test.SignIn;
import cc.zenbefen.model.additional.User;
import cc.zenbefen.service.ZenbefenService;
import cc.zenbefen.settings.activity.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import standin.cloud.CloudServer;
import standin.cloud.Seed;
import standin.cloud.Store;

/**
 * The signed-in demo user (notifications allowed) opens the settings screen, as the shell's menu
 * does, and mutes all notifications: the channel rows go, and leaving the screen saves the
 * settings, which the cloud server stand-in then holds muted.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsScreenTest {

    /**
     * The field initializer runs for every test instance, so each test gets a fresh server and
     * store, closed in close.
     */
    private final CloudServer server = CloudServer.start(CloudServer.DEFAULT_PORT);
    private ActivityController<SettingsActivity> controller;
    private ServiceController<ZenbefenService> service;

    @After
    public void close() {
        if (controller != null) {
            controller.destroy();
        }
        if (service != null) {
            service.destroy();
        }
        server.close();
    }

    @Test
    public void mutingIsSavedOnTheServer() {
        // The user is seeded under the store's monitor, the same lock the save check below takes.
        Store.User user;
        synchronized (server.store()) {
            user = Seed.demo(server.store(), User.createPasswordHash("secret", Seed.DEMO_EMAIL));
        }
        // The permission is granted before sign-in, so the screen treats notifications as allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        service = SignIn.run(Seed.DEMO_EMAIL, "secret");

        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        View root = controller.get().getWindow().getDecorView();
        // Waits for both the mute switch and the channel rows. On failure, the message lists every
        // text on screen, with hidden ones marked.
        AppStartup.INSTANCE.until(() -> "no mute switch or channels in " + texts(root, new java.util.ArrayList<>()),
                () -> switchOf(root, "Mute all notifications") != null && find(root, "Devices") != null);
        // The found view is the label; tap climbs to the clickable row that holds it.
        tap(find(root, "Mute all notifications"));
        // Muted, the screen no longer offers the channels.
        AppStartup.INSTANCE.until(() -> "channels still shown", () -> find(root, "Devices") == null);
        // The save reaches the server asynchronously, so the store is polled below rather than
        // checked at once.
        controller.pause();

        AppStartup.INSTANCE.until(() -> "not saved: " + user.profileSettings, () -> {
            synchronized (server.store()) {
                // notificationSettings can be missing until the save arrives; the null and has
                // checks keep the poll from throwing.
                JsonObject notifications = user.profileSettings.getAsJsonObject("notificationSettings");
                return notifications != null && notifications.has("isDisabled") && notifications.get("isDisabled").getAsBoolean();
            }
        });
        assertTrue(user.profileSettings.getAsJsonObject("notificationSettings").get("isDisabled").getAsBoolean());
    }

    /**
     * In the device notifications, a device picked from the account's devices gets its own
     * notification channel on the phone, named after it, and is listed there.
     */
    @Test
    public void aPickedDeviceGetsItsOwnChannel() {
        Store.User user;
        synchronized (server.store()) {
            user = Seed.demo(server.store(), User.createPasswordHash("secret", Seed.DEMO_EMAIL));
        }
        // The id is looked up by name among the demo's devices; get() throws if the seed has no
        // "Kitchen plug".
        int kitchen = server.store().devices(user).stream().filter(device -> "Kitchen plug".equals(device.get("name").getAsString()))
                .findFirst().get().get("id").getAsInt();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        service = SignIn.run(Seed.DEMO_EMAIL, "secret");

        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        View root = controller.get().getWindow().getDecorView();
        AppStartup.INSTANCE.until(() -> "no channels", () -> find(root, "Devices") != null);
        tap(find(root, "Devices"));
        AppStartup.INSTANCE.until(() -> "no add row", () -> find(root, "Add a device") != null);
        tap(find(root, "Add a device"));
        // A one-element array lets the wait lambda hand the found picker out.
        Fragment[] picker = new Fragment[1];
        // The picker is searched by its tag through every fragment and child fragment. The wait
        // lasts until its dialog exists and shows the device row.
        AppStartup.INSTANCE.until(() -> "no picker", () -> (picker[0] = tagged(controller.get().getSupportFragmentManager().getFragments(), "picker")) != null
                && ((DialogFragment) picker[0]).getDialog() != null && find(((DialogFragment) picker[0]).getDialog().getWindow().getDecorView(), "Kitchen plug") != null);
        tap(find(((DialogFragment) picker[0]).getDialog().getWindow().getDecorView(), "Kitchen plug"));

        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The channel id is built from the user's org id and the device id, the same inputs the
        // app would use.
        String channel = NotificationChannels.INSTANCE.deviceChannelId(user.orgId(), kitchen);
        AppStartup.INSTANCE.until(() -> "no channel " + channel, () -> notifications.getNotificationChannel(channel) != null);
        assertEquals("Kitchen plug", notifications.getNotificationChannel(channel).getName().toString());
        // Besides the channel, the device must appear on the settings screen itself.
        AppStartup.INSTANCE.until(() -> "the device is not listed", () -> find(root, "Kitchen plug") != null);
    }

    /**
     * In the automation notifications, switched off, an automation listed with its own channel is
     * disabled with the rest.
     */
    @Test
    public void switchingAutomationNotificationsOffDisablesTheirAutomations() {
        Store.User user;
        synchronized (server.store()) {
            user = Seed.demo(server.store(), User.createPasswordHash("secret", Seed.DEMO_EMAIL));
        }
        int evening = server.store().automations(user).stream().filter(a -> "Evening light".equals(a.get("name").getAsString()))
                .findFirst().get().get("id").getAsInt();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The channel is registered before sign-in and before the screen opens, so the automation
        // already has its own channel when listed.
        NotificationChannels.INSTANCE.registerAutomationChannel(RuntimeEnvironment.getApplication(), user.orgId(), evening, "Evening light");
        service = SignIn.run(Seed.DEMO_EMAIL, "secret");

        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        View root = controller.get().getWindow().getDecorView();
        AppStartup.INSTANCE.until(() -> "no channels", () -> find(root, "Automations") != null);
        tap(find(root, "Automations"));
        View[] row = new View[1];
        // Climbs from the label to the list row, the direct child of the RecyclerView, and waits
        // until that row is enabled.
        AppStartup.INSTANCE.until(() -> "the automation is not listed", () -> {
            View view = find(root, "Evening light");
            while (view != null && !(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            return (row[0] = view) != null && view.isEnabled();
        });
        // The master switch is searched within the same RecyclerView that holds the automation
        // row.
        tap(find((View) row[0].getParent(), "Automation notifications"));
        // Drains the main looper so the switch's effect on the rows is applied before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(row[0].isEnabled());
    }

    /** Taps the row that shows the view. */
    private static void tap(View view) {
        // Assumes some ancestor has a click listener; the climb stops at the first one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The fragment of that tag among the fragments and their child fragments. */
    private static Fragment tagged(java.util.List<Fragment> fragments, String tag) {
        // Depth-first search: a fragment's own tag is checked before its children, and the first
        // match in list order wins.
        for (Fragment fragment : fragments) {
            Fragment found = tag.equals(fragment.getTag()) ? fragment : tagged(fragment.getChildFragmentManager().getFragments(), tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The switch row that shows the text. */
    private static Checkable switchOf(View root, String text) {
        // Returns the nearest Checkable at or above the text's view, or null if the text or such
        // an ancestor is missing.
        View view = find(root, text);
        while (view != null && !(view instanceof Checkable)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return (Checkable) view;
    }

    /**
     * Collects every TextView's text depth-first, including invisible ones marked "(hidden)"; it
     * is used only in failure messages.
     */
    private static java.util.List<String> texts(View view, java.util.List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText() + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    private static View find(View view, String text) {
        // Subtrees that are not visible count as absent; this is what lets the "Devices" row read
        // as gone once muting hides it.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares against any CharSequence, so styled text matches on its
        // characters alone.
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
}
