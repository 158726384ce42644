/*
 * HiltFragmentWithComponent.inject() casts its generated component to this and calls
 * injectFragment once.
 */
package hilt.fragment;

public interface ScopedFragmentInjector {
  void injectFragment(SelectDeviceFragment selectDeviceFragment);
}
