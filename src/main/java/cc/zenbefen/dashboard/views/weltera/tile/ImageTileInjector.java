package cc.zenbefen.dashboard.views.weltera.tile;

/**
 * An injector for {@link ImageTileLayout}
 */

public interface ImageTileInjector {
    /**
     * ImageTileBase calls this once per view while the view is being constructed.
     */
    void injectImageTile(ImageTileLayout instance);
}
