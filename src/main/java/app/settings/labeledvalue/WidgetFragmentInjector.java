/*
 * Injection entry point that HiltWidgetFragment.inject calls for its fragment.
 */
package app.settings.labeledvalue;

public interface WidgetFragmentInjector {
    void inject(LabeledValueDisplayFragment fragment);
}
