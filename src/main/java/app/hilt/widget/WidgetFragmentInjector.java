/*
 * Declares the member-injection entry point the widget fragment's component must provide.
 */
package app.hilt.widget;

public interface WidgetFragmentInjector {
  void inject(HeaderLottieAnimationBinder fragment);
}
