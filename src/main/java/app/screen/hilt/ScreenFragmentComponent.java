/*
 * ScreenInjectedFragment casts its generated component to this type to inject
 * ContentAlertListFragment2.
 */
package app.screen.hilt;

public interface ScreenFragmentComponent {
  void inject(ContentAlertListFragment2 fragment);
}
