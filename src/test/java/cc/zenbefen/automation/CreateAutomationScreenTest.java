package cc.zenbefen.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.resources5.ResourceIds;
import app.test.AppStartup;
import app.test.SignIn;
import automation.recipients.CreatePushAutomationActionFragment;
import automation.view.SetupNameFragment;
import cc.zenbefen.automation.activity.CreateAutomationActivity;
import cc.zenbefen.model.additional.User;
import cc.zenbefen.model.core.automation.RuleType;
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

import java.util.function.Supplier;

import standin.cloud.CloudServer;
import standin.cloud.Seed;
import standin.cloud.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * The signed-in demo user creates a scene through the wizard, as the list's "+" sheet starts it:
 * adds a push action to itself, names the scene and creates it; the cloud server stand-in then
 * holds it with its action.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateAutomationScreenTest {

    private final CloudServer server = CloudServer.start(CloudServer.DEFAULT_PORT);
    private ActivityController<CreateAutomationActivity> controller;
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
    public void sceneIsCreatedOnTheServer() {
        Store.User user;
        synchronized (server.store()) {
            user = Seed.demo(server.store(), User.createPasswordHash("secret", Seed.DEMO_EMAIL));
        }
        service = SignIn.run(Seed.DEMO_EMAIL, "secret");
        controller = Robolectric.buildActivity(CreateAutomationActivity.class,
                CreateAutomationActivity.Companion.createRuleTypeIntent(RuntimeEnvironment.getApplication(), RuleType.SCENE)).setup();
        CreateAutomationActivity activity = controller.get();
        View window = activity.getWindow().getDecorView();

        // The actions step: add a push to the signed-in user (its default recipient).
        click(window, activity.getString(ResourceIds.addActionRow));
        DialogFragment types = await(() -> (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("0"));
        click(types.getDialog().getWindow().getDecorView(), activity.getString(ResourceIds.pushTitle));
        CreatePushAutomationActionFragment push = await(() -> find(activity, CreatePushAutomationActionFragment.class));
        View form = await(push::getView);
        setTexts(form, "Wake up");
        click(form, activity.getString(ResourceIds.actionLabel));
        await(() -> find(window, activity.getString(ResourceIds.pushTitle)));
        click(window, activity.getString(ResourceIds.action_save));

        // The name step creates it.
        SetupNameFragment name = await(() -> find(activity, SetupNameFragment.class));
        View nameForm = await(name::getView);
        await(() -> find(nameForm, EditText.class));
        setTexts(nameForm, "Wake-up call");
        click(nameForm, activity.getString(ResourceIds.automationCreateAction));

        AppStartup.INSTANCE.until(() -> "still open", activity::isFinishing);
        assertEquals(2, shadowOf(activity).getResultCode());
        synchronized (server.store()) {
            JsonObject created = server.store().automations(user).stream()
                    .filter(a -> "Wake-up call".equals(a.get("name").getAsString())).findFirst().orElse(null);
            assertNotNull(created);
            JsonObject rule = created.getAsJsonObject("automationRule");
            assertEquals("SCENE", rule.get("type").getAsString());
            JsonObject action = rule.getAsJsonArray("actions").get(0).getAsJsonObject();
            assertEquals("PUSH", action.get("type").getAsString());
            assertEquals("Wake up", action.get("message").getAsString());
        }
    }

    private static <T> T await(Supplier<T> value) {
        AppStartup.INSTANCE.until(() -> "not there", () -> value.get() != null);
        return value.get();
    }

    /** The activity's fragment (at any depth) of that type. */
    private static <T extends Fragment> T find(CreateAutomationActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager().getFragments(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Types the text into every text field of the form. */
    private static void setTexts(View view, String text) {
        if (view instanceof EditText edit) {
            edit.setText(text);
        } else if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                setTexts(group.getChildAt(i), text);
            }
        }
    }

    /** Taps the view showing the text (or its nearest clickable parent, as a row is tapped). */
    private static void click(View root, String text) {
        View view = await(() -> find(root, text));
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && !(view instanceof EditText) && text.contentEquals(((TextView) view).getText())) {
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
}
