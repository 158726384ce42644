package cc.zenbefen.dashboard.views.weltera.tile;

import Te.a_2;

import cc.zenbefen.model.additional.ServerData;

/**
 * ServerData field injector for {@link ImageTileLayout}
 */
public abstract class ImageTileFieldInjector implements a_2 {
    /**
     * This is a plain field write. A null instance throws NullPointerException.
     */
    public static void injectServerData(final ImageTileLayout instance, final ServerData serverData) {
        instance.serverData = serverData;
    }
}
