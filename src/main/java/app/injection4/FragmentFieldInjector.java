/*
 * Static setters that write the given values straight into a TileListFragment's appLinksData and
 * tileListSettings fields; the class keeps no state.
 */
package app.injection4;

import cc.zenbefen.model.additional.AppLinksData;
import cc.zenbefen.model.additional.TileListSettings;
import dagger.MembersInjector;

public abstract class FragmentFieldInjector implements MembersInjector {

    public static void injectAppLinks(TileListFragment instance, AppLinksData appLinks) {
        instance.appLinksData = appLinks;
    }

    public static void injectTileListSettings(TileListFragment instance, TileListSettings tileListSettings) {
        instance.tileListSettings = tileListSettings;
    }

}
