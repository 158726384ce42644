/*
 * InjectedBaseFragment casts its generated component to this type to inject OrganizationFragment.
 */
package app.organization.ui;

public interface SettingsInjector {
  void inject(OrganizationFragment fragment);
}
