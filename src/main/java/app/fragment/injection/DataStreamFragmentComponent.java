/*
 * Declares the injection call InjectableDataStreamFragment makes for GraphWidgetSettings
 * instances.
 */
package app.fragment.injection;

public interface DataStreamFragmentComponent {
    void inject(GraphWidgetSettings fragment);
}
