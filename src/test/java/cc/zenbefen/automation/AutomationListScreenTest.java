/*
 * A CloudServer is started on its default port for each test instance. Each test seeds the demo
 * data while holding the store's lock, then starts ZenbefenService through AppStartup or SignIn.
 * It then opens AutomationListActivity and polls its view tree with AppStartup.INSTANCE.until. The
 * static helpers search that tree: by text, by view class, for the list row holding a text, and
 * for all visible texts. close tears down the activity, then the service, then the server.
 */
package cc.zenbefen.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppPreferences;
import app.prefs.UserPreferences;
import app.test.AppStartup;
import app.test.SignIn;
import app.websocket.SignInData;
import cc.zenbefen.automation.activity.AutomationListActivity;
import cc.zenbefen.model.additional.User;
import cc.zenbefen.theme.material.ZenbefenSwitch;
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
import standin.cloud.Store;

import com.google.gson.JsonObject;

/**
 * The signed-in demo user opens the automation list (as the header's automations button does):
 * the screen lists the user's automations from the cloud server stand-in; a scene is run from its
 * row's button and an automation switched on from its row's switch, which the stand-in then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomationListScreenTest {

    private final CloudServer server = CloudServer.start(CloudServer.DEFAULT_PORT);
    private ActivityController<AutomationListActivity> controller;
    private ServiceController<ZenbefenService> service;

    @After
    public void close() {
        // controller and service stay null if a test fails before building them, so each is only
        // torn down when it was created.
        if (controller != null) {
            // The activity is left resumed by setup(), so it is taken back down in lifecycle
            // order: pause, stop, destroy.
            controller.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        server.close();
    }

    @Test
    public void listsTheUsersAutomations() {
        // Seeding and the later server-side reads all lock the store object, so they do not run
        // alongside another holder of that lock.
        synchronized (server.store()) {
            Seed.demo(server.store(), null);
        }
        service = AppStartup.run(() -> {
            UserPreferences.getInstance().saveCredentials(Seed.DEMO_EMAIL, User.createPasswordHash("secret", Seed.DEMO_EMAIL));
            AppPreferences.INSTANCE.setUserLogged(true);
        });
        // The service's client is made to sign in directly once the service has been started with
        // the saved credentials.
        service.get().client.onSignIn(new SignInData(Seed.DEMO_EMAIL, "secret", null, null));

        controller = Robolectric.buildActivity(AutomationListActivity.class).setup();
        List<String> texts = new ArrayList<>();
        // The first supplier gives the text reported if the wait fails, here the texts from the
        // last poll.
        AppStartup.INSTANCE.until(texts::toString, () -> {
            // The list is emptied on each poll, so texts from an earlier pass cannot satisfy the
            // check.
            texts.clear();
            collect(controller.get().getWindow().getDecorView(), texts);
            return texts.containsAll(List.of("Evening light", "All off", "Kitchen plug on"));
        });
        assertTrue(texts.contains("Evening light"));
    }

    @Test
    public void runsASceneAndSwitchesAnAutomationOn() {
        Store.User user;
        synchronized (server.store()) {
            user = Seed.demo(server.store(), User.createPasswordHash("secret", Seed.DEMO_EMAIL));
        }
        service = SignIn.run(Seed.DEMO_EMAIL, "secret");
        controller = Robolectric.buildActivity(AutomationListActivity.class).setup();
        View root = controller.get().getWindow().getDecorView();
        // Both rows must be on screen before their controls are searched.
        AppStartup.INSTANCE.until(() -> "no rows", () -> row(root, "All off") != null && row(root, "Kitchen plug on") != null);

        // The scene is run by the first ImageButton found in its row.
        find(row(root, "All off"), ImageButton.class).performClick();
        find(row(root, "Kitchen plug on"), ZenbefenSwitch.class).toggle();
        AppStartup.INSTANCE.until(() -> "not run or switched", () -> {
            synchronized (server.store()) {
                // Both effects are checked on the server's data, under the store lock: the scene
                // has a lastTriggeredAt member and the automation's isActive is true.
                return automation(user, "All off").has("lastTriggeredAt")
                        && automation(user, "Kitchen plug on").get("isActive").getAsBoolean();
            }
        });
        // The run scene's row stays listed.
        AppStartup.INSTANCE.until(() -> "row gone", () -> row(root, "All off") != null);
        RecyclerView list = (RecyclerView) row(root, "All off").getParent();
        // A row's parent is the list, which still holds all three seeded automations after the
        // run.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    private JsonObject automation(Store.User user, String name) {
        // Returns the first automation of the user whose "name" member matches, or null when none
        // does.
        return server.store().automations(user).stream().filter(a -> name.equals(a.get("name").getAsString())).findFirst().orElse(null);
    }

    /** The list row (the list's direct child) that shows the text. */
    private static View row(View root, String text) {
        View view = find(root, text);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    /**
     * Depth-first, in child order, so the first TextView whose characters equal the text wins.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The view itself is tested before its children, so a matching container is returned ahead of
     * anything inside it.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so hidden texts
        // never count.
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
