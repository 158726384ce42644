/*
 * Forwards in-app campaign click and impression events to the server listener as track actions.
 * Both convenience methods pass a log event's id and eventId into trackEvent. trackEvent drops
 * non-positive ids and anything the cache reports as already tracked. onCleared passes this view
 * model to listener.onEvent and then drops both references, so later calls send nothing.
 */
package cc.zenbefen.core.viewmodel

import androidx.lifecycle.ViewModel
import cc.zenbefen.client.protocol.action.TrackInAppCampaignEventAction
import cc.zenbefen.model.additional.InAppCampaignTrackEventType
import cc.zenbefen.model.core.device.LogEvent
import com.zenbefen.android.utils.cache.AppCache
import app.protocol.ServerEventListener

class InAppCampaignViewModel(

    private var listener: ServerEventListener?,

    private var appCache: AppCache?

) : ViewModel() {

    override fun onCleared() {
        super.onCleared()
        listener?.onEvent(this)
        listener = null
        appCache = null
    }

    /**
     * flag is forwarded as closeCampaignIfNeeded and defaults to false, the same as in
     * trackImpression.
     */
    fun trackClick(logEvent: LogEvent, flag: Boolean = false) {
        trackEvent(
            id = logEvent.id,
            eventId = logEvent.eventId,
            InAppCampaignTrackEventType.CLICK,
            closeCampaignIfNeeded = flag
        )
    }

    fun trackImpression(logEvent: LogEvent, flag: Boolean = false) {
        trackEvent(
            id = logEvent.id,
            eventId = logEvent.eventId,
            InAppCampaignTrackEventType.IMPRESSION,
            closeCampaignIfNeeded = flag
        )
    }

    fun trackEvent(id: Long, eventId: Int, type: InAppCampaignTrackEventType, closeCampaignIfNeeded: Boolean) {
        // Both ids must be positive; a zero or negative id, such as an unset 0, produces no
        // action.
        if (id > 0 && eventId > 0) {
            // With a null cache the duplicate check is skipped and the event is always sent to a
            // non-null listener.
            val cache = appCache
            // Send only events the cache has not tracked yet
            if (cache == null || !cache.checkInAppCampaignTrack(id, eventId, type)) {
                listener?.onServerAction(
                    TrackInAppCampaignEventAction(
                        id,
                        eventId,
                        type,
                        closeCampaignIfNeeded
                    )
                )
            }
        }
    }
}
