/*
 * Stores a list of recent searches as one JSON array in app preferences and turns search results
 * into list items. The history functions all read and write a single preference key through Gson.
 * Adding an entry decodes the stored array, appends the new entry and writes the whole array back,
 * so each add is a full read-modify-write of that key. The list item builders switch on the kind
 * of search entity and pick a row layout for each kind, and only device rows need the current
 * organization id.
 */
package app.search.history

import android.text.Spannable
import android.text.SpannableStringBuilder
import androidx.core.content.edit
import cc.zenbefen.client.protocol.dto.DeviceSearchDTO
import cc.zenbefen.client.protocol.dto.OrderSearchDTO
import cc.zenbefen.client.protocol.dto.OrgLocationSearchDTO
import cc.zenbefen.client.protocol.dto.OrganizationSearchDTO
import cc.zenbefen.client.protocol.dto.TourSearchDTO
import cc.zenbefen.client.protocol.dto.UserSearchDTO
import cc.zenbefen.model.core.enums.DocType
import cc.zenbefen.model.core.enums.UserStatus
import cc.zenbefen.theme.list.startIcon
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import app.listitem.ListItem
import app.listitem.ListItem.FullBlockListItem
import app.listitem.ListItem.TitleSubtitleListItem
import app.listitem.ListItem.TitleSubtitleStateListItem
import app.prefs.AppPreferences
import app.resources5.ResourceIds
import app.search.RecentSearchResult
import app.search.SearchEntity
import app.search.SearchFilter
import app.search.SearchFilterGroup
import app.util2.LinkUtils

/**
 * One key holds the whole history as a JSON array of RecentSearchResult.
 */
private const val RECENT_SEARCH_PREF = "recentSearchFilter"

/**
 * Returns a new mutable list in stored order. A missing key, an empty string or text Gson rejects
 * as malformed syntax all give an empty list instead of an error.
 */
fun AppPreferences.loadRecentSearches(): ArrayList<RecentSearchResult> {
    val str = getPrefs()?.getString(RECENT_SEARCH_PREF, null)
    return if (str.isNullOrEmpty()) {
        arrayListOf()
    } else {
        val gson = Gson()
        try {
            val recentSearchResults: Array<RecentSearchResult> =
                gson.fromJson(str, Array<RecentSearchResult>::class.java)
            // Each branch copies the decoded array into a new ArrayList, so callers can change the
            // result without touching the stored text.
            when (recentSearchResults.size) {
                0 -> arrayListOf()
                1 -> arrayListOf(recentSearchResults[0])
                else -> arrayListOf(*recentSearchResults)
            }
        } catch (e: JsonSyntaxException) {
            arrayListOf()
        }
    }
}


/**
 * Appends one entry without a filter to the end of the stored history. No duplicates are removed
 * and no length limit is applied, so the newest search is always last.
 */
fun AppPreferences.addRecentSearch(
    docType: DocType,
    filterGroup: SearchFilterGroup
) {
    getPrefs()?.let { prefs ->
        val str = prefs.getString(RECENT_SEARCH_PREF, null)
        val gson = Gson()
        val list: Array<RecentSearchResult> = if (str.isNullOrEmpty()) {
            emptyArray()
        } else {
            // A malformed stored value is treated as empty, so the write below replaces the old
            // history with only the new entry.
            try {
                gson.fromJson(str, Array<RecentSearchResult>::class.java)
            } catch (e: JsonSyntaxException) {
                emptyArray()
            }
        }

        val values = list + RecentSearchResult(docType, filterGroup)
        // If serialization throws a JsonParseException, the key is removed, which leaves no
        // history instead of a partial one.
        try {
            prefs.edit {
                putString(RECENT_SEARCH_PREF, gson.toJson(values))
            }
        } catch (e: JsonParseException) {
            prefs.edit {
                remove(RECENT_SEARCH_PREF)
            }
        }
    }
}

/**
 * Same read, append and write cycle as addRecentSearch, but the stored entry also records the
 * selected filter.
 */
