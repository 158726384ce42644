package cc.zenbefen.dashboard.views.weltera.tile;

/**
 * An injector for {@link DimmerTileLayout}
 */
public interface DimmerTileInjector {
    /**
     * DimmerTileBase calls this once per view while the view is being constructed.
     */
    void injectDimmerTile(DimmerTileLayout instance);
}
