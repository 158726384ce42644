package cc.zenbefen.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;
import java.util.function.Supplier;

import app.automation.suntime.SunTimeSelectFragment;
import app.automation.suntime.SunTimeTriggerFragment;
import app.resources5.ResourceIds;
import app.test.AppStartup;
import app.test.SignIn;
import app.util2.FormatUtils;
import app.viewport.SurfaceProvider;
import automation.view.AppBarFragment;
import cc.zenbefen.automation.activity.AutomationListActivity;
import cc.zenbefen.automation.activity.EditAutomationActivity;
import cc.zenbefen.automation.viewmodel.AutomationViewModel;
import cc.zenbefen.model.additional.User;
import cc.zenbefen.model.core.automation.trigger.SunTimeTrigger;
import cc.zenbefen.service.ZenbefenService;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import standin.cloud.CloudServer;
import standin.cloud.Seed;
import standin.cloud.Store;

/**
 * The signed-in demo user opens one of its automations from the automation list, renames it on
 * its name and cover screen and saves it from the app bar, or deletes it from the overview's
 * delete row; the cloud server stand-in then holds the new name, or no longer holds it. A sun
 * rule's When step shows a sun time picked from its list.
 */
@RunWith(RobolectricTestRunner.class)
public class EditAutomationScreenTest {

