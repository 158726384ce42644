/*
 * Checks that the set-value action list, loaded for a newly added plug device, offers exactly one
 * unchecked row titled Power, and that the list's availability flag follows that row's checked
 * state. A ServerLink supplies the user, the store and the event source the view model is built
 * on.
 */
package cc.zenbefen.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.SavedStateHandle;

import app.automation.state.AvailableDataStreamActionListState;
import app.automation.state.CheckableListItem;
import cc.zenbefen.automation.viewmodel.DataStreamActionListViewModel;
import cc.zenbefen.constructor.ServerLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.Seed;

/**
 * The set-value action lists a device's data streams from the stand-in as rows to check; the
 * action can be saved only while a row is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class DataStreamActionListTest {

    /**
     * JUnit creates one instance per test method, so each test gets its own link, which close
     * releases afterwards.
     */
    private final ServerLink link = new ServerLink();

    @After
    public void close() {
        link.close();
    }

    @Test
    public void listsTheDevicesDataStreamsAndTracksChecked() {
        // The store returns the new device as JSON; its "id" is the key loadForDevice takes.
        int plug = link.server.store().addDevice(link.user, "Garage plug", Seed.PLUG_PRODUCT, "plug").get("id").getAsInt();
        DataStreamActionListViewModel actions = new DataStreamActionListViewModel(new SavedStateHandle(), link.events);
        actions.loadForDevice(plug);
        // Loading is asynchronous: until polls until the state holds the available-list state,
        // since the cast below fails on any other state.
        link.until(() -> actions.getState().getValue() instanceof AvailableDataStreamActionListState);

        CheckableListItem[] rows = ((AvailableDataStreamActionListState) actions.getState().getValue()).getActions();
        assertEquals(1, rows.length);
        assertEquals("Power", rows[0].getTitle());
        assertFalse(rows[0].getChecked());

        // Checking the one row makes the action savable, and unchecking it turns availability off
        // again.
        actions.updateActivation(rows[0].getId(), true);
        assertTrue(actions.getAvailable().getValue());
        actions.updateActivation(rows[0].getId(), false);
        assertFalse(actions.getAvailable().getValue());
    }
}
