/*
 * WidgetFragment casts its generated component to this type to inject StyledWidgetFragment.
 */
package app.widget.hilt;

public interface WidgetFragmentInjector {
  void inject(StyledWidgetFragment fragment);
}
