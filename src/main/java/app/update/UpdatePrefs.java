/*
 * Reads and writes the boolean "app_update" in the SharedPreferences obtained from AppPreferences;
 * the two public methods only delegate to the private helpers.
 */
package app.update;

import android.content.SharedPreferences;

import app.prefs.AppPreferences;

public abstract class UpdatePrefs {

    private static final boolean readAppUpdateFlag(AppPreferences appPreferences) {
        SharedPreferences prefs = appPreferences.getPrefs();
        // Both a missing preferences object and an unset key read as true, so updates count as
        // enabled by default.
        return prefs != null ? prefs.getBoolean("app_update", true) : true;
    }

    private static final void writeAppUpdateFlag(AppPreferences appPreferences, boolean value) {
        SharedPreferences prefs = appPreferences.getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("app_update", value);
            // apply writes asynchronously, and when getPrefs returns null the value is not stored
            // at all.
            editor.apply();
        }
    }

    public static final boolean isAppUpdateEnabled(AppPreferences appPreferences) {
        return readAppUpdateFlag(appPreferences);
    }

    public static final void setAppUpdateEnabled(AppPreferences appPreferences, boolean value) {
        writeAppUpdateFlag(appPreferences, value);
    }
}
