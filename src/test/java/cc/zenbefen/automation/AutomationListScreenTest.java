package cc.zenbefen.automation;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.prefs.AppPreferences;
import app.prefs.UserPreferences;
import app.test.AppStartup;
import app.websocket.SignInData;
import cc.zenbefen.automation.activity.AutomationListActivity;
import cc.zenbefen.model.additional.User;
import cc.zenbefen.service.ZenbefenService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudServer;
import standin.cloud.Seed;

/**
 * The signed-in demo user opens the automation list (as the header's automations button does):
 * the screen lists the user's automations from the cloud server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomationListScreenTest {

    private final CloudServer server = CloudServer.start(CloudServer.DEFAULT_PORT);
    private ActivityController<AutomationListActivity> controller;
    private ServiceController<ZenbefenService> service;

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        server.close();
    }

    @Test
    public void listsTheUsersAutomations() {
        synchronized (server.store()) {
            Seed.demo(server.store(), null);
        }
        service = AppStartup.run(() -> {
            UserPreferences.getInstance().saveCredentials(Seed.DEMO_EMAIL, User.createPasswordHash("secret", Seed.DEMO_EMAIL));
            AppPreferences.INSTANCE.setUserLogged(true);
        });
        service.get().client.onSignIn(new SignInData(Seed.DEMO_EMAIL, "secret", null, null));

        controller = Robolectric.buildActivity(AutomationListActivity.class).setup();
        List<String> texts = new ArrayList<>();
        AppStartup.INSTANCE.until(texts::toString, () -> {
            texts.clear();
            collect(controller.get().getWindow().getDecorView(), texts);
            return texts.containsAll(List.of("Evening light", "All off", "Kitchen plug on"));
        });
        assertTrue(texts.contains("Evening light"));
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
