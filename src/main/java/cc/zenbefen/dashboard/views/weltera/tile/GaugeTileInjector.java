package cc.zenbefen.dashboard.views.weltera.tile;

/**
 * An injector for {@link GaugeTileLayout}
 */
public interface GaugeTileInjector {
    /**
     * GaugeTileBase calls this once per view while the view is being constructed.
     */
    void injectGaugeTile(GaugeTileLayout instance);
}
