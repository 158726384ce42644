/*
 * Sends the shared Hilt base's one-time injection to the TileListFragment2 overload of
 * TileListScreensInjector.
 */
package app.tiles.list;

import dagger.hilt.internal.UnsafeCasts;

/**
 * The Hilt base of TileListFragment2.
 */
public abstract class TileListFragment2Base extends TileListScreenBase {
    @Override
    void injectInto(TileListScreensInjector injector) {
        injector.inject(UnsafeCasts.<TileListFragment2>unsafeCast(this));
    }
}
