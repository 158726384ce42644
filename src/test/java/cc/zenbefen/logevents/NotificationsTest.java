/*
 * Each test drives real view models over a ServerLink and polls its conditions through link.until.
 * The events and names helpers turn any LogEventListState that is not an available list, including
 * null, into an empty list. So a condition such as size() == 3 stays false while the list is
 * loading instead of throwing. Event order matters throughout: the tests index the lists by
 * position and compare whole name lists.
 */
package cc.zenbefen.logevents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.SavedStateHandle;

import app.logevent.model.AvailableLogEventListState;
import app.logevent.model.LogEventListState;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.device.GetAllDevicesTimelineAction;
import cc.zenbefen.client.protocol.action.device.ResolveLogEventAction;
import cc.zenbefen.client.protocol.response.device.AllDevicesTimelineResponse;
import cc.zenbefen.constructor.ServerLink;
import cc.zenbefen.logevents.content.viewmodel.AllContentAlertListViewModel;
import cc.zenbefen.logevents.content.viewmodel.UnreadContentAlertListViewModel;
import cc.zenbefen.logevents.device.viewmodel.DeviceTimelineViewModel;
import cc.zenbefen.logevents.notifications.viewmodel.NotificationsViewModel;
import cc.zenbefen.model.core.device.ContentEvent;
import cc.zenbefen.model.core.device.LogEvent;
import cc.zenbefen.model.repository.DashboardRepository;

import contentstate.AvailableContentEventListState;
import contentstate.IdleContentEventListState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications screen's view models list the organization's events and its content alerts
 * (resolving them all), and a device's timeline resolves one of its events.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * JUnit creates a new test-class instance for each test method, so every test gets its own
     * ServerLink, which close() shuts after the test.
     */
    private final ServerLink link = new ServerLink();

    @After
    public void close() {
        link.close();
    }

    @Test
    public void listsEventsAndResolvesContentAlerts() {
        NotificationsViewModel notifications = new NotificationsViewModel(new SavedStateHandle(), new DashboardRepository(), link.events);
        notifications.refresh();
        // Waiting for three events rather than for any available state keeps the assertion below
        // from reading a list that has only partly arrived.
        link.until(() -> events(notifications.getEventsData().getValue()).size() == 3);
        assertEquals(List.of("Firmware updated", "High temperature", "Overload"), names(notifications.getEventsData().getValue()));

        UnreadContentAlertListViewModel alerts = new UnreadContentAlertListViewModel(new SavedStateHandle(), link.account, link.events);
        alerts.loadTimeline();
        link.until(() -> alerts.getEventsState().getValue() instanceof AvailableContentEventListState);
        // The alert is taken by position: the first element of the available array is expected to
        // be the one named "New feature".
        ContentEvent alert = ((AvailableContentEventListState) alerts.getEventsState().getValue()).getList()[0];
        assertEquals("New feature", alert.getName());
        assertFalse(alert.isResolved());
        alerts.resolveAll();
        // This is checked right after resolveAll with no wait, so the view model must drop its
        // list to the idle state within the call itself.
        assertEquals(IdleContentEventListState.INSTANCE, alerts.getEventsState().getValue());

        // A fresh load shows whether the server kept the resolution. The condition needs both an
        // available list and a resolved first alert, so a stale unresolved list keeps the wait
        // going.
        alerts.loadTimeline();
        link.until(() -> alerts.getEventsState().getValue() instanceof AvailableContentEventListState available
                && available.getList()[0].isResolved());
    }

    @Test
    public void aFirstPageRefusedForQuotaIsAskedAgain() {
        // The view model exists before the refusal is delivered, so it sees the quota answer while
        // its list is still empty.
        AllContentAlertListViewModel alerts = new AllContentAlertListViewModel(new SavedStateHandle(), link.events);
        // The server's quota answer to the first page, while nothing is listed yet
        link.events.onResponse(new AllDevicesTimelineResponse(1, ServerResponse.QUOTA_LIMIT_EXCEPTION,
                new GetAllDevicesTimelineAction(0, 100, 0, 0, true, false)));
        // Passing needs the view model to end up with an available list after the refused first
        // page.
        link.until(() -> alerts.getState().getValue() instanceof AvailableContentEventListState);
    }

    @Test
    public void timelineResolvesAnEvent() {
        NotificationsViewModel notifications = new NotificationsViewModel(new SavedStateHandle(), new DashboardRepository(), link.events);
        notifications.refresh();
        link.until(() -> events(notifications.getEventsData().getValue()).size() == 3);
        // The device of the third listed event is the one whose timeline must hold exactly
        // "Firmware updated" and "Overload".
        int kitchen = events(notifications.getEventsData().getValue()).get(2).getDeviceId();

        DeviceTimelineViewModel timeline = new DeviceTimelineViewModel(new SavedStateHandle(), link.events);
        // init has to come before reload so that the reload is for this device.
        timeline.init(kitchen, true);
        timeline.reload();
        link.until(() -> names(timeline.getTimelineStateData().getValue()).equals(List.of("Firmware updated", "Overload")));
        LogEvent overload = events(timeline.getTimelineStateData().getValue()).get(1);
        assertFalse(overload.isResolved());

        // The resolve action goes through link.events the way a screen would send it, with the
        // comment the server should store.
        link.events.onServerAction(new ResolveLogEventAction(overload, "Reset the breaker"));
        // The size must stay 2 while index 1 turns resolved, so the event is updated in place
        // rather than added a second time.
        link.until(() -> events(timeline.getTimelineStateData().getValue()).size() == 2
                && events(timeline.getTimelineStateData().getValue()).get(1).isResolved());
        LogEvent resolved = events(timeline.getTimelineStateData().getValue()).get(1);
        assertEquals("Reset the breaker", resolved.getResolvedComment());
        assertTrue(resolved.getResolvedBy() != null);
    }

    private static List<LogEvent> events(LogEventListState state) {
        // List.of copies the array into an immutable list and would throw if the array held a null
        // element.
        return state instanceof AvailableLogEventListState available ? List.of(available.getEvents()) : List.of();
    }

    /**
     * Names keep the events' order, so the callers can compare against an ordered List.of.
     */
    private static List<String> names(LogEventListState state) {
        List<String> names = new ArrayList<>();
        for (LogEvent event : events(state)) {
            names.add(event.getName());
        }
        return names;
    }
}
