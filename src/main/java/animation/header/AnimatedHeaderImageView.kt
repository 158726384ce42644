package animation.header

import Ab.F_2
import Ab.t_2
import Ib.f_2
import Ib.i_2
import Ib.r_2
import Jb.h_2
import android.content.Context
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.ScaleDrawable
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.b_2
import cc.zenbefen.model.core.widget.header.box.HeaderImageAnimation
import cc.zenbefen.theme.material.isViewInNightMode
import coil.drawable.MovieDrawable
import com.github.penfeizhou.animation.apng.APNGDrawable
import image.download.ImageDownloader
import yb.g_2

class AnimatedHeaderImageView(context: Context) : AppCompatImageView(context) {

    private var playing = true
    private var loop = true
    private var autoPlay = true

    private fun applyVectorState(drawable: b_2) {
        setVectorRunning(drawable, playing)
    }

    @RequiresApi(Build.VERSION_CODES.P)
    private fun applyAnimatedImageState(drawable: AnimatedImageDrawable) {
        // A repeat count of 0 means a single pass with no repeats.
        drawable.repeatCount = if (loop) AnimatedImageDrawable.REPEAT_INFINITE else 0
        setAnimatedImageRunning(drawable, playing)
    }

    private fun applyApngState(drawable: APNGDrawable) {
        // A loop limit of 1 is a single pass; Int.MAX_VALUE stands in for endless looping.
        drawable.setLoopLimit(if (loop) Int.MAX_VALUE else 1)
        if (playing) {
            drawable.start()
        } else {
            drawable.stop()
        }
    }

    private fun applyMovieState(drawable: MovieDrawable) {
        drawable.setRepeatCount(if (loop) MovieDrawable.REPEAT_INFINITE else 0)
        if (playing) {
            if (!drawable.isRunning) {
                drawable.start()
            }
        } else {
            if (drawable.isRunning) {
                drawable.stop()
            }
        }
    }

