/*
 * Injection target that TileHiltBase casts its generated component to before it injects a tile.
 */
package app.dashboard.tiles2;

public interface TileComponentInjector {
    void inject(IconButtonTileFeature iconTile);
}
