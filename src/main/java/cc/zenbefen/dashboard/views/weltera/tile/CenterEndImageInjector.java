package cc.zenbefen.dashboard.views.weltera.tile;

/**
 * An injector for {@link CenterEndImageView}
 */
public interface CenterEndImageInjector {
    /**
     * CenterEndImageBase calls this once per view while the view is being constructed.
     */
    void injectCenterEndImage(CenterEndImageView instance);
}
