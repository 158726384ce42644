package cc.zenbefen.dashboard.views.weltera.group;

/**
 * An injector for {@link BrilaTiaLayout}
 */

public interface BrilaTiaInjector {
    /**
     * BrilaTiaBase calls this once per view while the view is being constructed.
     */
    void injectBrilaTia(BrilaTiaLayout instance);
}
