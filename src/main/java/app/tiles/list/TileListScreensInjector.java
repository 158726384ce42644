package app.tiles.list;

/**
 * TileListScreenBase.inject() casts its generated component to this type.
 */
public interface TileListScreensInjector {
    void inject(TileListFragment fragment);

    void inject(TileListFragment2 fragment);

    void inject(TileListFragment3 fragment);
}
