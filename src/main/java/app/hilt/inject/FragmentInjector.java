package app.hilt.inject;

/**
 * base fragment injector
 */
public interface FragmentInjector {
    /**
     * WidgetFragment.inject() casts the generated component to this type and calls this.
     */
    void injectFragment(MenuWidget widget);
}
