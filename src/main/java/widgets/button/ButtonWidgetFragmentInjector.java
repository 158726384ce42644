/*
 * Callback the generated component implements to inject a ButtonWidgetFragment.
 */
package widgets.button;

public interface ButtonWidgetFragmentInjector {
    void injectButtonWidget(ButtonWidgetFragment buttonWidgetFragment);
}
