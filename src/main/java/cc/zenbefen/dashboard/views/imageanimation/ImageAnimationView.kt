/*
 * Loads a remote or asset image into this view through Coil and controls its animation, whatever
 * animated drawable type the decoders produce. loadUrl stores the loop and play flags and enqueues
 * a request that targets this view. On success applyPlayState pushes both flags into the current
 * drawable, and on error the image is cleared. play and pause change only the shared playing flag
 * and start or stop the drawable, leaving repeat settings alone.
 */
package cc.zenbefen.dashboard.views.imageanimation

import android.content.Context
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.ScaleDrawable
import android.os.Build
import android.util.AttributeSet
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import coil.dispose
import animation.header.ApngFileFetcher
import coil.drawable.MovieDrawable
import com.github.penfeizhou.animation.apng.APNGDrawable
import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.CachePolicy
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Scale

class ImageAnimationView : AppCompatImageView {

    private var autoPlay: Boolean = true

    /**
     * Read only when a load succeeds, through the sync methods, to choose endless repetition or a
     * single pass.
     */
    private var loop: Boolean = true

    /**
     * Shared by loadUrl, play and pause. A pause issued while a request is in flight is honoured
     * on arrival, because applyPlayState reads this flag.
     */
    private var playing: Boolean = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * With loop off the repeat count is 0, so the movie runs once with no repeats; the play flag
     * then decides whether it starts.
     */
    private fun syncMovieDrawable(drawable: MovieDrawable) {
        drawable.setRepeatCount(
            if (loop) {
                MovieDrawable.REPEAT_INFINITE
            } else {
                0
            },
        )
        setMoviePlaying(drawable, playing)
    }

    /**
     * APNG takes a loop limit instead of a repeat count, so a single pass is 1 here rather than
     * the 0 used for movies.
     */
    private fun syncApngDrawable(drawable: APNGDrawable) {
        drawable.setLoopLimit(
            if (loop) {
                Int.MAX_VALUE
            } else {
                1
            },
        )
        setApngPlaying(drawable, playing)
    }

    private fun syncVectorDrawable(drawable: AnimatedVectorDrawableCompat) {
        setVectorPlaying(drawable, playing)
    }

    /**
     * Needs API 28, where AnimatedImageDrawable first exists; both callers check SDK_INT before
     * reaching it.
     */
    @RequiresApi(Build.VERSION_CODES.P)
    private fun syncAnimatedImageDrawable(drawable: AnimatedImageDrawable) {
        drawable.repeatCount = if (loop) {
            coil.drawable.MovieDrawable.REPEAT_INFINITE
        } else {
            0
        }
        setAnimatedImagePlaying(drawable, playing)
    }

