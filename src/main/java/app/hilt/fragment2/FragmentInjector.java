package app.hilt.fragment2;

/**
 * Implemented by the generated component to inject members into an AutomationFragment.
 */
public interface FragmentInjector {
  void inject(AutomationFragment fragment);
}
