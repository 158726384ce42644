package cc.zenbefen.dashboard.views.weltera.tile;

/**
 * An injector for {@link ColorBrightnessTileLayout}
 */
public interface ColorBrightnessTileInjector {
    /**
     * ColorBrightnessTileBase calls this once per view while the view is being constructed.
     */
    void injectColorBrightnessTile(ColorBrightnessTileLayout instance);
}
