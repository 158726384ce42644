/*
 * Impression and click flags per campaign event, timestamped at construction unless ts is given.
 */
package com.zenbefen.android.utils.cache

data class InAppCampaignTrack(
    val id: Long,
    val eventId: Int,
    var impression: Boolean = false,
    var click: Boolean = false,
    val ts: Long = System.currentTimeMillis()
) {
}
