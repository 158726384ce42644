package cc.zenbefen.dashboard.views.weltera.group;

/**
 * An injector for {@link SwitchGroupLayout}
 */

public interface SwitchGroupInjector {
    /**
     * SwitchGroupBase calls this once per view while the view is being constructed.
     */
    void injectSwitchGroup(SwitchGroupLayout instance);
}
