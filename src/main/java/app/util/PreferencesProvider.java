package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens and deletes the app's private preference stores by name.
 */
public final class PreferencesProvider {

    private PreferencesProvider() {
    }

    public static SharedPreferences open(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void delete(Context context, String name) {
        context.deleteSharedPreferences(name);
    }
}
