/*
 * Sends the shared Hilt base's one-time injection to the TileListFragment3 overload of
 * TileListScreensInjector.
 */
package app.tiles.list;

import dagger.hilt.internal.UnsafeCasts;

/**
 * The Hilt base of TileListFragment3.
 */
public abstract class TileListFragment3Base extends TileListScreenBase {
    @Override
    void injectInto(TileListScreensInjector injector) {
        injector.inject(UnsafeCasts.<TileListFragment3>unsafeCast(this));
    }
}
