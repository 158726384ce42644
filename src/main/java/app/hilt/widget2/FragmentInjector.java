/*
 * Injection entry point that fills an IconSegmentedControlFragment's dependencies.
 */
package app.hilt.widget2;

public interface FragmentInjector {
    void injectInto(IconSegmentedControlFragment fragment);
}
