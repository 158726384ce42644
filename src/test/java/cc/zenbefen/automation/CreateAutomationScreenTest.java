package cc.zenbefen.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.automation.datastream.CreateDataStreamAutomationActionFragment;
import app.automation.dialog.SelectActionTypeDialogFragment;
import app.automation.dialog.SelectAutomationTypeDialogFragment;
import app.automation.forward.CreateForwardAutomationActionFragment;
import app.automation.suntime.BackNavigationFragment;
import app.automation.suntime.CreateTimeSunTimeTriggerFragment;
import app.automation.ui.ConditionSelectorFragment;
import app.automation.wait.CreateWaitActionFragment;
import app.dialogs.ListPickerDialog;
import app.mail.ui.CreateMailActionFragment;
import app.viewport.SurfaceProvider;

import app.resources5.ResourceIds;
import app.test.AppStartup;
import app.test.SignIn;
import automation.recipients.CreatePushAutomationActionFragment;
import automation.view.SetupNameFragment;
import cc.zenbefen.automation.activity.AutomationListActivity;
import cc.zenbefen.automation.activity.CreateAutomationActivity;
import cc.zenbefen.automation.viewmodel.AutomationListViewModel;
import cc.zenbefen.model.additional.User;
import cc.zenbefen.service.ZenbefenService;
import cc.zenbefen.theme.material.ZenbefenSwitch;

import com.google.android.material.timepicker.MaterialTimePicker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.function.Supplier;

