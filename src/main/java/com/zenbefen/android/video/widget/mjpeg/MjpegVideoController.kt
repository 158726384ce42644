/*
 * Implements VideoPlayer for MJPEG streams. It inflates a layout holding a stream view, progress
 * indicator, label and button, and clips the root to a rounded outline whose radius comes from the
 * theme. load chooses between showing the unavailable label and starting the stream. release and
 * pause both stop the stream and resume does nothing, so playback starts again only through
 * another load. Stream events reach the widget callback through MjpegPlayerListener, and the
 * button asks the widget to switch the video off.
 */
package com.zenbefen.android.video.widget.mjpeg

import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import app.resources2.AttrIds
import app.resources2.StyleAttrs
import app.resources5.ResourceIds
import app.video.player.VideoPlayer
import app.video.player.VideoWidgetListener
import cc.zenbefen.model.core.widget.displays.Video
import cc.zenbefen.theme.utils.RoundedOutlineProvider
import app.ui.videobindings.MjpegLayoutBinding

class MjpegVideoController(context: Context) : VideoPlayer {

    private val binding: MjpegLayoutBinding
    private val listener: MjpegPlayerListener

    init {
        binding = MjpegLayoutBinding.inflate(LayoutInflater.from(context))
        // A stream error is reported to the widget as a failed playback. The callback is read when
        // the error happens, so a later setCallback still takes effect.
        listener = MjpegPlayerListener(binding.progressIndicator) { callback?.onPlaybackFailed() }
        binding.mjpegView.setOnMjpegCompletedListener(listener)
        binding.button.setOnClickListener { handleClick(it) }
        // Corner radius comes from the style referenced by the theme attribute
        val typedValue = TypedValue()
        context.theme.resolveAttribute(AttrIds.cornerStyle, typedValue, true)
        val a = context.obtainStyledAttributes(
            typedValue.resourceId,
            StyleAttrs.CornerStyle
        )
        // Falls back to 0, meaning square corners, when the style has no cornerRadius.
        val radius = a.getDimensionPixelSize(StyleAttrs.CornerStyle_cornerRadius, 0)
        a.recycle()

        val searchBarOutlineProvider = RoundedOutlineProvider()
        searchBarOutlineProvider.radius = radius.toFloat()
        binding.root.outlineProvider = searchBarOutlineProvider
        binding.root.clipToOutline = true
    }

    /**
     * This initializer runs after the init block, but only lambdas invoked after construction read
     * it, so the order has no effect.
     */
    private var callback: VideoWidgetListener? = null

    private fun handleClick(view: View) {
        callback?.onSwitchOff()
    }

    override fun getView(): View = binding.root

    override fun release() {
        binding.mjpegView.stop()
    }

    override fun load(video: Video, canPlay: Boolean) {
        var url = video.url
        // An invalid URL is blanked so it takes the same unavailable branch as an empty one.
        if (!Video.isValidUrl(url)) {
            url = ""
        }
        // For example, a valid URL with canPlay false still shows the label, hides the button and
        // stops the stream.
        if (TextUtils.isEmpty(url) || !canPlay) {
            binding.label.setText(ResourceIds.videoUnavailable)
            binding.label.visibility = View.VISIBLE
            binding.mjpegView.visibility = View.INVISIBLE
            // Stops any stream started by an earlier load so it does not keep running while
            // hidden.
            binding.mjpegView.stop()
            binding.progressIndicator.visibility = View.INVISIBLE
            binding.button.visibility = View.INVISIBLE
        } else {
            binding.button.visibility = View.VISIBLE
            binding.label.visibility = View.INVISIBLE
            // The spinner stays visible until the listener reports the first frame.
            binding.progressIndicator.visibility = View.VISIBLE
            binding.mjpegView.visibility = View.VISIBLE
            binding.mjpegView.start(url)
        }
    }

    override fun setCallback(callback: VideoWidgetListener?) {
        this.callback = callback
    }

    override fun pause() {
        binding.mjpegView.stop()
    }

    override fun resume() {
    }
}
