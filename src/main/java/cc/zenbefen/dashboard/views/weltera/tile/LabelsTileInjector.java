package cc.zenbefen.dashboard.views.weltera.tile;

/**
 * An injector for {@link LabelsTileLayout}
 */

public interface LabelsTileInjector {
    /**
     * LabelsTileBase calls this once per view while the view is being constructed.
     */
    void injectLabelsTile(LabelsTileLayout instance);
}
