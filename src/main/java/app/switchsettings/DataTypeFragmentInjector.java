/*
 * Contract that BaseDataTypeFragment casts its component to in order to inject a
 * SwitchSettingsFragment.
 */
package app.switchsettings;

public interface DataTypeFragmentInjector {
  void injectFragment(SwitchSettingsFragment fragment);
}
