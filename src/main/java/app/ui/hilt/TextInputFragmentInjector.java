/*
 * Injector contract that HiltWidgetFragment.injectOnce casts its generated component to.
 */
package app.ui.hilt;

public interface TextInputFragmentInjector {
    void injectTextInputFragment(TextInputFragment fragment);
}
