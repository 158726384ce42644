/*
 * Injection hook; HiltFragment.inject() casts its generated component to this type.
 */
package hilt.fragment;

public interface FragmentInjector {
  void inject(LoadDeviceDataStreamsForAutomationFragment loadDeviceDataStreamsForAutomationFragment);
}
