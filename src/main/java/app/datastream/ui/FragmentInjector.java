/*
 * Injection entry point that the generated component must implement to fill a
 * SelectDataStreamFragment.
 */
package app.datastream.ui;

public interface FragmentInjector {
    void inject(SelectDataStreamFragment fragment);
}
