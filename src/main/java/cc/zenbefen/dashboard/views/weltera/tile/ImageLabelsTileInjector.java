package cc.zenbefen.dashboard.views.weltera.tile;

/**
 * An injector for {@link ImageLabelsTileLayout}
 */
public interface ImageLabelsTileInjector {
    /**
     * ImageLabelsTileBase calls this once per view while the view is being constructed.
     */
    void injectImageLabelsTile(ImageLabelsTileLayout instance);
}
