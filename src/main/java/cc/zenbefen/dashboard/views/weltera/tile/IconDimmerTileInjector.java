package cc.zenbefen.dashboard.views.weltera.tile;

/**
 * An injector for {@link IconDimmerTileLayout}
 */
public interface IconDimmerTileInjector {
    /**
     * IconDimmerTileBase calls this once per view while the view is being constructed.
     */
    void injectIconDimmerTile(IconDimmerTileLayout instance);
}
