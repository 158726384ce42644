package app.tiles.list;

/**
 * TileListScreenBase.inject() casts its generated component to this type. TileListFragment and
 * TileListFragment2 join it when they come into the build.
 */
public interface TileListScreensInjector {
    void inject(TileListFragment3 fragment);
}
