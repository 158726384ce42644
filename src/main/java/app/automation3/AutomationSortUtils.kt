/*
 * Saves the automation list's sort order in shared preferences under "automationSorting" as the
 * enum constant's name. It also converts between SortOrder2 and the ViewIds sort ids in both
 * directions.
 */
package app.automation3

import app.automation.state.SortOrder2
import app.prefs.AppPreferences
import app.automation.res.ViewIds

/**
 * Falls back to CREATED_ASC in three cases: preferences are unavailable, nothing is stored, or the
 * stored name no longer matches a constant. In the last case valueOf throws, so renaming a
 * constant resets saved choices.
 */
fun AppPreferences.loadSortType(): SortOrder2 {
    val stateString = getPrefs()?.getString("automationSorting", null)
    return if (stateString != null) {
        try {
            SortOrder2.valueOf(stateString)
        } catch (e: IllegalArgumentException) {
            SortOrder2.CREATED_ASC
        }
    } else {
        SortOrder2.CREATED_ASC
    }
}

/**
 * If getPrefs returns null, nothing is saved.
 */
fun AppPreferences.saveSortType(sortType: SortOrder2) {
    getPrefs()?.apply {
        val preference = edit()
        preference.putString("automationSorting", sortType.name)
        preference.apply()
    }
}

fun SortOrder2.toStringRes(): Int {
    return when (this) {
        SortOrder2.CREATED_DESC -> ViewIds.sort_created_desc
        SortOrder2.CREATED_ASC -> ViewIds.sort_created_asc
        SortOrder2.NAME_DESC -> ViewIds.sort_name_desc
        SortOrder2.NAME_ASC -> ViewIds.sort_name_asc
    }
}

/**
 * Any id outside the four sort ids maps to NAME_ASC, not to loadSortType's CREATED_ASC default.
 */
fun Int.fromStringRes(): SortOrder2 {
    return when (this) {
        ViewIds.sort_created_desc -> SortOrder2.CREATED_DESC
        ViewIds.sort_created_asc -> SortOrder2.CREATED_ASC
        ViewIds.sort_name_desc -> SortOrder2.NAME_DESC
        ViewIds.sort_name_asc -> SortOrder2.NAME_ASC
        else -> SortOrder2.NAME_ASC
    }
}
