/*
 * Injection entry point that fills the dependencies of a LinkButtonViewFragment instance.
 */
package app.widget.linkbutton;

public interface FragmentInjector {
  void injectFragment(LinkButtonViewFragment defaultWidgetFragment);
}
