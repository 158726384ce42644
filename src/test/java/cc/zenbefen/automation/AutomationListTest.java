/*
 * Both tests build an AutomationListViewModel on a ServerLink and wait for the three seeded
 * automations before acting. The first test switches one automation on and off, runs a scene, and
 * deletes another through the editor. The second test renames one through the editor and saves it.
 * After each change, the list is refreshed and polled again. entry and names read getEntries on
 * every call, so each poll inside link.until sees the latest list.
 */
package cc.zenbefen.automation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.SavedStateHandle;

import app.automation.state.AvailableAutomationState;
import app.automation.state.DeletedAutomationState;
import app.automation.state.UpdatedAutomationState;
import app.cover.CoverImages;
import app.prefs.AppPreferences;
import cc.zenbefen.automation.viewmodel.AutomationListViewModel;
import cc.zenbefen.automation.viewmodel.AutomationViewModel;
import cc.zenbefen.constructor.ServerLink;
import cc.zenbefen.model.core.automation.AutomationListEntry;
import cc.zenbefen.model.repository.AutomationRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The automation list shows the stand-in's automations; one is switched on and off, a scene is
 * run now, and an automation opened in the editor is deleted. An edited automation is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class AutomationListTest {

    /**
     * A new link is made for each test, since JUnit makes a new instance per test.
     */
    private final ServerLink link = new ServerLink();

    @After
    public void close() {
        link.close();
    }

    @Test
    public void listSwitchesRunsAndDeletes() {
        AppPreferences.INSTANCE.init(RuntimeEnvironment.getApplication());
        AutomationListViewModel list = new AutomationListViewModel(new SavedStateHandle(), link.account,
                new AutomationRepository(), link.events);
        list.loadAutomations();
        // Three is the number of seeded automations; the names follow below.
        link.until(() -> names(list).size() == 3);
        assertTrue(names(list).containsAll(List.of("Evening light", "All off", "Kitchen plug on")));

        AutomationListEntry kitchen = entry(list, "Kitchen plug on");
        // The seeded automation starts off, so switching it on is an actual change.
        assertFalse(kitchen.isActive());
        list.changeAutomationState(kitchen.getId(), true);
        // Each switch waits until the list's own entry shows the new state before the next one is
        // sent.
        link.until(() -> entry(list, "Kitchen plug on").isActive());
        list.changeAutomationState(kitchen.getId(), false);
        link.until(() -> !entry(list, "Kitchen plug on").isActive());

        list.executeAutomation(entry(list, "All off").getId());
        // The run is seen as the scene's entry gaining a last-triggered time.
        link.until(() -> entry(list, "All off").getLastTriggeredAt() != null);

        AutomationViewModel editor = new AutomationViewModel(new SavedStateHandle(), link.account, new AutomationRepository(),
                new CoverImages(new String[0], new int[] {60_000}), link.events);
        editor.loadAutomation(entry(list, "Evening light").getId());
        // The automation is only deleted once the editor holds it loaded.
        link.until(() -> editor.getState().getValue() == AvailableAutomationState.INSTANCE);
        editor.deleteAutomation();
        link.until(() -> editor.getState().getValue() == DeletedAutomationState.INSTANCE);
        // After the refresh the list must drop to two entries, with the deleted one gone.
        list.refresh(false);
        link.until(() -> names(list).size() == 2);
        assertFalse(names(list).contains("Evening light"));
    }

    @Test
    public void editedAutomationIsSaved() {
        AppPreferences.INSTANCE.init(RuntimeEnvironment.getApplication());
        AutomationListViewModel list = new AutomationListViewModel(new SavedStateHandle(), link.account,
                new AutomationRepository(), link.events);
        list.loadAutomations();
        link.until(() -> names(list).size() == 3);

        AutomationViewModel editor = new AutomationViewModel(new SavedStateHandle(), link.account, new AutomationRepository(),
                new CoverImages(new String[0], new int[] {60_000}), link.events);
        editor.loadAutomation(entry(list, "Kitchen plug on").getId());
        link.until(() -> editor.getState().getValue() == AvailableAutomationState.INSTANCE);
        // Just after loading, hasChanges is false; the rename alone makes it true.
        assertFalse(editor.hasChanges());
        editor.setName("Kitchen plug switched on");
        assertTrue(editor.hasChanges());
        editor.editAutomation(RuntimeEnvironment.getApplication());
        link.until(() -> editor.getState().getValue() == UpdatedAutomationState.INSTANCE);

        list.refresh(false);
        link.until(() -> names(list).contains("Kitchen plug switched on"));
        // The old name is gone, so the save replaced the automation rather than adding a copy.
        assertFalse(names(list).contains("Kitchen plug on"));
    }

    /**
     * Returns the first entry with that name, or null when none has it.
     */
    private static AutomationListEntry entry(AutomationListViewModel list, String name) {
        for (AutomationListEntry entry : list.getEntries()) {
            if (name.equals(entry.getName())) {
                return entry;
            }
        }
        return null;
    }

    private static List<String> names(AutomationListViewModel list) {
        List<String> names = new ArrayList<>();
        for (AutomationListEntry entry : list.getEntries()) {
            names.add(entry.getName());
        }
        return names;
    }
}
