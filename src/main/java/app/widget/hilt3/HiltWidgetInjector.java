/*
 * Declares the one method that injects members into an RgbWidgetFragment.
 */
package app.widget.hilt3;

public interface HiltWidgetInjector {

  void injectWidgetFragment(RgbWidgetFragment widgetFragment);
}
