package cc.zenbefen.dashboard.views.weltera.tile;

/**
 * An injector for {@link TileView}
 */

public interface TileContentInjector {
    /**
     * ContentTileBase calls this once per view while the view is being constructed.
     */
    void injectTileContent(TileView instance);
}
