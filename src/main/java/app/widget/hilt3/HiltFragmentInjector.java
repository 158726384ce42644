/*
 * Declares the one method that injects members into an RgbHiltFragment.
 */
package app.widget.hilt3;

public interface HiltFragmentInjector {

  void injectFragment(RgbHiltFragment fragment);
}
