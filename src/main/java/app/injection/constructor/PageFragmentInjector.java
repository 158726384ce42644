package app.injection.constructor;

import app.constructor.ui.BaseFragment;

/**
 * Entry point that injects the page editor's fragments (their Hilt base, BaseFragment): the
 * create and edit forms and the page lists.
 */
public interface PageFragmentInjector {
  void injectPageFragment(BaseFragment fragment);
}
