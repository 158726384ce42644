/*
 * Contract that BaseSettingsFragment casts its component to in order to inject a
 * UserInviteFragment.
 */
package app.settings.fragment;

public interface ChartFragmentComponent {
  void injectFragment(UserInviteFragment fragment);
}
