/*
 * Runs DeviceTimelineActivity against a CloudServer seeded with the demo user. AppStartup.run
 * stores the credentials and the logged-in flag, the service's client signs in, and the activity
 * opens for the Kitchen plug. One test polls the laid-out screen text until both seeded events
 * appear, then checks their order. The other swipes the Overload row, taps its revealed action,
 * and polls the store for the resolved flag. close() tears down the activity, then the service,
 * then the server.
 */
package cc.zenbefen.logevents;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPreferences;
import app.prefs.UserPreferences;
import app.test.AppStartup;
import app.websocket.SignInData;
import cc.zenbefen.logevents.device.activity.DeviceTimelineActivity;
import cc.zenbefen.model.additional.User;
import cc.zenbefen.service.ZenbefenService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudServer;
import standin.cloud.Seed;
import standin.cloud.Store;

/**
 * A signed-in user opens a device's timeline: the screen lists the device's events from the
 * cloud server stand-in, newest first.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTimelineScreenTest {

    /**
     * Started in the field initializer, so each test instance gets its own server, which close()
     * shuts after the test.
     */
    private final CloudServer server = CloudServer.start(CloudServer.DEFAULT_PORT);
    private ActivityController<DeviceTimelineActivity> controller;
    private ServiceController<ZenbefenService> service;

    @After
    public void close() {
        // Either may still be null if a test failed before creating it.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        server.close();
    }

    @Test
    public void showsTheDeviceEvents() {
        Store.User user;
        synchronized (server.store()) {
            user = Seed.demo(server.store(), null);
        }
        // Looks up the Kitchen plug's id by its name; get() throws if the seed has no such device.
        int kitchen = server.store().devices(user).stream()
                .filter(device -> "Kitchen plug".equals(device.get("name").getAsString()))
                .findFirst().get().get("id").getAsInt();
        // the process start, with the user's credentials stored before the system binds the
        // screen to the session service, as it does on a phone
        service = AppStartup.run(() -> {
            UserPreferences.getInstance().saveCredentials(Seed.DEMO_EMAIL, User.createPasswordHash("secret", Seed.DEMO_EMAIL));
            AppPreferences.INSTANCE.setUserLogged(true);
        });
        // signed in as the sign-in screen signs in, through the service
        service.get().client.onSignIn(new SignInData(Seed.DEMO_EMAIL, "secret", null, null));

        controller = Robolectric.buildActivity(DeviceTimelineActivity.class,
                DeviceTimelineActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), kitchen, null, true)).setup();
        List<String> texts = new ArrayList<>();
        long end = System.currentTimeMillis() + 30_000;
        // Each round idles the main looper 100 ms, lays out the decor view again at 1080x1920, and
        // gathers the visible texts afresh. After 30 s it fails, reporting the texts last seen.
        while (!(texts.contains("Firmware updated") && texts.contains("Overload"))) {
            if (System.currentTimeMillis() > end) {
                fail("the timeline shows " + texts);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            texts.clear();
            View root = controller.get().getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            collect(root, texts);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // indexOf compares first occurrences, so Firmware updated must come before Overload in the
        // collected texts.
        assertTrue(texts.toString(), texts.indexOf("Firmware updated") < texts.indexOf("Overload"));
    }

    /**
     * Swiping an event's row to the left reveals its actions; tapping the outer one resolves that
     * event on the cloud server stand-in.
     */
    @Test
    public void aSwipedEventIsResolved() {
        Store.User user;
        synchronized (server.store()) {
            user = Seed.demo(server.store(), null);
        }
        int kitchen = server.store().devices(user).stream()
                .filter(device -> "Kitchen plug".equals(device.get("name").getAsString()))
                .findFirst().get().get("id").getAsInt();
        service = AppStartup.run(() -> {
            UserPreferences.getInstance().saveCredentials(Seed.DEMO_EMAIL, User.createPasswordHash("secret", Seed.DEMO_EMAIL));
            AppPreferences.INSTANCE.setUserLogged(true);
        });
        service.get().client.onSignIn(new SignInData(Seed.DEMO_EMAIL, "secret", null, null));
        controller = Robolectric.buildActivity(DeviceTimelineActivity.class,
                DeviceTimelineActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), kitchen, null, true)).setup();
        View root = controller.get().getWindow().getDecorView();
        // Lays out again on each poll, since rows only appear after the events load; find then
        // looks for the Overload text.
        AppStartup.INSTANCE.until(() -> "no Overload row", () -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return find(root, "Overload") != null;
        });
        // The row is the list's item view containing the Overload text, and y is its vertical
        // middle, used for every touch below.
        RecyclerView list = (RecyclerView) ancestor(find(root, "Overload"), RecyclerView.class);
        View row = list.findContainingItemView(find(root, "Overload"));
        int y = row.getTop() + row.getHeight() / 2;

        // a finger drags the row to the left, then taps the far end of the strip it revealed
        long start = SystemClock.uptimeMillis();
        // Down at x 1000, then eight moves in 80 px steps from 960 to 400, then up at 400: a
        // leftward drag of 600 px.
        touch(list, start, MotionEvent.ACTION_DOWN, 1000, y);
        for (int x = 960; x >= 400; x -= 80) {
            touch(list, start, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(list, start, MotionEvent.ACTION_UP, 400, y);
        // One second of idling lets the swiped row settle before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        long tap = SystemClock.uptimeMillis();
        // x 1075 lies within the last 5 px of the 1080 px layout width, the far end of the
        // revealed strip.
        touch(list, tap, MotionEvent.ACTION_DOWN, 1075, y);
        touch(list, tap, MotionEvent.ACTION_UP, 1075, y);

        AppStartup.INSTANCE.until(() -> "not resolved on the server", () -> {
            synchronized (server.store()) {
                // Read under the store's lock; passes once any Overload event has isResolved set
                // to true.
                return server.store().logEvents(user, 0, Long.MAX_VALUE).stream()
                        .anyMatch(event -> "Overload".equals(event.get("name").getAsString()) && event.get("isResolved").getAsBoolean());
            }
        });
    }

    /** One touch event of a gesture begun at downTime, 20 ms after the one before it. */
    private static void touch(View view, long downTime, int action, float x, float y) {
        // The 20 ms idle runs pending main-looper work and moves the clock on, and the event time
        // is read after it, so successive events of a gesture are 20 ms apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Walks up through parents until it reaches a view of the given type; a null view ends the
     * walk and is returned.
     */
    private static View ancestor(View view, Class<?> type) {
        while (view != null && !type.isInstance(view)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Depth-first search returning the first TextView whose text equals the given string exactly,
     * or null if none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        // Views that are not visible are skipped together with their subtrees, and empty texts are
        // left out, so only what the screen shows is gathered.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
