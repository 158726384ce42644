package cc.zenbefen.homescreenwidgets.overview.model

import app.prefs.UserPreferences
import cc.zenbefen.model.utils.gson.adapter.LocalDateTimeAdapter
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.time.LocalDateTime

/**
 * Data and timestamp keys cannot collide. Widget 5 gives "hsw_5" and "hsw_ts5", and a data key
 * never has "ts" after the prefix.
 */
private const val PREF_HOME_SCREEN_WIDGET_DATA = "hsw_"
private const val PREF_HOME_SCREEN_WIDGET_TS = "hsw_ts"

/**
 * Create Gson instance that will be used to serialize data model.
 */
private fun createGson(): Gson {
    // Registers the adapter so the LocalDateTime ts field is written and read through
    // LocalDateTimeAdapter.
    return GsonBuilder()
        .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeAdapter())
        .create()
}

/**
 * Delete home screen widget overview data associated with a specific widget ID from user preferences.
 *
 * @param appWidgetId The ID of the app widget to delete data for
 */
fun UserPreferences.deleteOverviewData(appWidgetId: Int) {
    val key = PREF_HOME_SCREEN_WIDGET_DATA + appWidgetId
    // Only the data entry is removed; the matching "hsw_ts" entry is kept.
    removeKey(key)
}

/**
 * Get home screen widget overview data associated with a specific widget ID from user preferences.
 *
 * @param appWidgetId The ID of the app widget to retrieve data for
 * @return [OverviewData] object if found, null otherwise
 */
fun UserPreferences.getOverviewData(appWidgetId: Int): OverviewData? {
    val key = PREF_HOME_SCREEN_WIDGET_DATA + appWidgetId
    val data = getString(key, null) ?: return null

    val gson = createGson()
    // Corrupt or incompatible JSON is reported as null, the same as a missing entry.
    return try {
        gson.fromJson(data, OverviewData::class.java)
    } catch (e: Exception) {
        null
    }
}

/**
 * Get timestamp when widget was last updated for a specific widget ID
 *
 * @param appWidgetId The ID of the app widget to retrieve timestamp for
 * @return [Long] timestamp object if found, null otherwise
 */
fun UserPreferences.getOverviewDataTs(appWidgetId: Int): Long? {
    val key = PREF_HOME_SCREEN_WIDGET_TS + appWidgetId
    // Zero is the default for a missing key, so zero or negative stored values also count as
    // absent.
    return getLong(key, 0).takeIf {
        it > 0L
    }
}

/**
 * Save home screen widget overview data associated with a specific widget ID to user preferences.
 *
 * @param appWidgetId The ID of the app widget to save data for
 * @param sendOverviewData The [OverviewData] object to save
 */
fun UserPreferences.saveOverviewData(appWidgetId: Int, sendOverviewData: OverviewData) {
    val key = PREF_HOME_SCREEN_WIDGET_DATA + appWidgetId
    val gson = createGson()
    val json = gson.toJson(sendOverviewData)
    putString2(key, json)
}

/**
 * Save timestamp when widget was updated for a specific widget ID
 *
 * @param appWidgetId The ID of the app widget to save timestamp for
 * @param timestamp Timestamp to store for this widget
 */
fun UserPreferences.saveOverviewDataTs(appWidgetId: Int, timestamp: Long) {
    val key = PREF_HOME_SCREEN_WIDGET_TS + appWidgetId
    putLong2(key, timestamp)
}