    private final CloudServer server = CloudServer.start(CloudServer.DEFAULT_PORT);
    private Store.User user;
    private ActivityController<AutomationListActivity> list;
    private ActivityController<EditAutomationActivity> controller;
    private ServiceController<ZenbefenService> service;

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (list != null) {
            list.pause().stop().destroy();
        }
        if (service != null) {
            service.destroy();
        }
        server.close();
    }

    @Test
    public void renameIsSavedOnTheServer() {
        EditAutomationActivity activity = open("Evening light");
        View window = activity.getWindow().getDecorView();
        // the editor's app bar has its back arrow
        assertNotNull(window.findViewById(com.zenbefen.android.R.id.navigationIcon));
        rename(activity, "Evening lights");
        click(window, activity.getString(ResourceIds.editAction));

        AppStartup.INSTANCE.until(() -> "still open", activity::isFinishing);
        assertEquals(2, shadowOf(activity).getResultCode());
        synchronized (server.store()) {
            assertNull(automation("Evening light"));
            assertNotNull(automation("Evening lights"));
        }
    }

    @Test
    public void leavingWithoutSavingKeepsTheOldName() {
        EditAutomationActivity activity = open("Evening light");
        rename(activity, "Evening lights");
        // back leaves the name screen, then asks "Leave without saving?"; its OK leaves unsaved
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.getOnBackPressedDispatcher().onBackPressed();
        DialogFragment exit = await(() -> (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("exit"));
        ((AlertDialog) exit.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AppStartup.INSTANCE.until(() -> "still open", activity::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        synchronized (server.store()) {
            assertNotNull(automation("Evening light"));
            assertNull(automation("Evening lights"));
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

    @Test
    public void aDataStreamRuleShowsItsTrigger() {
        EditAutomationActivity activity = open("Kitchen plug on");
        AppStartup.INSTANCE.until(() -> "no trigger row",
                () -> find(activity.getWindow().getDecorView(), activity.getString(ResourceIds.automationTriggerLabel)) != null);
    }

    @Test
    public void aSunRulesPlaceIsPickedOnTheMap() {
        EditAutomationActivity activity = open("Dusk");
        View window = activity.getWindow().getDecorView();
        // When, then its place row: the map moved, a finger confirms on its button; the rule's trigger then holds the map's centre
        click(window, activity.getString(ResourceIds.automationTriggerLabel));
        click(window, activity.getString(ResourceIds.location));
        Fragment place = await(() -> activity.getSupportFragmentManager().getFragments().stream()
                .filter(app.automation.suntime.LocationSelectFragment.class::isInstance).findFirst().orElse(null));
        await(() -> (SurfaceProvider) place.getChildFragmentManager().findFragmentByTag("map")).getSurface().setPosition(13.4, 52.5, 13);
        // the map screen hides the When step under it (its title and ← showed through the map's app bar)
        assertNotNull(place.requireView().getBackground());
        CreateAutomationScreenTest.tap(window, "Select Location");
        AppStartup.INSTANCE.until(() -> "still picking", () -> !place.isAdded());
        SunTimeTrigger trigger = (SunTimeTrigger) new ViewModelProvider(activity).get(AutomationViewModel.class).getTrigger().getValue();
        assertEquals(52.5, trigger.getLatitude(), 0.01);
    }

    @Test
    public void aTimeRuleShowsItsZone() {
        EditAutomationActivity activity = open("Evening light");
        View window = activity.getWindow().getDecorView();
        // its When step's Time zone row shows the rule's zone, UTC (it read "Device time zone")
        click(window, activity.getString(ResourceIds.automationTriggerLabel));
        String utc = FormatUtils.getTimeZoneName("UTC");
        AppStartup.INSTANCE.until(() -> "no " + utc, () -> find(window, utc) != null);
    }

    @Test
    public void aPickedSunTimeShowsOnItsRow() {
        EditAutomationActivity activity = open("Dusk");
        View window = activity.getWindow().getDecorView();
        // When, then its Sun time row: 2 hours before sunset, which the row shows on return (it kept the old time)
        click(window, activity.getString(ResourceIds.automationTriggerLabel));
        View step = await(await(() -> activity.getSupportFragmentManager().getFragments().stream()
                .filter(SunTimeTriggerFragment.class::isInstance).findFirst().orElse(null))::getView);
        click(step, "20 minutes after sunset");
        click(window, "2 hours before sunset");
        AppStartup.INSTANCE.until(() -> "still picking", () -> activity.getSupportFragmentManager().getFragments().stream()
                .noneMatch(SunTimeSelectFragment.class::isInstance));
        assertNotNull(find(step, "2 hours before sunset"));
    }

    /**
     * Signs the demo user in, opens the automation list (as the header's automations button does)
     * and taps the automation's row; the list's launcher starts the editor with the intent it
     * built, which shows the automation.
     */
    private EditAutomationActivity open(String name) {
        synchronized (server.store()) {
            user = Seed.demo(server.store(), User.createPasswordHash("secret", Seed.DEMO_EMAIL));
            server.store().putAutomation(user, JsonParser.parseString("{\"name\": \"Dusk\", \"icon\": \"/static/covers/2.png\", \"isActive\": true, \"ignorePeriod\": 0, \"automationRule\": {\"type\": \"SUNSET\", "
                    + "\"trigger\": {\"type\": \"MINUTES_AFTER_SUNSET\", \"time\": 20, \"days\": [1, 2, 3]}, \"actions\": []}}").getAsJsonObject());
        }
        service = SignIn.run(Seed.DEMO_EMAIL, "secret");
        list = Robolectric.buildActivity(AutomationListActivity.class).setup();
        click(list.get().getWindow().getDecorView(), name);
        Intent intent = await(() -> shadowOf(list.get()).peekNextStartedActivity());
        controller = Robolectric.buildActivity(EditAutomationActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        AppStartup.INSTANCE.until(() -> "not shown: " + name, () -> find(root, name) != null);
        return controller.get();
    }

    /** Opens the editor's name and cover screen and types the new name into it. */
    private static void rename(EditAutomationActivity activity, String name) {
        click(activity.getWindow().getDecorView(), activity.getString(ResourceIds.nameAndCoverTitle));
        AppBarFragment nameAndCover = await(() -> activity.getSupportFragmentManager().getFragments().stream()
                .filter(AppBarFragment.class::isInstance).map(AppBarFragment.class::cast).findFirst().orElse(null));
        await(() -> find(await(nameAndCover::getView), EditText.class)).setText(name);
    }

    private static <T> T await(Supplier<T> value) {
        AppStartup.INSTANCE.until(() -> "not there", () -> value.get() != null);
        return value.get();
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
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().replace('\u00a0', ' '))) {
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
