package cc.zenbefen.homescreenwidgets.overview.model

import cc.zenbefen.model.core.device.LogEvent
import java.time.LocalDateTime
import java.util.ArrayList

/**
 * Data class for storing home screen widget overview data built from LogEvent entries.
 * Does NOT have @SerializedName annotations.
 */

data class OverviewData(
    val organizationName: String,
    val deviceOnlineCount: Int,
    val deviceOfflineCount: Int,
    val logEvents: ArrayList<LogEvent>,
    val ts: LocalDateTime?,
    val organizationChangeSupport: Boolean = false
)
