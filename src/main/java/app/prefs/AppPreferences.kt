/*
 * Keeps the app's UI settings in the private "ui" SharedPreferences store that init opens, with
 * typed getters and setters for theme, locale, login state, per-id tile layout, plan data and
 * assorted switches. Every read and write goes through getPreferences, so while no store is open,
 * reads fall back to their defaults and writes are dropped. Theme, theme style and login state are
 * also cached in memory: setters update both the store and the cache, while getters read the store
 * only while their cache is unset. Writes use apply, so later reads see them at once and the disk
 * copy follows.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import app.resources5.AppLocales
import cc.zenbefen.model.core.billing.PlanData
import cc.zenbefen.model.core.widget.weltera.SortType
import cc.zenbefen.model.utils.gson.GsonFactory
import java.util.Locale

object AppPreferences {

    /**
     * Set by init; if it is still null, getPreferences tries to open the same "ui" file lazily.
     */
    private var prefs: SharedPreferences? = null
    /**
     * -100 marks "not read yet" and is also readAppTheme's value for a missing key.
     */
    private var themeCache = -100
    /**
     * Only used when getAppTheme first fills an empty cache, so changing it after that first read
     * has no effect.
     */
    private var defaultTheme = 1
    private var themeStyleCache: Boolean? = null
    /**
     * Null means unknown; it stays null while the stored flag is unset, so reads keep going back
     * to the store until a value exists.
     */
    private var loggedInCache: Boolean? = null

    private var appContext: Context? = null
    fun init(context: Context) {
        prefs = context.getSharedPreferences("ui", Context.MODE_PRIVATE)
    }

    /**
     * With nothing stored and defaultTheme 1, readAppTheme gives -100, so 1 is cached and
     * returned; any later stored value is ignored until setAppTheme replaces the cache.
     */
    fun getAppTheme(): Int {
        if (themeCache == -100) {
            themeCache = readAppTheme()
            if (themeCache == -100) {
                themeCache = defaultTheme
            }
        }

        return themeCache
    }

    /**
     * Every path returns AppLocales.getAppLocaleFor(context); the stored tag is only compared with
     * it and rewritten to match when they differ.
     */
    fun getAppLocale(context: Context): Locale {
        val prefs = getPreferences() ?: return AppLocales.getAppLocaleFor(context)

        val locale: String? = prefs.getString("app_locale", null)
        if (locale == null) {
            return AppLocales.getAppLocaleFor(context)
        }

        val savedLocale = Locale.forLanguageTag(locale)
        val appLocale = AppLocales.getAppLocaleFor(context)
        if (appLocale == savedLocale) return appLocale

        // The stored locale differs from the current one: store the current one
        with(prefs.edit()) {
            putString("app_locale", appLocale.toLanguageTag())
            apply()
        }
        return appLocale
    }

    fun setAppLocale(locale: Locale) {
        getPreferences()?.let { prefs ->
            prefs.edit().putString("app_locale", locale.toLanguageTag()).apply()
        }
    }

    fun setDefaultTheme(theme: Int) {
        defaultTheme = theme
    }

    fun setAppTheme(theme: Int) {
        getPreferences()?.let { prefs ->
            prefs.edit().putInt("app_theme", theme).apply()
        }
        themeCache = theme
    }

    fun readAppTheme(): Int {
        return getPreferences()?.getInt("app_theme", -100) ?: -100
    }

    /**
     * Each id gets its own key, e.g. id 3 reads "tiles_sorting3"; the value is an enum name, and a
     * missing or unknown name falls back to DEVICE_CREATED_DESC.
     */
    fun getTilesSorting(id: Int): SortType {
        val prefs = getPreferences()
        val json = prefs?.getString("tiles_sorting" + id, null)
        return if (json == null) {
            SortType.DEVICE_CREATED_DESC
        } else try {
            SortType.valueOf(json)
        } catch (e: IllegalArgumentException) {
            SortType.DEVICE_CREATED_DESC
        }
    }

    fun setTilesSorting(sortType: SortType, id: Int) {
        getPreferences()?.let { prefs ->
            prefs.edit().putString("tiles_sorting" + id, sortType.name).apply()
        }
    }


    fun isTilesGrouping(id: Int): Boolean {
        return getPreferences()?.getBoolean("tiles_grouping" + id, false) ?: false
    }

    fun setTilesGrouping(grouping: Boolean, id: Int) {
        getPreferences()?.let { prefs ->
            prefs.edit().putBoolean("tiles_grouping" + id, grouping).apply()
        }
    }

    /**
     * Stored as 1 or 0 rather than a Boolean, so getUserLogged can tell "never set" (-1) from
     * false.
     */
    fun setUserLogged(isLogged: Boolean) {
        loggedInCache = isLogged
        getPreferences()?.let { prefs ->
            prefs.edit().putInt("user_logged", if(isLogged) 1 else 0).apply()
        }
    }

    /**
     * The analytics and crash report switches as last applied, kept beside the user's choice in
     * UserPreferences; defValue when never stored.
     */
    fun getAnalyticsEnabled(defValue: Boolean): Boolean =
        getPreferences()?.getBoolean("analytics_enabled", defValue) ?: defValue

    fun setAnalyticsEnabled(enabled: Boolean) {
        getPreferences()?.edit()?.putBoolean("analytics_enabled", enabled)?.apply()
    }

    /** The about screen's file-logging switch as last set. */
    fun setLoggingEnabled(enabled: Boolean) {
        getPreferences()?.edit()?.putBoolean("logging_enabled", enabled)?.apply()
    }

    fun getCrashlyticsEnabled(defValue: Boolean): Boolean =
        getPreferences()?.getBoolean("crashlytics_enabled", defValue) ?: defValue

    fun setCrashlyticsEnabled(enabled: Boolean) {
        getPreferences()?.edit()?.putBoolean("crashlytics_enabled", enabled)?.apply()
    }

    /**
     * The key set is read before editing, and all keys are removed except those starting with
     * "fte_" and "app_theme". The in-memory theme, theme style and login caches are not reset.
     */
    fun clearPreferences() {
        val prefs = getPreferences() ?: return
        val keys = prefs.all.keys
        val edit = prefs.edit()
        for (key in keys) {
            if (key.startsWith("fte_") || key == "app_theme") continue
            edit.remove(key)
        }
        edit.apply()
    }


    fun getAlarmSound(): String? {
        return getPreferences()?.getString("app_alarm_sound", null)
    }

    fun isAlarmNotificationEnabled(): Boolean {
        return getPreferences()?.getBoolean("app_alarm_notification", false) ?: false
    }

    /**
     * Returns null when "pd" is missing; otherwise the JSON is parsed into a map through
     * PlanDataTypeToken.
     */
    fun getPlanData(): Map<String, PlanData?>? {
        val data = getPrefs()?.getString("pd", null)
        if (data != null) {
            val type = PlanDataTypeToken().type
            return GsonFactory.createBaseGson().fromJson(data, type)
        }
        return null
    }

    /**
     * Serialises the whole map and replaces the previous "pd" value, so entries left out of
     * planData are gone after this call.
     */
    fun setPlanData(planData: Map<String, PlanData?>) {
        val planDataJson = GsonFactory.createBaseGson().toJson(planData)
        getPrefs()?.apply {
            edit().putString("pd", planDataJson).apply()
        }
    }

    /**
     * A missing key reads as true, and the result is cached on first call.
     */
    fun isThemeStyle(): Boolean {
        if (themeStyleCache == null) {
            themeStyleCache = getPrefs()?.getBoolean("app_theme_style", true) ?: true
        }

        return themeStyleCache ?: true
    }

    fun setThemeStyle(dark: Boolean) {
        getPrefs()?.apply {
            edit().putBoolean("app_theme_style", dark).apply()
        }
        themeStyleCache = dark
    }

    /**
     * Tri-state: true for 1, false for 0, and null when the value was never stored or no store is
     * open.
     */
    fun getUserLogged(): Boolean? {
        if (loggedInCache == null) {
            loggedInCache = when(getPrefs()?.getInt("user_logged", -1)) {
                1 -> true
                0 -> false
                else -> null
            }

        }
        return loggedInCache
    }

    /**
     * Same lookup as getUserLogged, negated, with null passed through unchanged.
     */
    fun isLoggedOut(): Boolean? {
        if (loggedInCache == null) {
            loggedInCache = when(getPrefs()?.getInt("user_logged", -1)) {
                1 -> true
                0 -> false
                else -> null
            }

        }
        return loggedInCache?.not()
    }

    private fun getPreferences(): SharedPreferences? {
        if (prefs == null) {
            prefs = appContext?.getSharedPreferences("ui", Context.MODE_PRIVATE)
        }
        return prefs
    }

    fun getPrefs(): SharedPreferences? {
        return getPreferences()
    }


    fun setFlagA(value: Boolean) {
        getPrefs()?.apply {
            edit().putBoolean("a", value).apply()
        }
    }

    /**
     * expected is returned both when "a" is unset and when no store is open.
     */
    fun getFlagA(expected: Boolean): Boolean {
        return getPrefs()?.getBoolean("a",  expected) ?: expected
    }

    fun setFlagC(value: Boolean) {
        getPrefs()?.apply {
            edit().putBoolean("c", value).apply()
        }
    }

    fun getFlagC(expected: Boolean): Boolean {
        return getPrefs()?.getBoolean("c",  expected) ?: expected
    }

    fun setFlagL(value: Boolean) {
        getPrefs()?.apply {
            edit().putBoolean("l", value).apply()
        }
    }


    fun setAlarmSound(sound: String) {
        getPreferences()?.let { prefs ->
            prefs.edit().putString("app_alarm_sound", sound).apply()
        }
    }

    fun setAlarmNotification(enabled: Boolean) {
        getPreferences()?.let { prefs ->
            prefs.edit().putBoolean("app_alarm_notification", enabled).apply()
        }
    }
}