fun AppPreferences.addRecentSearchWithFilter(
    docType: DocType,
    filterGroup: SearchFilterGroup,
    filter: SearchFilter
) {
    getPrefs()?.let { prefs ->
        val str = prefs.getString(RECENT_SEARCH_PREF, null)
        val gson = Gson()
        val list: Array<RecentSearchResult> = if (str.isNullOrEmpty()) {
            emptyArray()
        } else {
            try {
                gson.fromJson(str, Array<RecentSearchResult>::class.java)
            } catch (e: JsonSyntaxException) {
                emptyArray()
            }
        }

        val values = list + RecentSearchResult(docType, filterGroup, filter)
        try {
            prefs.edit {
                putString(RECENT_SEARCH_PREF, gson.toJson(values))
            }
        } catch (e: JsonParseException) {
            prefs.edit {
                remove(RECENT_SEARCH_PREF)
            }
        }
    }
}

/**
 * Drops the whole history, and does nothing when no preferences are available.
 */
fun AppPreferences.clearRecentSearches() {
    getPrefs()?.edit {
        remove(RECENT_SEARCH_PREF)
    }
}

/**
 * Only device rows take the organization id.
 */
fun SearchEntity.toListItem(orgId: Int): ListItem = when (this) {
    is SearchEntity.DeviceEntity -> this.device.toListItem(orgId)
    is SearchEntity.UserEntity -> this.user.toListItem()
    is SearchEntity.OrganizationEntity -> this.organization.toListItem()
    is SearchEntity.OrgLocationEntity -> this.location.toListItem()
    is SearchEntity.OrderEntity -> this.order.toListItem()
    is SearchEntity.TourEntity -> this.tour.toListItem()
}

fun UserSearchDTO.toListItem(): ListItem {
    // The span covers the full email text, from 0 to its length, so the whole address shows as a
    // mailto link without an underline.
    val spannableString = SpannableStringBuilder(email)
    spannableString.setSpan(
        LinkUtils.NoUnderlineURLSpan(
            "mailto:$email"
        ),
        0,
        spannableString.length,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    return TitleSubtitleStateListItem(
        id.toInt(),
        title = name,
        subtitleMode = 22,
        subtitle = spannableString,
        stateMode = getStatusLabelRes(status),
        stateResId = getStatusColorRes(status)
    )
}

/**
 * The organization name is shown as a subtitle only for devices that belong to another
 * organization. For example, with orgId 5 a device of org 5 shows just its name, while a device of
 * org 7 also shows its org name.
 */
fun DeviceSearchDTO.toListItem(orgId: Int): ListItem = if (this.orgId == orgId) {
    TitleSubtitleListItem(
        id,
        title = name,
        endIconResId = startIcon
    )
} else {
    TitleSubtitleListItem(
        id,
        title = name,
        subtitle = orgName,
        endIconResId = startIcon
    )
}

fun OrderSearchDTO.toListItem(): ListItem = FullBlockListItem(
    id.toInt(),
    title = name,
    startIconResId = startIcon
)

fun OrgLocationSearchDTO.toListItem(): ListItem = FullBlockListItem(
    id,
    title = name,
    startIconResId = startIcon
)

fun OrganizationSearchDTO.toListItem(): ListItem = FullBlockListItem(
    id,
    title = name,
    startIconResId = startIcon
)

fun TourSearchDTO.toListItem(): ListItem = FullBlockListItem(
    id.toInt(),
    title = name,
    startIconResId = startIcon
)


private fun getStatusLabelRes(status: UserStatus) = when (status) {
    UserStatus.Active -> 24
    UserStatus.Inactive -> 20
    UserStatus.Pending -> 22
    UserStatus.Suspended -> 23
}

/**
 * Maps each user status to its color resource, with the suspended color as the fallback.
 */
private fun getStatusColorRes(status: UserStatus) = when (status) {
    UserStatus.Active -> ResourceIds.statusActive
    UserStatus.Inactive -> ResourceIds.statusInactive
    UserStatus.Pending -> ResourceIds.statusPending
    UserStatus.Suspended -> ResourceIds.statusSuspended
    else -> ResourceIds.statusSuspended
}
