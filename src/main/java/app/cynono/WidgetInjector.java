/*
 * Injection entry point that HiltWidgetBase.inject calls with attached StandardWidget fragments.
 */
package app.cynono;

public interface WidgetInjector {
  void inject(StandardWidget widget);
}
