/*
 * Sends the shared Hilt base's one-time injection to the TileListFragment overload of
 * TileListScreensInjector.
 */
package app.tiles.list;

import dagger.hilt.internal.UnsafeCasts;

/**
 * The Hilt base of TileListFragment.
 */
public abstract class TileListFragmentBase extends TileListScreenBase {
    @Override
    void injectInto(TileListScreensInjector injector) {
        injector.inject(UnsafeCasts.<TileListFragment>unsafeCast(this));
    }
}
