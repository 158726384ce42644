package app.graph;

/**
 * Injection entry point for the enhanced graph's editor screens.
 */
public interface GraphFragmentInjector {
    void inject(WidgetViewFragment<?> fragment);

    void inject(GraphListFragment<?> fragment);
}
