package cc.zenbefen.dashboard.views.weltera.tile;

/**
 * An injector for {@link PageTileLayout}
 */
public interface PageTileInjector {
    /**
     * PageValueTile calls this once per view while the view is being constructed.
     */
    void injectPageTile(PageTileLayout instance);
}
