/*
 * Members-injection contract for GroupTemplateSettingsFragment, reached through
 * InjectedListFragment's component cast.
 */
package app.hilt.fragment3;

public interface SettingsFragmentInjector {

    void injectSettingsFragment(GroupTemplateSettingsFragment fragment);

}
