/*
 * Static Dagger helper that stores a ServerData reference in an ImageTileLayout.
 */
package cc.zenbefen.dashboard.views.weltera.tile;


import cc.zenbefen.model.additional.ServerData;
import dagger.MembersInjector;

/**
 * ServerData field injector for {@link ImageTileLayout}
 */
public abstract class ImageTileFieldInjector implements MembersInjector {
    public static void injectServerData(final ImageTileLayout instance, final ServerData serverData) {
        // Stored as given, without checks.
        instance.serverData = serverData;
    }
}
