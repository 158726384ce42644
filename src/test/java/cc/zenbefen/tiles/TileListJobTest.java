/*
 * Builds the tile list view model on a ServerLink's account and events, with fixed list settings
 * and SUPER_ADMIN developer mode. It asks the model to refresh and polls until the state becomes
 * AvailableList. Device names are sorted before comparing, so the order of the tiles does not
 * matter, and the kitchen plug's first data stream must read "1". Try-with-resources closes the
 * link even when an assertion fails.
 */
package cc.zenbefen.tiles;

import cc.zenbefen.constructor.ServerLink;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;


import androidx.lifecycle.SavedStateHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cc.zenbefen.model.additional.DeveloperMode;
import cc.zenbefen.model.additional.TileListSettings;
import cc.zenbefen.model.core.widget.weltera.Tile;
import cc.zenbefen.model.repository.DashboardRepository;
import cc.zenbefen.tiles.viewmodel.TileListViewModel;
import device.state.TileListState;

/**
 * The device list: the tile list's view model asks the server for the tiles model and lists the
 * account's devices with their last values.
 */
@RunWith(RobolectricTestRunner.class)
public class TileListJobTest {

    @Test
    public void theTileListShowsTheAccountsDevices() {
        try (ServerLink session = new ServerLink()) {
            TileListViewModel model = new TileListViewModel(new SavedStateHandle(), new DashboardRepository(),
                    session.account, new TileListSettings(false, true, true), DeveloperMode.SUPER_ADMIN, session.events);

            model.refreshTiles();
            // refreshTiles completes later, so the state is polled rather than read at once.
            session.until(() -> model.getStateLive().getValue() instanceof TileListState.AvailableList);

            Tile[] tiles = ((TileListState.AvailableList) model.getStateLive().getValue()).getTiles();
            String[] names = Arrays.stream(tiles).map(Tile::getDeviceName).sorted().toArray(String[]::new);
            assertArrayEquals(new String[]{"Desk lamp", "Kitchen plug"}, names);
            // get() throws if no tile has this name, though the names check above already requires
            // one.
            Tile kitchen = Arrays.stream(tiles).filter(t -> t.getDeviceName().equals("Kitchen plug")).findFirst().get();
            assertEquals("1", kitchen.getFirstDataStream().getValue());
        }
    }
}