import standin.cloud.CloudServer;
import standin.cloud.Seed;
import standin.cloud.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * The signed-in demo user creates automations through the wizard, as the automation list's add
 * action starts it, one per screen path: a scene pushing to itself, a time rule setting the
 * kitchen plug's power on, a sunset rule at a place picked on the map mailing, a data stream
 * condition waiting and then forwarding the value; the cloud server stand-in then holds each, with
 * a cover from the server's theme.json. A template of the sheet opens the wizard filled from it,
 * which saves it once its device is picked. A scene without an action is refused with the server's
 * message.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateAutomationScreenTest {

    private final CloudServer server = CloudServer.start(CloudServer.DEFAULT_PORT);
    private ActivityController<AutomationListActivity> list;
    private ActivityController<CreateAutomationActivity> controller;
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
    public void sceneIsCreatedOnTheServer() {
        synchronized (server.store()) {
            server.store().theme.add("covers", new JsonArray()); // a server that offers no covers
        }
        Store.User user = signIn();
        CreateAutomationActivity activity = wizard(ResourceIds.ruleSceneTitle);
        View window = activity.getWindow().getDecorView();

        // The actions step: add a push to the signed-in user (its default recipient); the list's label stands in from the edge.
        assertTrue(((TextView) find(window, "Actions")).getTotalPaddingLeft() > 0);
        click(window, activity.getString(ResourceIds.addActionRow));
        DialogFragment types = await(() -> (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("0"));
        click(types.getDialog().getWindow().getDecorView(), activity.getString(ResourceIds.pushTitle));
        CreatePushAutomationActionFragment push = await(() -> find(activity, CreatePushAutomationActionFragment.class));
        View form = await(push::getView);
        // the add-recipients button is a whole 40dp square (it was 24x36), the inputs stand in from the edge
        View add = form.findViewById(com.zenbefen.android.R.id.action_button);
        assertTrue(add.getWidth() == add.getHeight() && form.findViewById(com.zenbefen.android.R.id.first_input).getLeft() > 0);
        // it trails the recipients' chips, which a re-render replaces before it (with no trailing child the last chip stayed twice)
        ViewGroup chips = form.findViewById(com.zenbefen.android.R.id.chip_group);
        assertSame(add, chips.getChildAt(chips.getChildCount() - 1));
        setTexts(form, "Wake up");
        click(form, activity.getString(ResourceIds.actionLabel));
        await(() -> find(window, activity.getString(ResourceIds.pushTitle)));
        click(window, activity.getString(ResourceIds.action_save));

        JsonObject rule = name(activity, user, "Wake-up call");
        assertEquals("SCENE", rule.get("type").getAsString());
        // its cover: one the app bundles
        String icon = server.store().automations(user).stream().filter(a -> "Wake-up call".equals(a.get("name").getAsString()))
                .findFirst().get().get("icon").getAsString();
        assertTrue(icon, icon.matches("file:///android_asset/covers/[0-9]+\\.png"));
        JsonObject action = rule.getAsJsonArray("actions").get(0).getAsJsonObject();
        assertEquals("PUSH", action.get("type").getAsString());
        assertEquals("Wake up", action.get("message").getAsString());
    }

    @Test
    public void timeRuleSetsAValue() {
        Store.User user = signIn();
        CreateAutomationActivity activity = wizard(ResourceIds.ruleTimeTitle);
        View window = activity.getWindow().getDecorView();

        // The time step opens the time picker; its OK takes the time, "Create" the trigger.
        MaterialTimePicker picker = await(() -> find(activity, MaterialTimePicker.class));
        View clock = await(() -> picker.getDialog()).getWindow().getDecorView();
        clock.findViewById(com.google.android.material.R.id.material_clock_period_pm_button).performClick();
        picker.setHour(18);
        picker.setMinute(45);
        clock.findViewById(com.google.android.material.R.id.material_timepicker_ok_button).performClick();
        // the step's Time row shows the picked time
        AppStartup.INSTANCE.until(() -> "no 06:45PM in " + texts(window), () -> find(window, "06:45PM") != null);
        // the Time zone row shows the zone picked from its list (it kept "Device time zone")
        click(window, activity.getString(com.zenbefen.android.R.string.r_timezone));
        ListPickerDialog zonePicker = await(() -> find(activity, ListPickerDialog.class));
        RecyclerView zones = await(() -> zonePicker.getView() == null ? null : find(zonePicker.getView(), RecyclerView.class));
        String picked = await(() -> zones.getChildAt(2) == null ? null : texts(zones.getChildAt(2)).stream()
                .filter(text -> text.startsWith("(GMT")).findFirst().map(text -> text.replace('\u00a0', ' ')).orElse(null));
        click(zones, picked);
        AppStartup.INSTANCE.until(() -> "no " + picked + " in " + texts(window), () -> find(window, picked) != null);
        // The days row: each day's pill has room for its name, and the row's subtitle lies under the pills.
        TextView monday = await(() -> find(window, "Mo") instanceof TextView day && day.getWidth() > 0 ? day : null);
        assertTrue(monday.getPaint().measureText("Mo") <= monday.getWidth() - monday.getTotalPaddingLeft() - monday.getTotalPaddingRight());
        assertTrue(find(window, "Days of the week").getTop() >= ((View) monday.getParent().getParent()).getBottom());
        click(window, activity.getString(ResourceIds.createLabel));

        // The actions step: set the kitchen plug's power on.
        click(window, activity.getString(ResourceIds.addActionRow));
        DialogFragment types = await(() -> (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("0"));
        click(types.getDialog().getWindow().getDecorView(), activity.getString(ResourceIds.setDatastreamTitle));
        View set = await(await(() -> find(activity, CreateDataStreamAutomationActionFragment.class))::getView);
        click(set, "Kitchen plug");
        click(set, "Power");
        ZenbefenSwitch power = find(await(() -> row(set, "Power")), ZenbefenSwitch.class);
        assertTrue("the value switch has no size", power.getWidth() > 0);
        power.setChecked(true);
        click(set, activity.getString(ResourceIds.actionTitle));
        AppStartup.INSTANCE.until(() -> "still setting: " + texts(window), () -> find(activity, CreateDataStreamAutomationActionFragment.class) == null);
        click(window, activity.getString(ResourceIds.action_save));

        JsonObject rule = name(activity, user, "Morning plug");
        assertEquals("TIME", rule.get("type").getAsString());
        // its cover: one of the images the server's theme.json offers
        String icon = server.store().automations(user).stream().filter(a -> "Morning plug".equals(a.get("name").getAsString()))
                .findFirst().get().get("icon").getAsString();
        assertTrue(icon, icon.matches("https://" + server.host() + "/static/covers/[0-9]+\\.png"));
        JsonObject action = rule.getAsJsonArray("actions").get(0).getAsJsonObject();
        assertEquals("SET_DS", action.get("type").getAsString());
        assertEquals(action.toString(), 1, action.getAsJsonArray("dataStreamValues").get(0).getAsJsonObject().get("value").getAsInt());
    }

    @Test
    public void aZoneWestOfGmtShowsItsOffset() {
        signIn();
        CreateAutomationActivity activity = wizard(ResourceIds.ruleTimeTitle);
        View window = activity.getWindow().getDecorView();
        MaterialTimePicker picker = await(() -> find(activity, MaterialTimePicker.class));
        await(() -> picker.getDialog()).getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.material_timepicker_ok_button).performClick();

        // The Marquesas, at GMT-9:30 all year, read "(GMT-09:30)" in the list and, picked, in the Time zone row.
        click(window, activity.getString(com.zenbefen.android.R.string.r_timezone));
        ListPickerDialog zonePicker = await(() -> find(activity, ListPickerDialog.class));
        RecyclerView zones = await(() -> zonePicker.getView() == null ? null : find(zonePicker.getView(), RecyclerView.class));
        List<ListPickerDialog.Item> items = zonePicker.requireArguments().getParcelableArrayList("items");
        int at = 0;
        while (!"Pacific/Marquesas".equals(items.get(at).getId())) {
            at++;
        }
        zones.scrollToPosition(at);
        String marquesas = "(GMT-09:30) Marquesas Time";
        click(zones, marquesas);
        AppStartup.INSTANCE.until(() -> "no " + marquesas + " in " + texts(window), () -> find(window, marquesas) != null);
    }

    @Test
    public void sunsetRuleAtAPlaceMails() {
        Store.User user = signIn();
        CreateAutomationActivity activity = wizard(ResourceIds.ruleSunsetTitle);
        View window = activity.getWindow().getDecorView();

        // The sun time: the first time under the sunset tab; the trigger's save; the place, where
        // the map was moved to.
        CreateTimeSunTimeTriggerFragment times = await(() -> find(activity, CreateTimeSunTimeTriggerFragment.class));
        RecyclerView rows = await(() -> find(times.getView(), RecyclerView.class));
        // the times lie on the screen's background, not over the map (it showed between the rows)
        assertTrue(times.requireView().getBackground() instanceof ColorDrawable);
        // each time is its row's title (it showed as a subtitle under an empty title)
        assertEquals(texts(rows).toString(), "4 hours before sunset", find(await(() -> rows.getChildAt(1)), TextView.class).getText().toString());
        await(() -> rows.getChildAt(1)).performClick();
        click(window, activity.getString(ResourceIds.headerActionTitle));
        BackNavigationFragment place = await(() -> find(activity, BackNavigationFragment.class));
        await(() -> (SurfaceProvider) place.getChildFragmentManager().findFragmentByTag("map")).getSurface().setPosition(13.4, 52.5, 13);
        // the pin marks the map's centre, and a finger confirms on the worded button (the map lay over them all)
        View map = place.requireView().findViewById(com.zenbefen.android.R.id.fragment_container), pin = place.requireView().findViewById(com.zenbefen.android.R.id.image_view);
        int[] mapAt = new int[2], pinAt = new int[2];
        map.getLocationInWindow(mapAt);
        pin.getLocationInWindow(pinAt);
        assertTrue(pin.getHeight() > 0 && Math.abs(2 * pinAt[1] + pin.getHeight() - 2 * mapAt[1] - map.getHeight()) <= 1);
        // the chip names the sun time once: "Sunset · 2:54:00 PM"
        TextView chip = place.requireView().findViewById(com.zenbefen.android.R.id.chip);
        AppStartup.INSTANCE.until(() -> "chip: " + chip.getText(), () -> chip.getText().toString().startsWith("Sunset · "));
        tap(window, "Select Location");

        // Mail the user.
        addAction(activity, ResourceIds.mailTitle);
        CreateMailActionFragment mail = await(() -> find(activity, CreateMailActionFragment.class));
        View form = await(mail::getView);
        setTexts(form, "Sunset");
        click(form, activity.getString(ResourceIds.saveActionTitle));
        AppStartup.INSTANCE.until(() -> "still mailing", () -> find(activity, CreateMailActionFragment.class) == null);
        click(window, activity.getString(ResourceIds.action_save));

        JsonObject rule = name(activity, user, "Dusk plug");
        assertEquals(rule.toString(), "SUNSET", rule.get("type").getAsString());
        JsonObject trigger = rule.getAsJsonObject("trigger");
        assertEquals(rule.toString(), 52.5, trigger.get("latitude").getAsDouble(), 0.01);
        assertEquals(rule.toString(), "MAIL", rule.getAsJsonArray("actions").get(0).getAsJsonObject().get("type").getAsString());
    }

    @Test
    public void conditionRuleWaitsThenForwardsTheValue() {
        Store.User user = signIn();
        CreateAutomationActivity activity = wizard(ResourceIds.ruleDataStreamTitle);
        View window = activity.getWindow().getDecorView();

        // The condition on the kitchen plug's power.
        click(window, "Kitchen plug");
        click(window, "Power");
        ConditionSelectorFragment condition = await(() -> find(activity, ConditionSelectorFragment.class));
        RecyclerView conditions = await(() -> find(condition.getView(), RecyclerView.class));
        await(() -> conditions.getChildAt(1)).performClick();
        click(condition.getView(), activity.getString(ResourceIds.actionTitle));

        // Wait (the timer's 15 minutes), then forward the power (offered for a data stream rule only).
        addAction(activity, ResourceIds.waitTitle);
        CreateWaitActionFragment wait = await(() -> find(activity, CreateWaitActionFragment.class));
        click(await(wait::getView), activity.getString(ResourceIds.waitTimerTitle));
        await(() -> (DialogFragment) wait.getChildFragmentManager().findFragmentByTag("timer")).dismiss();
        click(wait.getView(), activity.getString(ResourceIds.saveActionText));
        addAction(activity, ResourceIds.forwardDatastreamTitle);
        View forward = await(await(() -> find(activity, CreateForwardAutomationActionFragment.class))::getView);
        click(forward, "Kitchen plug");
        click(forward, "Power");
        AppStartup.INSTANCE.until(() -> "still forwarding", () -> find(activity, CreateForwardAutomationActionFragment.class) == null);
        click(window, activity.getString(ResourceIds.action_save));

        JsonObject rule = name(activity, user, "Plug watch");
        assertEquals(rule.toString(), "DS", rule.get("type").getAsString());
        JsonArray actions = rule.getAsJsonArray("actions");
        assertEquals(rule.toString(), List.of("WAIT", "FORWARD_DS"), List.of(actions.get(0).getAsJsonObject().get("type").getAsString(),
                actions.get(1).getAsJsonObject().get("type").getAsString()));
    }

    @Test
    public void aResetWaitTimerLeavesTheWaitStepOpen() {
        signIn();
        CreateAutomationActivity activity = wizard(ResourceIds.ruleDataStreamTitle);
        View window = activity.getWindow().getDecorView();
        click(window, "Kitchen plug");
        click(window, "Power");
        ConditionSelectorFragment condition = await(() -> find(activity, ConditionSelectorFragment.class));
        RecyclerView conditions = await(() -> find(condition.getView(), RecyclerView.class));
        await(() -> conditions.getChildAt(1)).performClick();
        click(condition.getView(), activity.getString(ResourceIds.actionTitle));

        // The timer picker's reset hands the wait step no time.
        addAction(activity, ResourceIds.waitTitle);
        CreateWaitActionFragment wait = await(() -> find(activity, CreateWaitActionFragment.class));
        click(await(wait::getView), activity.getString(ResourceIds.waitTimerTitle));
        DialogFragment timer = await(() -> (DialogFragment) wait.getChildFragmentManager().findFragmentByTag("timer"));
        await(timer::getView).findViewById(app.res3.ViewIds.buttonReset).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertSame(wait, find(activity, CreateWaitActionFragment.class));
        assertTrue(wait.isResumed());
    }

    @Test
    public void aTemplateFillsTheWizard() {
        Store.User user = signIn();
        View sheet = sheet();
        // the template's card stands in from the sheet's edge
        assertTrue(find(sheet, "Switch off at night").getLeft() > 0);
        click(sheet, "Switch off at night");
        CreateAutomationActivity activity = started();
        View window = activity.getWindow().getDecorView();
        // the template's product's devices, to pick the one it switches; then its time (the
        // template names no days) and its rule, which saves it under the template's name
        click(window, "Kitchen plug");
        AppStartup.INSTANCE.until(() -> "no 11:00PM in " + texts(window), () -> find(window, "11:00PM") != null);
        click(window, activity.getString(ResourceIds.createLabel));
        click(window, activity.getString(ResourceIds.action_save));

        AppStartup.INSTANCE.until(() -> "still open: " + texts(window), activity::isFinishing);
        synchronized (server.store()) {
            JsonObject rule = server.store().automations(user).stream().filter(a -> "Switch off at night".equals(a.get("name").getAsString()))
                    .findFirst().get().getAsJsonObject("automationRule");
            assertEquals("TIME", rule.get("type").getAsString());
            assertEquals(23, rule.getAsJsonObject("trigger").getAsJsonArray("time").get(0).getAsInt());
        }
    }

    @Test
    public void aSunTemplateTakesThePlaceOnTheMap() {
        Store.User user = signIn();
        synchronized (server.store()) {
            server.store().addAutomationTemplate(JsonParser.parseString("""
                    {"name": "Dawn plug", "productName": "Smart plug", "productId": 1, "automationRule": {"type": "SUNSET",
                     "trigger": {"days": [1], "time": 45, "type": "MINUTES_BEFORE_SUNRISE"},
                     "actions": [{"type": "SET_DS", "dataStreamValues": [{"dataStreamId": 1, "value": 1}]}]}}""").getAsJsonObject());
        }
        click(sheet(), "Dawn plug");
        CreateAutomationActivity activity = started();
        View window = activity.getWindow().getDecorView();
        click(window, "Kitchen plug");
        click(window, activity.getString(ResourceIds.headerActionTitle));
        BackNavigationFragment place = await(() -> find(activity, BackNavigationFragment.class));
        await(() -> (SurfaceProvider) place.getChildFragmentManager().findFragmentByTag("map")).getSurface().setPosition(13.4, 52.5, 13);
        tap(window, "Select Location");
        // the map gives way to the template's rule step (it stayed under the custom wizard's, added over it)
        AppStartup.INSTANCE.until(() -> "the map stays: " + texts(window), () -> find(activity, BackNavigationFragment.class) == null);
        click(window, activity.getString(ResourceIds.action_save));

        AppStartup.INSTANCE.until(() -> "still open: " + texts(window), activity::isFinishing);
        synchronized (server.store()) {
            JsonObject rule = server.store().automations(user).stream().filter(a -> "Dawn plug".equals(a.get("name").getAsString()))
                    .findFirst().get().getAsJsonObject("automationRule");
            assertEquals(rule.toString(), 52.5, rule.getAsJsonObject("trigger").get("latitude").getAsDouble(), 0.01);
        }
    }

    @Test
    public void aSceneWithoutActionIsRefused() {
        Store.User user = signIn();
        CreateAutomationActivity activity = wizard(ResourceIds.ruleSceneTitle);
        View window = activity.getWindow().getDecorView();
        click(window, activity.getString(ResourceIds.action_save));
        SetupNameFragment step = await(() -> find(activity, SetupNameFragment.class));
        View nameForm = await(step::getView);
        await(() -> find(nameForm, EditText.class));
        setTexts(nameForm, "Nothing to do");
        click(nameForm, activity.getString(ResourceIds.automationCreateAction));

        DialogFragment alert = await(() -> (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("alert"));
        View message = await(alert::getDialog).getWindow().getDecorView();
        AppStartup.INSTANCE.until(() -> "no message: " + texts(message), () -> find(message, "An automation needs at least one action.") != null);
        assertFalse(activity.isFinishing());
        synchronized (server.store()) {
            assertFalse(server.store().automations(user).stream().anyMatch(a -> "Nothing to do".equals(a.get("name").getAsString())));
        }
    }

    /** Taps the rule's add-action row and the action kind in the sheet it opens. */
    public static void addAction(CreateAutomationActivity activity, int kind) {
        click(activity.getWindow().getDecorView(), activity.getString(ResourceIds.addActionRow));
        SelectActionTypeDialogFragment types = await(() -> find(activity, SelectActionTypeDialogFragment.class));
        View sheet = await(types::getDialog).getWindow().getDecorView();
        RecyclerView kinds = await(() -> find(sheet, RecyclerView.class));
        kinds.scrollToPosition(kinds.getAdapter().getItemCount() - 1);
        click(sheet, activity.getString(kind));
    }

    /** Signs the demo user in (the stand-in seeded with its devices and automations). */
    private Store.User signIn() {
        Store.User user;
        synchronized (server.store()) {
            user = Seed.demo(server.store(), User.createPasswordHash("secret", Seed.DEMO_EMAIL));
        }
        service = SignIn.run(Seed.DEMO_EMAIL, "secret");
        return user;
    }

    /**
     * Opens the automation list (as the header's automations button does), taps its add action and
     * the rule type (under "custom", as the demo account has a template); the list's launcher then
     * starts the wizard with the intent it built.
     */
    private CreateAutomationActivity wizard(int typeTitle) {
        View sheet = sheet();
        // the sheet's header stands in from its edge, as its rows' texts do
        assertTrue(find(sheet, sheet.getContext().getString(ResourceIds.automationRuleTypeHeader)).getLeft() > 0);
        click(sheet, sheet.getContext().getString(ResourceIds.automationCustomTitle));
        click(sheet, sheet.getContext().getString(typeTitle));
        return started();
    }

    /** Opens the automation list and taps its add action; returns the create sheet. */
    private View sheet() {
        // the covers, which the service loads from the server's theme.json once it is online
        await(() -> ((dc.BaseApplication) org.robolectric.RuntimeEnvironment.getApplication()).automationRepository.getAutomationCovers());
        list = Robolectric.buildActivity(AutomationListActivity.class).setup();
        AutomationListActivity shown = list.get();
        View add = await(() -> visible(shown.getWindow().getDecorView().findViewById(ids.ViewIds.automation_add)));
        // The add action hands the sheet the templates loaded so far.
        AutomationListViewModel model = new ViewModelProvider(shown).get(AutomationListViewModel.class);
        await(() -> model.getTemplatesState().getValue() == null || model.getTemplatesState().getValue().isEmpty() ? null : model);
        add.performClick();
        DialogFragment types = await(() -> find(shown.getSupportFragmentManager().getFragments(), SelectAutomationTypeDialogFragment.class));
        return await(() -> types.getDialog()).getWindow().getDecorView();
    }

    /** The wizard the list started, handed the intent as the system hands it: parcelled. */
    private CreateAutomationActivity started() {
        Parcel parcel = Parcel.obtain();
        await(() -> shadowOf(list.get()).peekNextStartedActivity()).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        delivered.setExtrasClassLoader(CreateAutomationActivity.class.getClassLoader());
        controller = Robolectric.buildActivity(CreateAutomationActivity.class, delivered).setup();
        return controller.get();
    }

    /** The name step: types the name and creates the automation; returns its rule as the server holds it. */
    private JsonObject name(CreateAutomationActivity activity, Store.User user, String name) {
        SetupNameFragment step = await(() -> find(activity, SetupNameFragment.class));
        View nameForm = await(step::getView);
        await(() -> find(nameForm, EditText.class));
        setTexts(nameForm, name);
        click(nameForm, activity.getString(ResourceIds.automationCreateAction));

        AppStartup.INSTANCE.until(() -> "still open", activity::isFinishing);
        assertEquals(2, shadowOf(activity).getResultCode());
        synchronized (server.store()) {
            JsonObject created = server.store().automations(user).stream()
                    .filter(a -> name.equals(a.get("name").getAsString())).findFirst().orElse(null);
            assertNotNull(created);
            return created.getAsJsonObject("automationRule");
        }
    }

    private static View visible(View view) {
        return view != null && view.isShown() ? view : null;
    }

    /** The list row (the list's direct child) that shows the text. */
    private static View row(View root, String text) {
        View view = find(root, text);
        while (view != null && !(view.getParent() instanceof RecyclerView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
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
    public static void setTexts(View view, String text) {
        if (view instanceof EditText edit) {
            edit.setText(text);
        } else if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                setTexts(group.getChildAt(i), text);
            }
        }
    }

    /** Taps the view showing the text (or its nearest clickable parent, as a row is tapped). */
    public static void click(View root, String text) {
        AppStartup.INSTANCE.until(() -> "no " + text + " in " + texts(root), () -> find(root, text) != null);
        View view = find(root, text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** A finger's tap at the middle of the view showing the text, given to the window there (a view drawn over it takes it). */
    public static void tap(View window, String text) {
        AppStartup.INSTANCE.until(() -> "no " + text + " in " + texts(window), () -> find(window, text) != null && find(window, text).getHeight() > 0);
        View view = find(window, text);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static java.util.List<String> texts(View view) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText() + (view.isShown() ? "" : "(hidden)"));
        } else if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && !(view instanceof EditText) && text.equals(((TextView) view).getText().toString().replace('\u00a0', ' '))) {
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
