/*
 * Hosts one video player view inside a dashboard widget layout and chooses among three player
 * implementations for the widget's URL. bindContent must run first to supply the container,
 * because switchPlayer creates nothing without it. bindWidget then prefers the type stored for
 * that URL in ExoPlayerPool and otherwise starts with EXOPLAYER. When a player reports a failure,
 * the inner listener steps to the next type and saves it. Pause and resume are passed on to the
 * current player, and onRecycle releases it so the next bind builds a new one.
 */
package app.video.player

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.dashboard.adapters.DashboardEventListener
import app.dashboard.adapters.LifecycleWidgetAdapter
import app.player.listener.VideoWidgetView
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.dashboard.WidgetAction
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.Video
import com.zenbefen.android.video.widget.mjpeg.MjpegVideoController
import videolayouts.LayoutIds
import logging.LogUtils
import mediaplayer.MediaPlayerView
import org.slf4j.Logger

class VideoWidgetAdapter() : LifecycleWidgetAdapter(LayoutIds.VIDEO_EXTENDED) {

    private val logger: Logger = LogUtils.getLoggerProvider().getLogger("ExtendedVideoViewAdapter")

    private var url: String? = null
    private var video: Video? = null
    private var container: View? = null
    /**
     * Stays -1 until bindContent or bindWidget supplies the widget id.
     */
    private var widgetId: Int = -1

    private var widgetCallback: DashboardEventListener? = null

    private var playerType: VideoPlayerType? = null
    private var player: VideoPlayer? = null

    private var clickListener: View.OnClickListener? = null

    /**
     * One listener instance is created lazily and set on every player this adapter creates.
     */
    private val switchListener by lazy { PlayerSwitchListener() }

    private inner class PlayerSwitchListener : VideoWidgetListener {
        // Falls back to the next player type when the current one cannot play the stream
        override fun onPlaybackFailed() {
            // Fallback chain: EXOPLAYER with a URL starting with "rtsp" goes to MEDIA_PLAYER,
            // EXOPLAYER with any other or null URL goes to MJPEG, and MJPEG goes to MEDIA_PLAYER.
            // A failure on MEDIA_PLAYER changes nothing.
            if (playerType == VideoPlayerType.EXOPLAYER) {
                val url = this@VideoWidgetAdapter.url
                if (url != null && url.startsWith("rtsp")) {
                    switchPlayer(VideoPlayerType.MEDIA_PLAYER, true)
                } else {
                    switchPlayer(VideoPlayerType.MJPEG, true)
                }
            } else if (playerType == VideoPlayerType.MJPEG) {
                switchPlayer(VideoPlayerType.MEDIA_PLAYER, true)
            }
        }

        override fun onSwitchOff() {
            // Reported as a property update carrying the VIDEO_SWITCHOFF action for this widget's
            // id.
            widgetCallback?.onPropertyUpdate(widgetId, WidgetAction(ViewIds.VIDEO_SWITCHOFF))
        }
    }

    /**
     * With save set, the chosen type is stored per URL in the pool, so a later bindWidget for
     * the same URL starts with it. A new player is created only after bindContent has set container,
     * and loads only once video is set.
     */
    private fun switchPlayer(playerType: VideoPlayerType, save: Boolean) {
        this.playerType = playerType
        if (save) {
            url?.apply {
                ExoPlayerPool.getInstance().registerPlayerType(this, playerType)
            }
        }

        // The callback is cleared before release, so the old player no longer reports to
        // switchListener, and its view is taken out of the container.
        player?.apply {
            setCallback(null)
            release()
            (container as ViewGroup?)?.removeView(view)
        }

        container?.apply {
            val player = when (playerType) {
                VideoPlayerType.EXOPLAYER -> VideoWidgetView(context)
                VideoPlayerType.MJPEG -> MjpegVideoController(context)
                VideoPlayerType.MEDIA_PLAYER -> MediaPlayerView(context)
            }
            this@VideoWidgetAdapter.player = player
            player.setCallback(switchListener)
            (this as ViewGroup).addView(player.view, ViewGroup.LayoutParams(-1, -1))
            video?.apply {
                player.load(this, isResumed())
            }
        }
    }

    override fun onBindExtras(holder: View, dashboardListener: DashboardEventListener?) {
        super.onBindExtras(holder, dashboardListener)
        this.widgetCallback = dashboardListener
    }

    override fun setClickListener(holder: View, widget: Widget, listener: View.OnClickListener?) {
        super.setClickListener(holder, widget, listener)
        this.clickListener = listener
    }

    override fun bindWidget(holder: View, widget: Widget) {
        super.bindWidget(holder, widget)
        this.video = widget.createFullCopyWithValue() as Video
        this.widgetId = widget.id
        this.url = (widget as Video).url
        // Invalid URLs are blanked so that the check below treats them like an empty URL.
        if (!Video.isValidUrl(this.url)) {
            this.url = ""
        }

        // With no usable URL, or while not resumed, MEDIA_PLAYER is used without saving. The inner
        // test reduces to playerType != MEDIA_PLAYER, so an existing MEDIA_PLAYER only reloads the
        // new video.
        if (this.url.isNullOrEmpty() || !isResumed()) {
            if (!(playerType == VideoPlayerType.MEDIA_PLAYER && playerType != null)) {
                switchPlayer(VideoPlayerType.MEDIA_PLAYER, false)
            } else {
                player?.load(video!!, isResumed())
            }
        } else {
            // Example: on the first bind of a URL nothing is stored, so EXOPLAYER is created and
            // saved. After a fallback has saved MJPEG, a later bind reads MJPEG and switches if
            // the current type differs.
            val playerType = ExoPlayerPool.getInstance().getPlayerType(this.url!!)
            if (playerType == null) {
                switchPlayer(VideoPlayerType.EXOPLAYER, true)
                return
            }

            // No current player, as after onRecycle, so one of the stored type is created.
            if (this.playerType == null) {
                switchPlayer(playerType, true)
                return
            }

            if (playerType != this.playerType) {
                switchPlayer(playerType, true)
            } else {
                // Same type as stored, so the existing player is reused and given the new video
                // copy.
                player?.load(video!!, isResumed())
            }
        }
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        player?.resume()
    }

    override fun bindContent(context: Context, view: View, widget: Widget) {
        // Only the container and identity are recorded here. A player is created later, by
        // bindWidget.
        container = view
        this.widgetId = widget.id
        this.url = (widget as Video).url
    }

    override fun onRecycle(view: View) {
        player?.apply {
            setCallback(null)
            release()
            (view as ViewGroup).removeView(this.view)
        }
        player = null
        // Clearing playerType makes the next bindWidget create a player even when the stored type
        // matches.
        playerType = null
    }
}
