package animation.header

import android.content.Context
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.ScaleDrawable
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import cc.zenbefen.model.core.widget.header.box.HeaderImageAnimation
import cc.zenbefen.theme.material.isViewInNightMode
import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.dispose
import coil.drawable.MovieDrawable
import coil.request.CachePolicy
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Scale
import com.github.penfeizhou.animation.apng.APNGDrawable
import images.ImageDownloader

class AnimatedHeaderImageView(context: Context) : AppCompatImageView(context) {

    /**
     * Read by the apply*State helpers when a load succeeds. play and pause keep this in step with
     * the drawable, so a load that finishes after pause() still comes up stopped.
     */
    private var playing = true
    /**
     * Only takes effect when a load succeeds. Changing it afterwards does nothing until the next
     * loadUrl, because play and pause never touch repeat settings.
     */
    private var loop = true
    private var autoPlay = true

    private fun applyVectorState(drawable: AnimatedVectorDrawableCompat) {
        setVectorRunning(drawable, playing)
    }

    @RequiresApi(Build.VERSION_CODES.P)
    private fun applyAnimatedImageState(drawable: AnimatedImageDrawable) {
        // REPEAT_INFINITE loops without end. 0 means no repeats, so with loop false the animation
        // plays a single pass.
        drawable.repeatCount = if (loop) AnimatedImageDrawable.REPEAT_INFINITE else 0
        setAnimatedImageRunning(drawable, playing)
    }

