/*
 * InjectedFragment casts its generated component to this type to inject ContentAlertListFragment.
 */
package app.screen.hilt;

public interface ContentAlertListFragmentInjector {
  void inject(ContentAlertListFragment fragment);
}
