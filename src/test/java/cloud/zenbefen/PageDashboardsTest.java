package cloud.zenbefen;

import static cloud.zenbefen.DeviceDashboardTest.dashboard;
import static cloud.zenbefen.DeviceDashboardTest.find;
import static cloud.zenbefen.LauncherTest.storeSignedIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.test.AppStartup;
import cc.zenbefen.dashboard.ActiveDashboardLayout;
import cc.zenbefen.notifications.firebase.ZenbefenFirebaseMessagingService;
import cc.zenbefen.pages.activity.WidgetPageDashboardActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.cloud.Seed;
import standin.cloud.Store;

/**
 * The page dashboards: a device push that names a page of the device's template, received while
 * the shell shows, asks whether to go to the dashboard; going opens the widget page with its
 * widgets.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageDashboardsTest {

    private ProgramStart start;

    @After
    public void tearDown() {
        if (start != null) {
            start.close();
        }
    }

    @Test
    public void aPushOfADevicePageOpensTheWidgetPage() {
        start = new ProgramStart(() -> storeSignedIn(Seed.DEMO_EMAIL));
        Activity shell = start.launch(Duration.ofSeconds(1));
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(),
                () -> ProgramStart.texts(shell).contains("Kitchen plug"));

        Store store = start.server.store();
        Bundle push = new Bundle();
        synchronized (store) {
            Store.User demo = store.user(Seed.DEMO_EMAIL);
            JsonObject kitchen = store.devices(demo).stream()
                    .filter(d -> d.get("name").getAsString().equals("Kitchen plug")).findFirst().get();
            push.putString("deviceId", kitchen.get("id").getAsString());
            push.putString("orgId", String.valueOf(demo.orgId()));
        }
        push.putString("title", "Kitchen plug");
        push.putString("message", "Power is on");
        push.putString("mode", "DEVICES");
        push.putString("pageId", "1");
        Robolectric.buildService(ZenbefenFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(push));
        shadowOf(Looper.getMainLooper()).idle();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(shell).getNextStartedActivity();
        assertEquals(WidgetPageDashboardActivity.class.getName(), page.getComponent().getClassName());

        // The page "Dashboard" of the plug's template holds the "Power" button.
        Activity shown = Robolectric.buildActivity(WidgetPageDashboardActivity.class, page).setup().get();
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shown).toString(), () -> {
            ActiveDashboardLayout dashboard = dashboard(shown.getWindow().getDecorView());
            return dashboard != null && find(dashboard, "Power") != null;
        });
    }
}
