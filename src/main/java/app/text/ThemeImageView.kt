/*
 * Shows the first themed URL of a HeaderImage, loading it with Coil and keeping the view's scale
 * type in step with the request's scaling. set stores the scaling and the URL, applyUrl picks the
 * dark or light address by night mode, and loadUrl enqueues the request. loadedUrl records the
 * last address that finished loading, which lets a repeat call skip the work and lets a change of
 * address crossfade from the current image. Detaching from the window cancels any pending request.
 */
package app.text

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import coil.Coil
import coil.dispose
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import coil.size.Scale
import coil.transition.CrossfadeTransition
import coil.transition.TransitionTarget
import cc.zenbefen.model.core.widget.ThemeUrl
import cc.zenbefen.model.core.widget.displays.image.ImageScaling
import cc.zenbefen.model.core.widget.header.box.HeaderImage
import cc.zenbefen.theme.material.isViewInNightMode
import app.res.Drawables

class ThemeImageView
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
    ) : AppCompatImageView(context, attrs, defStyleAttr) {
        constructor(context: Context) : this(context, null, 0)

        // First URL of the last HeaderImage that was set; clearImage resets it to null.
        private var url: ThemeUrl? = null

        // Set only after a successful load, and reset to null on error or cancel in the plain
        // path, so a failed address is tried again on the next call.
        private var loadedUrl: String? = null
        private var scaling: ImageScaling = ImageScaling.FIT

        private fun applyUrl(url: ThemeUrl) {
            if (isViewInNightMode()) {
                // If the variant for the current mode is null, nothing is requested and the
                // previous image stays.
                url.darkUrl?.let {
                    loadUrl(it)
                }
            } else {
                url.lightUrl?.let {
                    loadUrl(it)
                }
            }
        }

        private fun loadUrl(newUrl: String) {
            var url = newUrl
            if (loadedUrl == url && this.drawable != null) {
                return
            }
            if (url.startsWith("assets")) {
                url = url.replace("assets://", "file:///android_asset/")
            }
            val localUrl = loadedUrl
            val localUri = url
            // The crossfade path needs a previous address, a different new one and a drawable on
            // screen; otherwise the request loads straight into the view.
            if (localUrl != null && localUrl != localUri && this.drawable != null) {
                // replacing a shown image: crossfade from the current drawable
                Coil.imageLoader(context).enqueue(
                    ImageRequest
                        .Builder(context)
                        .data(url)
                        .memoryCacheKey(url)
                        .diskCacheKey(url)
                        .placeholderMemoryCacheKey(localUrl)
                        .scale(if (scaling == ImageScaling.FIT) Scale.FIT else Scale.FILL)
                        .transitionFactory(CrossfadeTransition.Factory(400, true))
                        .target(
                            object : TransitionTarget {
                                override val view get() = this@ThemeImageView

                                // The old image, fetched from the memory cache by its address,
                                // serves as the placeholder that the 400 ms crossfade starts from;
                                // an animated result is started after it is set.
                                override fun onSuccess(result: Drawable) {
                                    loadedUrl = localUri
                                    setImageDrawable(result)
                                    (result as? Animatable)?.start()
                                }

                                override val drawable: Drawable? get() = this@ThemeImageView.drawable
                            },
                        ).build(),
                )
            } else {
                Coil.imageLoader(context).enqueue(
                    ImageRequest
                        .Builder(context)
                        .data(url)
                        .target(this)
                        .memoryCacheKey(url)
                        .diskCacheKey(url)
                        .scale(if (scaling == ImageScaling.FIT) Scale.FIT else Scale.FILL)
                        .listener(
                            object : ImageRequest.Listener {
                                override fun onStart(request: ImageRequest) = Unit

                                override fun onError(
                                    request: ImageRequest,
                                    result: ErrorResult,
                                ) {
                                    // Clearing loadedUrl makes the next call with this address
                                    // load again instead of skipping.
                                    loadedUrl = null
                                }

                                override fun onSuccess(
                                    request: ImageRequest,
                                    result: SuccessResult,
                                ) {
                                    loadedUrl = localUri
                                    requestLayout()
                                }

                                override fun onCancel(request: ImageRequest) {
                                    loadedUrl = null
                                }
                            },
                        ).build(),
                )
            }
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            // Cancels the pending request and forgets the URL; loadedUrl is kept, so the drawable
            // check in loadUrl decides whether a later load runs.
            clearImage()
        }

        fun clearImage() {
            dispose()
            url = null
        }

        fun set(image: HeaderImage) {
            val scaling = image.scaling
            if (this.scaling != scaling &&
                loadedUrl != null &&
                parent != null
            ) {
                // Animates the scale change only when an image has loaded and the view has a
                // parent to run the transition in.
                TransitionManager.beginDelayedTransition(parent as ViewGroup)
            }
            this.scaling = scaling
            // FIT maps to FIT_CENTER and every other scaling maps to CENTER_CROP, matching
            // Scale.FIT and Scale.FILL in the requests.
            setScaleType(
                if (scaling == ImageScaling.FIT) {
                    ImageView.ScaleType.FIT_CENTER
                } else {
                    ImageView.ScaleType.CENTER_CROP
                },
            )
            this.url = image.urls.firstOrNull()
            url?.let {
                applyUrl(it)
            } ?: run {
                // With no URL, the placeholder is shown and any request still in flight is
                // cancelled.
                setImageResource(Drawables.imagePlaceholder)
                dispose()
            }
        }
    }
