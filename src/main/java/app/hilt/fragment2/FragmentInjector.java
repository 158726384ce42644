package app.hilt.fragment2;

/**
 * Implemented by the generated component to inject members into a CreateSceneRuleFragment.
 */
public interface FragmentInjector {
  void inject(CreateSceneRuleFragment fragment);
}
