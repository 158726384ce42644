/*
 * Dagger members-injection helper that assigns a ServerData reference to a SimpleImageTileLayout.
 */
package cc.zenbefen.dashboard.views.weltera.tile;


import cc.zenbefen.model.additional.ServerData;
import dagger.MembersInjector;

/**
 * ServerData field injector for {@link SimpleImageTileLayout}
 */
public abstract class TileBodyFieldInjector implements MembersInjector {
    public static void injectServerData(final SimpleImageTileLayout instance, final ServerData serverData) {
        // Plain field write; a null argument is stored as is.
        instance.serverData = serverData;
    }
}