    private fun applyApngState(drawable: APNGDrawable) {
        // This type gets a loop limit of 1 when loop is false, while the other drawable types get
        // a repeat count of 0.
        drawable.setLoopLimit(if (loop) Int.MAX_VALUE else 1)
        // start and stop are called here without the isRunning checks that the other drawable
        // types use.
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

    /**
     * The isRunning guards skip starting a drawable that is already running or stopping one that
     * is already stopped, so play() and pause() can be called repeatedly.
     */
    private fun setVectorRunning(drawable: AnimatedVectorDrawableCompat, running: Boolean) {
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
     * Unlike applyCurrentState, this changes only the running state and leaves repeat counts
     * alone, so the looping chosen at load time survives later play and pause calls.
     */
    private fun applyPlayingState(running: Boolean) {
        // Dispatches on the concrete drawable coil set. A drawable of none of the handled types,
        // such as a still image, or null, is left untouched.
        when (val drawable = getDrawable()) {
            is MovieDrawable -> {
                setMovieRunning(drawable, running)
            }
            is APNGDrawable -> {
                setApngRunning(drawable, running)
            }
            is AnimatedVectorDrawableCompat -> {
                setVectorRunning(drawable, running)
            }
            else -> {
                // AnimatedImageDrawable exists only from API 28, so it and the wrappers that may
                // hold it are checked only there. Below that level, animated GIFs come through the
                // GIF decoder chosen in loadUrl as MovieDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    when (drawable) {
                        is AnimatedImageDrawable -> {
                            setAnimatedImageRunning(drawable, running)
                        }
                        is ScaleDrawable -> {
                            // Scale wrappers keep the animated drawable one level down. The inner
                            // drawable is unwrapped and started or stopped, and any other inner
                            // type is ignored.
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
     * Called from the load's success listener after coil has set the new drawable, so the flags
     * from loadUrl, or from a play or pause made in the meantime, reach the fresh drawable. Its
     * dispatch mirrors applyPlayingState, so a new drawable type needs a branch in both.
     */
    private fun applyCurrentState() {
        when (val drawable = getDrawable()) {
            is MovieDrawable -> {
                applyMovieState(drawable)
            }
            is APNGDrawable -> {
                applyApngState(drawable)
            }
            is AnimatedVectorDrawableCompat -> {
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

    /**
     * Removes the bitmap and cancels any coil request bound to this view, so a load still in
     * flight does not set an image afterwards.
     */
    fun clearImage() {
        setImageBitmap(null)
        dispose()
    }

    fun loadUrl(imageUrl: String?, shouldPlay: Boolean, shouldLoop: Boolean) {
        // A null or empty URL clears the view and returns before the flags are written, so they
        // keep their previous values.
        if (imageUrl.isNullOrEmpty()) {
            clearImage()
            return
        }

        loop = shouldLoop
        autoPlay = shouldPlay
        playing = shouldPlay

        var source: String = imageUrl

        if (source.startsWith("assets")) {
            source = source.replace("assets://", "file:///android_asset/")
        }

        // A fresh ImageLoader is built on every call, with memory and disk caching enabled and the
        // decoders below registered.
        val imageLoader = ImageLoader.Builder(context)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .components(ComponentRegistry.Builder()
                .apply {
                    // The animated decoder depends on the platform: ImageDecoder-based from API
                    // 28, the GIF decoder below it. Files that ApngFileFetcher's factory
                    // recognises are decoded into APNGDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        add(ImageDecoderDecoder.Factory())
                    } else {
                        add(GifDecoder.Factory())
                    }
                }
                .add(ApngFileFetcher.Factory())
                .build())
            .build()

        val imageRequest = ImageRequest.Builder(context)
            .data(source)
            .target(this)
            .apply {
                // Both caches are keyed by the rewritten source string, not the URL as passed in.
                memoryCacheKey(source)
                diskCacheKey(source)
                scale(Scale.FILL)

                listener(object : ImageRequest.Listener {
                    override fun onStart(request: ImageRequest) {}
                    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                        // Applies running state and repeat settings only now, because until
                        // success the view may still hold the previous drawable or none.
                        applyCurrentState()
                    }
                    override fun onError(request: ImageRequest, result: ErrorResult) {
                        // A failed load clears the view instead of keeping the previous image.
                        clearImage()
                    }
                    override fun onCancel(request: ImageRequest) {}
                })
            }
            .build()

        imageLoader.enqueue(imageRequest)
    }

    fun play() {
        // The flag is set first so that a load still in flight applies the same state when it
        // succeeds.
        playing = true
        applyPlayingState(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Cancels this view's request when it leaves the window, so a load that finishes later
        // does not target a detached view.
        dispose()
    }

    fun pause() {
        // The flag is cleared first so that a load still in flight comes up stopped when it
        // succeeds.
        playing = false
        applyPlayingState(false)
    }

    fun setStateOff(headerImageAnimation: HeaderImageAnimation) {
        val url = if (isViewInNightMode()) {
            headerImageAnimation.darkUrl
        } else {
            headerImageAnimation.url
        }
        // Loads with the widget's autoplay value, then pause() forces the stopped state whether
        // the load finishes before or after it, because pause sets the flag read on success and
        // also stops any drawable already present.
        loadUrl(
            imageUrl = ImageDownloader.getInstance().resolveUrl(url),
            shouldPlay = headerImageAnimation.isAutoPlay,
            shouldLoop = headerImageAnimation.isLoop
        )
        pause()
    }

    fun setStateOn(headerImageAnimation: HeaderImageAnimation) {
        val url = if (isViewInNightMode()) {
            headerImageAnimation.darkUrl
        } else {
            headerImageAnimation.url
        }
        // Example: isAutoPlay true with isDisabled true gives shouldPlay false, and the pause
        // below keeps the image stopped.
        loadUrl(
            imageUrl = ImageDownloader.getInstance().resolveUrl(url),
            shouldPlay = headerImageAnimation.isAutoPlay && !headerImageAnimation.isDisabled,
            shouldLoop = headerImageAnimation.isLoop
        )
        if (headerImageAnimation.isDisabled) {
            pause()
        } else {
            // getValue sets the final state: "play" starts, "stop" pauses, and any other value
            // keeps the running state that loadUrl took from autoplay.
            when (headerImageAnimation.getValue()) {
                "play" -> play()
                "stop" -> pause()
            }
        }
    }
}
