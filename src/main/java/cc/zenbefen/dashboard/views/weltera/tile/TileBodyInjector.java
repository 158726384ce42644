package cc.zenbefen.dashboard.views.weltera.tile;

/**
 * An injector for {@link SimpleImageTileLayout}
 */
public interface TileBodyInjector {
    /**
     * BodyValueTile calls this once per view while the view is being constructed.
     */
    void injectTileBody(SimpleImageTileLayout instance);
}
