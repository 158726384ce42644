/*
 * Static helper for Dagger that copies a ServerData reference into a CenterEndImageView field.
 */
package cc.zenbefen.dashboard.views.weltera.tile;


import cc.zenbefen.model.additional.ServerData;
import dagger.MembersInjector;

/**
 * ServerData field injector for {@link CenterEndImageView}
 */
public abstract class CenterEndImageFieldInjector implements MembersInjector {
    public static void injectServerData(final CenterEndImageView instance, final ServerData serverData) {
        // Direct assignment; a null argument is stored unchanged.
        instance.serverData = serverData;
    }
}
