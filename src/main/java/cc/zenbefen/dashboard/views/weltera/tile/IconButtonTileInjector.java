package cc.zenbefen.dashboard.views.weltera.tile;

/**
 * An injector for {@link IconButtonTileLayout}
 */
public interface IconButtonTileInjector {
    /**
     * IconButtonTileBase calls this once per view while the view is being constructed.
     */
    void injectIconButtonTile(IconButtonTileLayout instance);
}
