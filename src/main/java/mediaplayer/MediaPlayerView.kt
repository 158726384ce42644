/*
 * Plays a widget's video in a VideoView through the VideoPlayer calls load, pause, resume and
 * release, with the views inflated once in the binding. The init block wires the tap, playing and
 * error listeners and clips the root to the theme's corner radius. load chooses between the
 * unavailable text and playback, and onError and togglePlayback then change the same label, image
 * and progress views. Switch-off and failure reach a listener only after setCallback has given
 * one; until then they are dropped.
 */
package mediaplayer

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import app.resources2.AttrIds
import app.resources2.StyleAttrs
import app.resources5.ResourceIds
import app.ui.videobindings.VideoViewLayoutBinding
import app.video.player.VideoPlayer
import app.video.player.VideoWidgetListener
import cc.zenbefen.model.core.widget.displays.Video
import cc.zenbefen.theme.utils.RoundedOutlineProvider

/**
 * The video widget's last-resort player: the platform media player (VideoView). A tap on the video
 * pauses or resumes it (the image shows the paused state); the button reports the switch-off.
 */
class MediaPlayerView(context: Context) : VideoPlayer {

    private val binding: VideoViewLayoutBinding =
        VideoViewLayoutBinding.inflate(LayoutInflater.from(context))

    private var callback: VideoWidgetListener? = null

    init {
        binding.button.setOnClickListener { callback?.onSwitchOff() }
        binding.videoView.setOnClickListener { togglePlayback() }
        binding.videoView.setOnVideoPlayingListener {
            // Hides the spinner that load shows while the video is not yet prepared.
            binding.progressIndicator.visibility = View.INVISIBLE
        }
        binding.videoView.setOnErrorListener { _, what, _ -> onError(what) }

        val typedValue = TypedValue()
        // Resolves the theme's corner style to a style resource, then reads its cornerRadius in
        // pixels, 0 when unset; for example, 8dp on a 2x screen gives 16 px.
        context.theme.resolveAttribute(AttrIds.cornerStyle, typedValue, true)
        val a = context.obtainStyledAttributes(typedValue.resourceId, StyleAttrs.CornerStyle)
        val radius = a.getDimensionPixelSize(StyleAttrs.CornerStyle_cornerRadius, 0)
        a.recycle()
        val provider = RoundedOutlineProvider()
        provider.radius = radius.toFloat()
        binding.root.outlineProvider = provider
        binding.root.clipToOutline = true
    }

    private fun onError(what: Int): Boolean {
        // A dead media server is retried; any other error replaces the video with the error text.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            binding.videoView.start()
        } else {
            binding.label.setText(ResourceIds.video_error)
            binding.label.visibility = View.VISIBLE
            binding.videoView.visibility = View.INVISIBLE
            binding.progressIndicator.visibility = View.INVISIBLE
            callback?.onPlaybackFailed()
        }
        // Returning true marks the error as handled, so the VideoView does not show its own error
        // dialog.
        return true
    }

    private fun togglePlayback() {
        val videoView = binding.videoView
        // With no video set, a tap does nothing, so the paused image never shows over the
        // unavailable text.
        if (videoView.videoUri == null) {
            return
        }
        if (videoView.isPlaying) {
            videoView.pause()
            binding.imageView.visibility = View.VISIBLE
        } else {
            videoView.start()
            binding.imageView.visibility = View.INVISIBLE
        }
    }

    override fun getView(): View = binding.root

    override fun load(video: Video, playWhenReady: Boolean) {
        var url = video.url
        // An invalid URL is blanked so it takes the same unavailable branch as an empty one.
        if (!Video.isValidUrl(url)) {
            url = ""
        }
        val videoView = binding.videoView
        binding.imageView.visibility = View.INVISIBLE
        // A false playWhenReady also takes this branch, so a video that is not meant to play shows
        // the unavailable text rather than a paused frame.
        if (TextUtils.isEmpty(url) || !playWhenReady) {
            binding.label.setText(ResourceIds.videoUnavailable)
            binding.label.visibility = View.VISIBLE
            binding.progressIndicator.visibility = View.INVISIBLE
            binding.button.visibility = View.INVISIBLE
            videoView.visibility = View.INVISIBLE
            // Only a loaded video is cleared, so a repeat call on an empty player skips
            // clearVideo.
            if (videoView.videoUri != null) {
                videoView.clearVideo()
            }
        } else {
            binding.label.visibility = View.INVISIBLE
            binding.button.visibility = View.VISIBLE
            videoView.visibility = View.VISIBLE
            val uri = Uri.parse(url)
            // The same address is not reloaded, so a rebind keeps playback going.
            if (uri != videoView.videoUri) {
                videoView.stopPlayback()
                videoView.setVideoURI(uri)
            }
            if (!videoView.isPlaying) {
                videoView.start()
            }
            // Shows the spinner until the VideoView reports that it is prepared; the playing
            // listener hides it later.
            binding.progressIndicator.visibility =
                if (videoView.isPrepared) View.INVISIBLE else View.VISIBLE
        }
    }

    override fun setCallback(listener: VideoWidgetListener?) {
        this.callback = listener
    }

    override fun pause() {
        binding.videoView.pause()
    }

    override fun resume() {
        val videoView = binding.videoView
        // Resumes only when a video is set and paused, so resume after the unavailable branch
        // stays idle.
        if (videoView.videoUri != null && !videoView.isPlaying) {
            videoView.start()
        }
    }

    override fun release() {
        binding.videoView.clearVideo()
    }
}
