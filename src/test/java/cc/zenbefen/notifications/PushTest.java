/*
 * Every test calls the messaging service's entry points on a freshly built service, and builds
 * each RemoteMessage from a Bundle of string data. Results are read through Robolectric shadows:
 * started services, posted notifications, the intents behind pending intents, a local broadcast,
 * and the siren's foreground state. Most tests call AppPreferences.init and then signIn, which
 * waits for the app's process-lifecycle coroutines to finish before storing a user. The token test
 * and the siren test skip signIn.
 */
package cc.zenbefen.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.notify.NotificationChannels;
import app.prefs.AppPreferences;
import app.prefs.UserPreferences;
import cc.zenbefen.model.additional.PushMessage;
import cc.zenbefen.model.additional.PushMode;
import cc.zenbefen.model.additional.User;
import cc.zenbefen.notifications.firebase.ZenbefenFirebaseMessagingService;
import cc.zenbefen.notifications.sirene.SirenAlarmService;
import com.google.firebase.messaging.RemoteMessage;

import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.Job;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.cloud.Seed;

/**
 * Pushes come in through the messaging service's own entry points: a critical high-priority push
 * starts the siren alarm once alarms are enabled, an ordinary device push is shown as a system notification, the
 * siren stops from its notification, and a new token is handed on to the app's
 * connection service (ZenbefenService sends it to the server).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The application Robolectric built for the test, used as the context and for the shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void criticalPushStartsTheSiren() {
        // AppPreferences must be initialised before signIn, which marks the user logged through
        // it.
        AppPreferences.INSTANCE.init(app);
        signIn();
        // Only this test registers the channels before the push arrives, since the critical path
        // starts the siren.
        NotificationChannels.INSTANCE.registerUniversalChannels(NotificationChannels.INSTANCE.getNotificationSupport(app), app);
        Bundle push = new Bundle();
        push.putString("title", "Kitchen plug");
        push.putString("message", "Smoke detected");
        push.putString("mode", "DEVICES");
        push.putString("deviceId", "7");
        push.putString("isCriticalPush", "true");
        // RemoteMessage reads the message priority from this key.
        push.putString("google.priority", "high");

        service().onMessageReceived(new RemoteMessage(push));

        // getNextStartedService returns the oldest started intent not yet taken, so the siren must
        // be the first service started.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SirenAlarmService.class.getName(), started.getComponent().getClassName());
        // The string "7" in the push arrives as the int device id 7 in the parcelled PushMessage.
        PushMessage message = started.getParcelableExtra("message");
        assertEquals("Smoke detected", message.getMessage());
        assertEquals(7, message.getDeviceId());
    }

    @Test
    public void devicePushIsShownAsANotification() {
        AppPreferences.INSTANCE.init(app);
        signIn();
        Bundle push = new Bundle();
        push.putString("title", "Kitchen plug");
        push.putString("message", "Door opened");
        push.putString("mode", "DEVICES");
        push.putString("deviceId", "7");

        service().onMessageReceived(new RemoteMessage(push));
        // The main looper is idled so that work the service posted there has run before
        // notifications are read.
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Kitchen plug", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Door opened", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }

    @Test
    public void twoPushesOfOneDeviceKeepTheirOwnTapTargets() {
        AppPreferences.INSTANCE.init(app);
        signIn();
        Bundle device = new Bundle();
        device.putString("title", "Kitchen plug");
        device.putString("message", "Door opened");
        device.putString("mode", "DEVICES");
        device.putString("deviceId", "7");
        // The copy keeps the title and deviceId 7, so the two pushes differ only in message, mode
        // and automationId.
        Bundle automation = new Bundle(device);
        automation.putString("message", "Night mode ran");
        automation.putString("mode", "AUTOMATION");
        automation.putString("automationId", "3");

        service().onMessageReceived(new RemoteMessage(device));
        service().onMessageReceived(new RemoteMessage(automation));
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Two notifications show that the second push of device 7 did not replace the first.
        assertEquals(2, notifications.size());
        for (Notification shown : notifications) {
            Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
            String text = String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT));
            // The text is the assertion message and also picks the expected mode, so each
            // notification's tap intent must carry the mode of the push it came from.
            assertEquals(text, text.equals("Door opened") ? PushMode.DEVICES : PushMode.AUTOMATION, tap.getSerializableExtra("pushMode"));
        }
    }

    @Test
    public void newTokenIsHandedOn() {
        List<String> tokens = new ArrayList<>();
        // The receiver is registered before onNewToken so that it can catch the broadcast.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                tokens.add(intent.getStringExtra("token"));
            }
        }, new IntentFilter("com.zenbefen.android.service.PUSH_TOKEN_REFRESH"));

        service().onNewToken("token-1");
        // LocalBroadcastManager.sendBroadcast delivers through a handler on the main looper, so
        // the looper is idled before the list is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one broadcast arrives, carrying the new token unchanged.
        assertEquals(List.of("token-1"), tokens);
    }

    @Test
    public void sirenStopsFromItsNotification() {
        AppPreferences.INSTANCE.init(app);
        // The PushMessage is built from a map, so the siren is tested without the messaging
        // service.
        PushMessage message = new PushMessage(Map.of("title", "Kitchen plug", "message", "Smoke detected", "deviceId", "7",
                "isCriticalPush", "true"));
        // The service is created but never started by the system, and each onStartCommand call
        // below passes its own start id, 1 and then 2.
        SirenAlarmService siren = Robolectric.buildService(SirenAlarmService.class).create().get();

        siren.onStartCommand(SirenAlarmService.Companion.createStartIntent(app, message), 0, 1);
        Notification shown = shadowOf(siren).getLastForegroundNotification();
        // The foreground notification id is the message's device id, 7.
        assertEquals(7, shadowOf(siren).getLastForegroundNotificationId());
        // The notification's delete intent, sent when the user dismisses it, is aimed back at the
        // siren service itself.
        Intent stop = shadowOf(shown.deleteIntent).getSavedIntent();
        assertEquals(SirenAlarmService.class.getName(), stop.getComponent().getClassName());

        // Delivering that intent as the next start command must both leave the foreground and stop
        // the service.
        siren.onStartCommand(stop, 0, 2);
        assertTrue(shadowOf(siren).isForegroundStopped());
        assertTrue(shadowOf(siren).isStoppedBySelf());
    }

    /**
     * A signed-in user, stored as the connection service stores one after its login. Waits first
     * until the App's start work (the copy of the stored login state) is done, so it can't undo this.
     */
    private static void signIn() {
        // The Job of the process lifecycle scope. Its children are the coroutines of the app's
        // start work that are still running.
        Job startWork = LifecycleOwnerKt.getLifecycleScope(ProcessLifecycleOwner.get()).getCoroutineContext().get(Job.Key);
        long end = System.currentTimeMillis() + 20_000;
        // The loop polls every 10 ms while any child is active and fails after 20 seconds.
        while (SequencesKt.any(startWork.getChildren())) {
            if (System.currentTimeMillis() > end) {
                fail("the App's start work never ended");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The user gets a hash of "secret" and the server host and port already held in
        // UserPreferences.
        User user = User.createUser(Seed.DEMO_EMAIL, User.createPasswordHash("secret", Seed.DEMO_EMAIL), true,
                UserPreferences.getInstance().getServer(), UserPreferences.getInstance().getPort());
        UserPreferences.getInstance().saveUser(user);
        // The logged flag is set only after the user is saved.
        AppPreferences.INSTANCE.setUserLogged(true);
    }

    /** The service as the system starts it: the app's component gives it its sender. */
    private static ZenbefenFirebaseMessagingService service() {
        // Every call builds and creates a new instance, so two calls in one test use two separate
        // services.
        return Robolectric.buildService(ZenbefenFirebaseMessagingService.class).create().get();
    }
}
