/*
 * Presents a video widget built on an inflated player layout, with a themed rounded-corner clip.
 * load() takes an ExoPlayer from the shared pool for a valid URL in preview mode, prepares it, and
 * posts hideRunnable to attach and start it after HIDE_DELAY. pause() and resume() detach and
 * reattach the event listeners and the view's player, and resume() reposts the start once a
 * displayable load has happened. release() stops and clears the player. Playback failures and the
 * switch-off button are forwarded to the VideoWidgetListener set through setCallback().
 */
package app.player.listener

import android.content.Context
import android.content.res.TypedArray
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.rtsp.RtspMediaSource
import app.ui.videobindings.PlayerLayoutBinding
import app.resources2.AttrIds
import app.resources2.StyleAttrs
import app.video.player.ExoPlayerPool
import app.video.player.VideoPlayer
import app.video.player.VideoWidgetListener
import cc.zenbefen.model.core.widget.displays.Video
import cc.zenbefen.theme.utils.RoundedOutlineProvider

class VideoWidgetView(context: Context) : VideoPlayer {

    private val binding: PlayerLayoutBinding = PlayerLayoutBinding.inflate(LayoutInflater.from(context))

    private var player: ExoPlayer? = null
    /**
     * The failure lambda reads listener when it fires, so a callback set after construction still
     * receives failures.
     */
    private val playerListener: PlayerEventListener =
        PlayerEventListener(
            binding.playerView,
            binding.label,
            binding.progressIndicator
        ) { listener?.onPlaybackFailed() }
    /**
     * Set by a displayable load so that resume() knows to repost the delayed start.
     */
    private var autoHide: Boolean = false

    // Reattaches the player to the view if it was detached and starts playback.
    private val hideAction: Lazy<Runnable> = lazy {
        Runnable {
            if (binding.playerView.player == null && player != null) {
                binding.playerView.setPlayer(player)
            }
            binding.playerView.player?.playWhenReady = true
        }
    }
    /**
     * Created on first access; the removeCallbacks calls in release() and pause() also create it.
     */
    private val hideRunnable: Runnable by hideAction
    private var listener: VideoWidgetListener? = null

    init {
        binding.playerView.setErrorMessageProvider(playerListener)
        binding.playerView.setControllerVisibilityListener(playerListener)
        binding.playerView.setControllerAutoShow(true)
        binding.button.setOnClickListener { listener?.onSwitchOff() }

        val typedValue = TypedValue()
        // The theme attribute names a style resource, and the corner radius is then read from that
        // style; a missing value gives 0, which means square corners.
        context.theme.resolveAttribute(AttrIds.cornerStyle, typedValue, true)
        val a: TypedArray = context.obtainStyledAttributes(
            typedValue.resourceId,
            StyleAttrs.CornerStyle
        )
        val radius = a.getDimensionPixelSize(
            StyleAttrs.CornerStyle_cornerRadius,
            0
        )
        // The TypedArray must be recycled after reading.
        a.recycle()

        val imageBackground: View = binding.root
        val provider = RoundedOutlineProvider()
        provider.radius = radius.toFloat()
        imageBackground.setOutlineProvider(provider)
        binding.root.setClipToOutline(true)
    }

    override fun getView(): View = binding.root

    /**
     * Listeners are removed before stop() so that stopping does not report to playerListener.
     */
    override fun release() {
        player?.let {
            it.removeListener(playerListener)
            it.removeAnalyticsListener(playerListener)
            it.stop()
            it.clearMediaItems()
        }
        player = null
        binding.playerView.removeCallbacks(hideRunnable)
        binding.playerView.setPlayer(null)
    }

    override fun load(video: Video, preview: Boolean) {
        var url = video.url
        if (!Video.isValidUrl(url)) {
            url = ""
        }
        // For example, a valid rtsp URL with preview false still takes the else branch and
        // releases the player.
        val canDisplayVideo = !TextUtils.isEmpty(url) && preview
        if (canDisplayVideo) {
            // Only a missing player triggers acquire and prepare; a later load while a player is
            // held keeps its current media.
            if (player == null) {
                player = ExoPlayerPool.getInstance().acquire(binding.root.context, video)
                // URLs starting with rtsp get an RTSP source that honours the video's TCP setting;
                // all others use a plain media item. The false argument keeps the playback
                // position.
                if (url.startsWith("rtsp")) {
                    player?.setMediaSource(
                        RtspMediaSource.Factory()
                            .setForceUseRtpTcp(video.isForceTCP)
                            .createMediaSource(MediaItem.fromUri(url)),
                        !STAY_TRUE_ON_ERROR
                    )
                } else {
                    player?.setMediaItem(MediaItem.fromUri(url), false)
                }
                binding.progressIndicator.setVisibility(View.VISIBLE)
                // Listeners are not attached here, so playerListener gets events only after
                // resume().
                player?.prepare()
            }
            binding.playerView.setCustomErrorMessage(null)
            autoHide = true
            // After 1000 ms the runnable sets the view's player if it is unset and starts
            // playback.
            binding.playerView.postDelayed(hideRunnable, HIDE_DELAY)
            binding.button.setVisibility(View.VISIBLE)
        } else {
            // Released as release() does, so the next displayable load acquires a fresh player
            // from the pool.
            release()
            binding.playerView.setCustomErrorMessage(null)
            binding.button.setVisibility(View.INVISIBLE)
        }
    }

    override fun setCallback(listener: VideoWidgetListener?) {
        this.listener = listener
    }

    override fun pause() {
        player?.let {
            it.removeListener(playerListener)
            it.removeAnalyticsListener(playerListener)
            // The negated constant is false, so playback halts but the player stays prepared.
            it.playWhenReady = !STAY_TRUE_ON_ERROR
            binding.playerView.removeCallbacks(hideRunnable)
            binding.playerView.setPlayer(null)
        }
    }

    override fun resume() {
        player?.let {
            it.addListener(playerListener)
            it.addAnalyticsListener(playerListener)
            binding.playerView.setPlayer(it)
            // Any pending start is removed first so that only one delayed start is queued.
            if (autoHide) {
                binding.playerView.removeCallbacks(hideRunnable)
                binding.playerView.postDelayed(hideRunnable, HIDE_DELAY)
            }
        }
    }


    companion object {
        private const val HIDE_DELAY: Long = 1000
        private const val STAY_TRUE_ON_ERROR = true
    }
}