    /**
     * Checks isRunning so a running movie is not started again and a stopped one not stopped
     * again.
     */
    private fun setMoviePlaying(drawable: MovieDrawable, shouldPlay: Boolean) {
        if (shouldPlay) {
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
     * Unlike the other setters, this calls start or stop without checking isRunning.
     */
    private fun setApngPlaying(drawable: APNGDrawable, shouldPlay: Boolean) {
        if (shouldPlay) {
            drawable.start()
        } else {
            drawable.stop()
        }
    }

    private fun setVectorPlaying(drawable: AnimatedVectorDrawableCompat, shouldPlay: Boolean) {
        if (shouldPlay) {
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
    private fun setAnimatedImagePlaying(drawable: AnimatedImageDrawable, shouldPlay: Boolean) {
        if (shouldPlay) {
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
     * Used by play and pause. It finds the animated drawable, unwrapping a platform or Coil
     * ScaleDrawable to reach an AnimatedImageDrawable, and only starts or stops it. Below API 28,
     * or for any other drawable type, nothing happens.
     */
    private fun applyPlaying(shouldPlay: Boolean) {
        val currentDrawable = getDrawable()
        if (currentDrawable is MovieDrawable) {
            setMoviePlaying(currentDrawable, shouldPlay)
        } else if (currentDrawable is APNGDrawable) {
            setApngPlaying(currentDrawable, shouldPlay)
        } else if (currentDrawable is AnimatedVectorDrawableCompat) {
            setVectorPlaying(currentDrawable, shouldPlay)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (currentDrawable is AnimatedImageDrawable) {
                setAnimatedImagePlaying(currentDrawable, shouldPlay)
            } else if (currentDrawable is ScaleDrawable) {
                val child = currentDrawable.drawable
                if (child is AnimatedImageDrawable) {
                    setAnimatedImagePlaying(child, shouldPlay)
                }
            } else if (currentDrawable is coil.drawable.ScaleDrawable) {
                val child = currentDrawable.child
                if (child is AnimatedImageDrawable) {
                    setAnimatedImagePlaying(child, shouldPlay)
                }
            }
        }
    }

    /**
     * Same type dispatch as applyPlaying, but through the sync methods, so the loop setting is
     * reapplied along with the play flag.
     */
    private fun applyPlayState() {
        val currentDrawable = getDrawable()

        if (currentDrawable is MovieDrawable) {
            syncMovieDrawable(currentDrawable)
        } else if (currentDrawable is APNGDrawable) {
            syncApngDrawable(currentDrawable)
        } else if (currentDrawable is AnimatedVectorDrawableCompat) {
            syncVectorDrawable(currentDrawable)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (currentDrawable is AnimatedImageDrawable) {
                syncAnimatedImageDrawable(currentDrawable)
            } else if (currentDrawable is ScaleDrawable) {
                val child = currentDrawable.drawable
                if (child is AnimatedImageDrawable) {
                    syncAnimatedImageDrawable(child)
                }
            } else if (currentDrawable is coil.drawable.ScaleDrawable) {
                val child = currentDrawable.child
                if (child is AnimatedImageDrawable) {
                    syncAnimatedImageDrawable(child)
                }
            }
        }
    }

    /**
     * Blanks the view, then dispose() cancels any request still bound to it so a late result
     * cannot fill it again.
     */
    fun clearImage() {
        setImageBitmap(null)
        dispose()
    }

    fun loadUrl(urlIn: String?, autoPlay: Boolean, loop: Boolean) {
        // An empty url returns before the flags are touched, so loop, autoPlay and playing keep
        // their earlier values.
        if (urlIn.isNullOrEmpty()) {
            clearImage()
            return
        }
        this.loop = loop
        this.autoPlay = autoPlay
        this.playing = autoPlay

        var url: String = urlIn
        if (url.startsWith("assets")) {
            url = url.replace("assets://", "file:///android_asset/")
        }

        // From API 28 ImageDecoderDecoder yields AnimatedImageDrawable; older devices use
        // GifDecoder, which yields MovieDrawable. This is why both types are handled in
        // applyPlayState.
        val imageLoader = ImageLoader.Builder(context)
            .memoryCachePolicy(CachePolicy.ENABLED)
            .diskCachePolicy(CachePolicy.ENABLED)
            .components(
                ComponentRegistry.Builder().apply {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        add(ImageDecoderDecoder.Factory())
                    } else {
                        add(GifDecoder.Factory())
                    }
                    add(ApngFileFetcher.Factory())
                }.build(),
            )
            .build()

        val request = ImageRequest.Builder(context).apply {
            data(url)
            target(this@ImageAnimationView)
            memoryCacheKey(url)
            diskCacheKey(url)
            scale(Scale.FILL)
            listener(
                object : ImageRequest.Listener {
                    override fun onStart(request: ImageRequest) {
                    }

                    // applyPlayState reads getDrawable(), so it relies on the result already being
                    // set on this view.
                    override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                        applyPlayState()
                    }

                    override fun onError(request: ImageRequest, error: ErrorResult) {
                        clearImage()
                    }

                    override fun onCancel(request: ImageRequest) {
                    }
                },
            )
        }

        imageLoader.enqueue(request.build())
    }

    /**
     * The flag is set first, so a load still in flight also starts playing when it succeeds.
     */
    fun play() {
        playing = true
        applyPlaying(true)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        dispose()
    }

    /**
     * Mirror of play(): the flag is cleared first, then whatever animated drawable is showing is
     * stopped.
     */
    fun pause() {
        playing = false
        applyPlaying(false)
    }
}
