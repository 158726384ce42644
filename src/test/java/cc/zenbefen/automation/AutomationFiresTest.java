/*
 * ServerLink supplies the server, account, user and action sink (link.events) shared by every view
 * model here, and close shuts it down. The test adds a plug, builds and saves a data-stream rule
 * through AutomationViewModel, and then writes two values to the plug. It then opens the
 * notification and timeline view models on the same link. link.until polls until their states list
 * the push by name, and names flattens those states to event names.
 */
package cc.zenbefen.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import app.automation.state.CreatedAutomationState;
import app.cover.CoverImages;
import app.logevent.model.AvailableLogEventListState;
import app.logevent.model.LogEventListState;
import cc.zenbefen.automation.viewmodel.AutomationViewModel;
import cc.zenbefen.client.protocol.action.widget.WriteValueAction;
import cc.zenbefen.constructor.ServerLink;
import cc.zenbefen.logevents.device.viewmodel.DeviceTimelineViewModel;
import cc.zenbefen.logevents.notifications.viewmodel.NotificationsViewModel;
import cc.zenbefen.model.core.automation.RuleType;
import cc.zenbefen.model.core.automation.action.PushAutomationAction;
import cc.zenbefen.model.core.automation.condition.GreaterThan;
import cc.zenbefen.model.core.automation.trigger.DataStreamTrigger;
import cc.zenbefen.model.core.datastream.ValueDataStream;
import cc.zenbefen.model.core.device.LogEvent;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.repository.AutomationRepository;
import cc.zenbefen.model.repository.DashboardRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.cloud.Seed;

/**
 * An automation made in the editor's view model fires on the server when a value of its device
 * meets its condition: its push lands in the notification list and in the device's timeline.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomationFiresTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own link.
     */
    private final ServerLink link = new ServerLink();

    @After
    public void close() {
        link.close();
    }

    @Test
    public void automationFiresFromAValue() {
        Context context = RuntimeEnvironment.getApplication();
        int plug = link.server.store().addDevice(link.user, "Garage plug", Seed.PLUG_PRODUCT, "plug").get("id").getAsInt();

        AutomationViewModel editor = new AutomationViewModel(new SavedStateHandle(), link.account, new AutomationRepository(),
                new CoverImages(new String[0], new int[] {60_000}), link.events);
        editor.createRule(RuleType.DS, context);
        // The rule watches the plug with GreaterThan(0.5): of the two values written below, 0 does
        // not exceed 0.5 and 1 does.
        editor.updateTrigger(new DataStreamTrigger(plug, 1, new GreaterThan(0.5)));
        editor.addAction(new PushAutomationAction("Garage", "The garage plug is on", new long[0]), 0, true);
        editor.setName("Garage plug on");
        editor.saveNewAutomation(context);
        // The rule must exist on the server before any value is written, or the crossing value
        // could arrive with no rule to fire.
        link.until(() -> editor.getState().getValue() == CreatedAutomationState.INSTANCE);

        link.events.onServerAction(WriteValueAction.obtain(plug, 1, new ValueDataStream(0, PinType.VIRTUAL), "0"));
        // 0 is written before 1, and the count check below expects exactly one "Garage" event, so
        // writing 0 must not have fired the push.
        link.events.onServerAction(WriteValueAction.obtain(plug, 1, new ValueDataStream(0, PinType.VIRTUAL), "1"));
        // The list asks for events up to now: it opens once the server has taken the value, as a person does.
        link.until(() -> "1".equals(link.server.store().value(plug, 'v', 0)));
        link.settle(200);

        NotificationsViewModel notifications = new NotificationsViewModel(new SavedStateHandle(), new DashboardRepository(), link.events);
        notifications.refresh();
        link.until(() -> names(notifications.getEventsData().getValue()).contains("Garage"));
        // Exactly one matching event: neither a duplicate firing nor the earlier 0 write adds
        // another.
        assertEquals(1, names(notifications.getEventsData().getValue()).stream().filter("Garage"::equals).count());

        DeviceTimelineViewModel timeline = new DeviceTimelineViewModel(new SavedStateHandle(), link.events);
        timeline.init(plug, true);
        timeline.reload();
        // The timeline must hold this push and nothing else for the plug.
        link.until(() -> names(timeline.getTimelineStateData().getValue()).equals(List.of("Garage")));
        LogEvent event = ((AvailableLogEventListState) timeline.getTimelineStateData().getValue()).getEvents()[0];
        assertEquals("The garage plug is on", event.getDescription());
        assertTrue(!event.isResolved());
    }

    /**
     * Any state other than AvailableLogEventListState gives an empty list, so until keeps polling
     * while the list is still loading.
     */
    private static List<String> names(LogEventListState state) {
        List<String> names = new ArrayList<>();
        if (state instanceof AvailableLogEventListState available) {
            for (LogEvent event : available.getEvents()) {
                names.add(event.getName());
            }
        }
        return names;
    }
}
