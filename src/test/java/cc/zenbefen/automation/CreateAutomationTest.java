package cc.zenbefen.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import app.automation.state.AvailableAutomationState;
import app.automation.state.CreatedAutomationState;
import app.cover.CoverImages;
import app.prefs.AppPreferences;
import cc.zenbefen.automation.viewmodel.AutomationListViewModel;
import cc.zenbefen.automation.viewmodel.AutomationViewModel;
import cc.zenbefen.constructor.ServerLink;
import cc.zenbefen.model.additional.SnackMessage;
import cc.zenbefen.model.core.automation.AutomationListEntry;
import cc.zenbefen.model.core.automation.AutomationStatus;
import cc.zenbefen.model.core.automation.RuleType;
import cc.zenbefen.model.core.automation.WaitActionType;
import cc.zenbefen.model.core.automation.action.BaseAutomationAction;
import cc.zenbefen.model.core.automation.action.DataStreamIdValue;
import cc.zenbefen.model.core.automation.action.ForwardAutomationAction;
import cc.zenbefen.model.core.automation.action.MailAutomationAction;
import cc.zenbefen.model.core.automation.action.PushAutomationAction;
import cc.zenbefen.model.core.automation.action.SetDataStreamAutomationAction;
import cc.zenbefen.model.core.automation.action.WaitAutomationAction;
import cc.zenbefen.model.core.automation.condition.Equal;
import cc.zenbefen.model.core.automation.trigger.DataStreamTrigger;
import cc.zenbefen.model.core.automation.trigger.SunTimeTrigger;
import cc.zenbefen.model.repository.AutomationRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import standin.cloud.Seed;

/**
 * The editor's view model creates an automation of each trigger kind (time, sun time at a place,
 * data stream condition, scene) with each kind of action; one without an action is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateAutomationTest {

    private final ServerLink link = new ServerLink();
    private final Context context = RuntimeEnvironment.getApplication();
    private final int plug = link.server.store().addDevice(link.user, "Garage plug", Seed.PLUG_PRODUCT, "plug").get("id").getAsInt();

    @After
    public void close() {
        link.close();
    }

    @Test
    public void createsEachTriggerAndActionKind() {
        create(RuleType.TIME, "Morning",
                new SetDataStreamAutomationAction(plug, new DataStreamIdValue[] {new DataStreamIdValue<>(1, 1)}),
                new WaitAutomationAction(WaitActionType.TIME, LocalTime.of(0, 5), "UTC"),
                new ForwardAutomationAction(plug, 1));
        AutomationViewModel sunset = editor();
        sunset.createRule(RuleType.SUNSET, context);
        SunTimeTrigger place = (SunTimeTrigger) sunset.getTrigger().getValue();
        place.setLatitude(52.5f);
        place.setLongitude(13.4f);
        sunset.updateTrigger(place);
        save(sunset, "Dusk", new PushAutomationAction("Dusk", "The sun sets", new long[] {link.user.id()}));
        AutomationViewModel condition = editor();
        condition.createRule(RuleType.DS, context);
        condition.updateTrigger(new DataStreamTrigger(plug, 1, new Equal(1.0)));
        save(condition, "Plug on", new MailAutomationAction("Plug", "The garage plug is on", new long[] {link.user.id()}));
        create(RuleType.SCENE, "Garage on",
                new SetDataStreamAutomationAction(plug, new DataStreamIdValue[] {new DataStreamIdValue<>(1, 1)}));

        AppPreferences.INSTANCE.init(context);
        AutomationListViewModel list = new AutomationListViewModel(new SavedStateHandle(), link.account, new AutomationRepository(), link.events);
        list.loadAutomations();
        link.until(() -> list.getEntries().length == 7);
        assertEquals(List.of(3, 1, 1, 1), List.of(entry(list, "Morning").getActionCount(), entry(list, "Dusk").getActionCount(),
                entry(list, "Plug on").getActionCount(), entry(list, "Garage on").getActionCount()));
        for (String name : List.of("Morning", "Dusk", "Plug on", "Garage on")) {
            assertEquals(name, AutomationStatus.COMPLETE, entry(list, name).getStatus());
        }
        assertTrue(entry(list, "Garage on").isScene());

        AutomationViewModel reopened = editor();
        reopened.loadAutomation(entry(list, "Dusk").getId());
        link.until(() -> reopened.getState().getValue() == AvailableAutomationState.INSTANCE);
        SunTimeTrigger stored = (SunTimeTrigger) reopened.getTrigger().getValue();
        assertEquals(52.5f, stored.getLatitude(), 0.001f);
        assertEquals(13.4f, stored.getLongitude(), 0.001f);
    }

    @Test
    public void anAutomationWithoutActionIsRefused() {
        AutomationViewModel editor = editor();
        List<SnackMessage> snacks = new ArrayList<>();
        editor.getSnackMessage().observeForever(snacks::add);
        editor.createRule(RuleType.TIME, context);
        editor.setName("Nothing to do");
        editor.saveNewAutomation(context);
        link.until(() -> snacks.stream().anyMatch(snack -> snack instanceof SnackMessage.Alert));
        SnackMessage.Alert alert = (SnackMessage.Alert) snacks.stream().filter(snack -> snack instanceof SnackMessage.Alert).findFirst().get();
        assertEquals("An automation needs at least one action.", alert.getText());
        assertTrue(editor.getState().getValue() != CreatedAutomationState.INSTANCE);
    }

    private AutomationViewModel editor() {
        return new AutomationViewModel(new SavedStateHandle(), link.account, new AutomationRepository(),
                new CoverImages(new String[0], new int[] {60_000}), link.events);
    }

    private void create(RuleType type, String name, BaseAutomationAction... actions) {
        AutomationViewModel editor = editor();
        editor.createRule(type, context);
        save(editor, name, actions);
    }

    private void save(AutomationViewModel editor, String name, BaseAutomationAction... actions) {
        for (int i = 0; i < actions.length; i++) {
            editor.addAction(actions[i], i, true);
        }
        editor.setName(name);
        editor.saveNewAutomation(context);
        link.until(() -> editor.getState().getValue() == CreatedAutomationState.INSTANCE);
    }

    private static AutomationListEntry entry(AutomationListViewModel list, String name) {
        for (AutomationListEntry entry : list.getEntries()) {
            if (name.equals(entry.getName())) {
                return entry;
            }
        }
        throw new AssertionError("no automation " + name);
    }
}
