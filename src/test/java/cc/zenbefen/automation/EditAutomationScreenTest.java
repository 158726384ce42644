package cc.zenbefen.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import app.resources5.ResourceIds;
import app.test.AppStartup;
import app.test.SignIn;
import cc.zenbefen.automation.activity.EditAutomationActivity;
import cc.zenbefen.automation.viewmodel.AutomationViewModel;
import cc.zenbefen.model.additional.User;
import cc.zenbefen.service.ZenbefenService;

import com.google.gson.JsonObject;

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
 * The signed-in demo user opens one of its automations (as the automation list does), renames it
 * and saves it from the app bar, or deletes it from the overview's delete row; the cloud server
 * stand-in then holds the new name, or no longer holds the automation.
 */
@RunWith(RobolectricTestRunner.class)
public class EditAutomationScreenTest {

    private final CloudServer server = CloudServer.start(CloudServer.DEFAULT_PORT);
    private Store.User user;
    private ActivityController<EditAutomationActivity> controller;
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
    public void renameIsSavedOnTheServer() {
        EditAutomationActivity activity = open("Evening light");
        new ViewModelProvider(activity).get(AutomationViewModel.class).setName("Evening lights");
        click(activity.getWindow().getDecorView(), activity.getString(ResourceIds.editAction));

        AppStartup.INSTANCE.until(() -> "still open", activity::isFinishing);
        assertEquals(2, shadowOf(activity).getResultCode());
        synchronized (server.store()) {
            assertNull(automation("Evening light"));
            assertNotNull(automation("Evening lights"));
        }
    }

    @Test
    public void deleteRemovesItFromTheServer() {
        EditAutomationActivity activity = open("All off");
        click(activity.getWindow().getDecorView(), activity.getString(ResourceIds.deleteAutomationRow));
        AppStartup.INSTANCE.until(() -> "no confirmation", () -> activity.getSupportFragmentManager().findFragmentByTag("delete") != null);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("delete")).getDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AppStartup.INSTANCE.until(() -> "still open", activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        synchronized (server.store()) {
            assertFalse(server.store().automations(user).stream().anyMatch(a -> "All off".equals(a.get("name").getAsString())));
        }
    }

    /** Signs the demo user in and opens the editor on its automation of that name, once it shows. */
    private EditAutomationActivity open(String name) {
        int id;
        synchronized (server.store()) {
            user = Seed.demo(server.store(), User.createPasswordHash("secret", Seed.DEMO_EMAIL));
            id = automation(name).get("id").getAsInt();
        }
        service = SignIn.run(Seed.DEMO_EMAIL, "secret");
        controller = Robolectric.buildActivity(EditAutomationActivity.class,
                EditAutomationActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), id)).setup();
        View root = controller.get().getWindow().getDecorView();
        AppStartup.INSTANCE.until(() -> "not shown: " + name, () -> find(root, name) != null);
        return controller.get();
    }

    private JsonObject automation(String name) {
        List<JsonObject> automations = server.store().automations(user);
        return automations.stream().filter(a -> name.equals(a.get("name").getAsString())).findFirst().orElse(null);
    }

    /** Taps the view showing the text (or its nearest clickable parent, as a row is tapped). */
    private static void click(View root, String text) {
        AppStartup.INSTANCE.until(() -> "no " + text, () -> find(root, text) != null);
        View view = find(root, text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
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
}