    private fun setVectorRunning(drawable: b_2, running: Boolean) {
        if (running) {
            if (!drawable.isRunning) {
                drawable.start()
            }
        } else {
            if (drawable.isRunning) {
                drawable.stop()
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.P)
    private fun setAnimatedImageRunning(drawable: AnimatedImageDrawable, running: Boolean) {
        if (running) {
            if (!drawable.isRunning) {
                drawable.start()
            }
        } else {
            if (drawable.isRunning) {
                drawable.stop()
            }
        }
    }

    private fun setMovieRunning(drawable: MovieDrawable, running: Boolean) {
        if (running) {
            if (!drawable.isRunning) {
                drawable.start()
            }
        } else {
            if (drawable.isRunning) {
                drawable.stop()
            }
        }
    }

    private fun setApngRunning(drawable: APNGDrawable, running: Boolean) {
        if (running) {
            drawable.start()
        } else {
            drawable.stop()
        }
    }

    /**
     * This only starts or stops playback and leaves loop settings unchanged. AnimatedImageDrawable
     * is handled only on API 28+, either set directly or wrapped in a platform or coil
     * ScaleDrawable.
     */
    private fun applyPlayingState(running: Boolean) {
        when (val drawable = getDrawable()) {
            is MovieDrawable -> {
                setMovieRunning(drawable, running)
            }
            is APNGDrawable -> {
                setApngRunning(drawable, running)
            }
            is b_2 -> {
                setVectorRunning(drawable, running)
            }
            else -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    when (drawable) {
                        is AnimatedImageDrawable -> {
                            setAnimatedImageRunning(drawable, running)
                        }
                        is ScaleDrawable -> {
                            if (drawable.drawable is AnimatedImageDrawable) {
                                setAnimatedImageRunning(drawable.drawable as AnimatedImageDrawable, running)
                            }
                        }
                        is coil.drawable.ScaleDrawable -> {
                            if (drawable.child is AnimatedImageDrawable) {
                                setAnimatedImageRunning(drawable.child as AnimatedImageDrawable, running)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This applies both loop and playing from the stored flags. It runs on load success, because
     * the drawable type is known only after decoding.
     */
    private fun applyCurrentState() {
        when (val drawable = getDrawable()) {
            is MovieDrawable -> {
                applyMovieState(drawable)
            }
            is APNGDrawable -> {
                applyApngState(drawable)
            }
            is b_2 -> {
                applyVectorState(drawable)
            }
            else -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    when (drawable) {
                        is AnimatedImageDrawable -> {
                            applyAnimatedImageState(drawable)
                        }
                        is ScaleDrawable -> {
                            if (drawable.drawable is AnimatedImageDrawable) {
                                applyAnimatedImageState(drawable.drawable as AnimatedImageDrawable)
                            }
                        }
                        is coil.drawable.ScaleDrawable -> {
                            if (drawable.child is AnimatedImageDrawable) {
                                applyAnimatedImageState(drawable.child as AnimatedImageDrawable)
                            }
                        }
                    }
                }
            }
        }
    }

    fun clearImage() {
        setImageBitmap(null)
        Nb.m_2.a(this)
    }

    fun loadUrl(imageUrl: String?, shouldPlay: Boolean, shouldLoop: Boolean) {
        // An empty URL clears the image and returns early, so the stored play and loop flags keep
        // their previous values.
        if (imageUrl.isNullOrEmpty()) {
            clearImage()
            return
        }

        // The flags are stored before the request starts, so the success callback sees them. A
        // later pause() or play() overwrites them before the asynchronous load finishes.
        loop = shouldLoop
        autoPlay = shouldPlay
        playing = shouldPlay

        var source: String = imageUrl

        if (source.startsWith("assets")) {
            source = source.replace("assets://", "file:///android_asset/")
        }

        val imageLoader = g_2.a_2(context)
            .f(Ib.b_2.ENABLED)
            .e(Ib.b_2.ENABLED)
            .d(yb.b_2.a_2()
                .apply {
                    // The decoder is chosen by API level, with one path for API 28+ and another
                    // below it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        a(F_2.a_2())
                    } else {
                        a(t_2.b_2())
                    }
                }
                .a(ApngFileFetcher.Factory())
                .e())
            .c()

        val imageRequest = i_2.a_2(context)
            .c(source)
            .z(this)
            .apply {
                j(source)
                e(source)
                t(h_2.FILL)

                h(object : i_2.b_2 {
                    override fun a(request: i_2) {}
                    override fun b(request: i_2, result: r_2) {
                        applyCurrentState()
                    }
                    override fun c(request: i_2, result: f_2) {
                        // On a failed load the view is cleared rather than keeping the previous
                        // image.
                        clearImage()
                    }
                    override fun d(request: i_2) {}
                })
            }
            .b()

        imageLoader.a(imageRequest)
    }

    fun play() {
        playing = true
        applyPlayingState(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        Nb.m_2.a(this)
    }

    fun pause() {
        playing = false
        applyPlayingState(false)
    }

    fun setStateOff(headerImageAnimation: HeaderImageAnimation) {
        // Night mode selects the dark URL.
        val url = if (isViewInNightMode(this)) {
            headerImageAnimation.darkUrl
        } else {
            headerImageAnimation.url
        }
        loadUrl(
            imageUrl = ImageDownloader.getInstance().resolveUrl(url),
            shouldPlay = headerImageAnimation.isAutoPlay,
            shouldLoop = headerImageAnimation.isLoop
        )
        // This sets playing to false right after the load starts. When the load completes,
        // applyCurrentState keeps the new drawable stopped even if autoPlay is on.
        pause()
    }

    fun setStateOn(headerImageAnimation: HeaderImageAnimation) {
        val url = if (isViewInNightMode(this)) {
            headerImageAnimation.darkUrl
        } else {
            headerImageAnimation.url
        }
        loadUrl(
            imageUrl = ImageDownloader.getInstance().resolveUrl(url),
            shouldPlay = headerImageAnimation.isAutoPlay && !headerImageAnimation.isDisabled,
            shouldLoop = headerImageAnimation.isLoop
        )
        // A disabled widget always stays paused. Otherwise the value "play" or "stop" overrides
        // autoPlay, and any other value leaves autoPlay in charge.
        if (headerImageAnimation.isDisabled) {
            pause()
        } else {
            when (headerImageAnimation.getValue()) {
                "play" -> play()
                "stop" -> pause()
            }
        }
    }
}
