/*
 * Startup initializer that sets up the user preferences singleton with the default server, then
 * applies the stored theme and locale app-wide. It declares no dependencies, so it waits on no
 * other initializer.
 */
package cloud.zenbefen

import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.startup.Initializer
import app.prefs.AppPreferences
import app.prefs.UserPreferences
import com.zenbefen.android.R

class UserDataManagerInitializer : Initializer<UserPreferences> {

    override fun create(context: Context): UserPreferences {
        val userPreferences = UserPreferences.getInstance()
        // The default server: the region host and port that the app module reads too.
        userPreferences.init(context, context.getString(R.string.def_region), context.resources.getInteger(R.integer.server_port))

        // AppPreferences must be initialized before the theme and locale are read from it, and the
        // theme default is set before getAppTheme is called.
        AppPreferences.init(context)
        AppPreferences.setDefaultTheme(-1)
        AppCompatDelegate.setDefaultNightMode(AppPreferences.getAppTheme())
        val tag = AppPreferences.getAppLocale(context).toLanguageTag()
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(tag))

        // Returns the same singleton that was configured above.
        return UserPreferences.getInstance()
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return mutableListOf()
    }
}
