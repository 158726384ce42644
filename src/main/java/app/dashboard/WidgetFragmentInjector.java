/*
 * Declares the injection entry that WidgetBaseFragment.inject needs its component to implement.
 */
package app.dashboard;

public interface WidgetFragmentInjector {
   void injectWidgetFragment(MessageFragment fragment);
}
