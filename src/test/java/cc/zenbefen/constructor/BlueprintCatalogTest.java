package cc.zenbefen.constructor;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.SavedStateHandle;

import app.blueprint.state.BlueprintListState;
import cc.zenbefen.blueprints.viewmodel.BlueprintListViewModel;
import cc.zenbefen.model.additional.ServerData;
import cc.zenbefen.model.core.blueprint.BlueprintListEntry;
import cc.zenbefen.model.repository.DashboardRepository;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The blueprint catalog lists the blueprints the server publishes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BlueprintCatalogTest {

    private final ServerLink link = new ServerLink();

    @After
    public void close() {
        link.close();
    }

    @Test
    public void listsThePublishedBlueprints() {
        link.server.store().addBlueprint((JsonObject) JsonParser.parseString(
                "{\"name\":\"Weather kit\",\"contactCompanyName\":\"Acme\",\"tileTemplate\":{\"name\":\"Weather kit\"}}"));

        BlueprintListViewModel catalog = new BlueprintListViewModel(new SavedStateHandle(), new DashboardRepository(),
                new ServerData(link.server.host(), link.server.host(), 443, "test-app", null), link.events);

        link.until(() -> catalog.getStateData().getValue() instanceof BlueprintListState.Available);
        BlueprintListEntry[] blueprints = ((BlueprintListState.Available) catalog.getStateData().getValue()).getBlueprints();
        assertEquals(1, blueprints.length);
        assertEquals("Weather kit", blueprints[0].getName());
        assertEquals("Acme", blueprints[0].getContactCompanyName());
    }
}
