/*
 * Declares the injection call InjectableWidgetFragment makes, typed to GraphWidgetFragment.
 */
package app.fragment.injection;

public interface WidgetFragmentComponent {
    void inject(GraphWidgetFragment fragment);
}
