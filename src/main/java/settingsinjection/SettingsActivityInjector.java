package settingsinjection;

import cc.zenbefen.settings.activity.SettingsActivity;

/**
 * Single-method injector that takes the SettingsActivity to be injected.
 */
public interface SettingsActivityInjector {
    void injectSettingsActivity(SettingsActivity settingsActivity);
}
