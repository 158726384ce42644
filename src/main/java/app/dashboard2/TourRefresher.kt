/*
 * Re-requests a tour's order list and organization tour from the listener every 60 seconds on the
 * main thread. handleTour starts the cycle, and each handled message sends both actions and queues
 * the next one. deactivate and release cancel pending messages, and release also notifies the
 * listener and drops it.
 */
package app.dashboard2

import android.os.Handler
import android.os.Looper
import android.os.Message
import app.protocol.ServerEventListener
import cc.zenbefen.client.protocol.action.tracking.GetOrganizationTourAction
import cc.zenbefen.client.protocol.action.tracking.GetTourOrderListAction
import cc.zenbefen.model.core.tracking.Tour
import cc.zenbefen.service.ZenbefenService

/**
 * The simplest reload scheduler for 1 minute reloads.
 */
open class TourRefresher(private var listener: ServerEventListener?) : TourHandler {

    private var tourId: Long = 0

    /**
     * A Handler callback that returns false lets the Handler fall through to its own handleMessage
     * for what codes other than the reload.
     */
    private val handler = Handler(Looper.getMainLooper()) {
        when (it.what) {
            MSG_REQUEST_TOUR_AGAIN -> {
                val data = it.obj
                if (data is TourData) {
                    listener?.onServerAction(GetTourOrderListAction(data.tourId))
                    listener?.onServerAction(GetOrganizationTourAction(data.tourId))
                    // Re-posting from inside the handler is what makes the reload repeat until the
                    // messages are removed.
                    scheduleTour(data)
                }
                true
            }
            else -> handleOther(it)
        }
    }

    override fun getTourId() = tourId

    override fun handleTour(service: ZenbefenService, tour: Tour) {
        tourId = tour.id
        // Removing pending messages first keeps a single reload chain; the first reload comes only
        // after the 60-second delay.
        handler.removeMessages(MSG_REQUEST_TOUR_AGAIN)
        scheduleTour(TourData(tour.deviceId, tour.id))
    }

    override fun deactivate() {
        handler.removeMessages(MSG_REQUEST_TOUR_AGAIN)
    }

    /**
     * Hook for subclasses to handle other message codes; return true when the message was
     * consumed.
     */
    protected open fun handleOther(msg: Message): Boolean {
        return false
    }

    override fun release() {
        handler.removeMessages(MSG_REQUEST_TOUR_AGAIN)
        listener?.onEvent(this)
        // The listener is dropped only after the pending reloads are cancelled and it has been
        // notified.
        listener = null
    }

    companion object {

        private const val MSG_REQUEST_TOUR_AGAIN = 100
    }

    private fun scheduleTour(data: TourData) {
        handler.sendMessageDelayed(
            handler.obtainMessage(MSG_REQUEST_TOUR_AGAIN, data),
            60_000L
        )
    }

}
