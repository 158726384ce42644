/*
 * Contract the component implements to inject a ValueDisplayFragment's dependencies.
 */
package app.widget.display;

public interface ValueDisplayInjector {
   void inject(ValueDisplayFragment fragment);
}
