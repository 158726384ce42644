/*
 * Shows a header image URL chosen by light or dark theme and switches between URLs with a fade.
 * The first image loads straight into the front view with Coil's own crossfade. Later URLs are
 * preloaded into a second stacked view and faded in with an AnimatorSet, after which swapImages
 * exchanges the two view references and the displayed and pending URLs. set drives the flow, while
 * Coil listeners and animator callbacks update the shared URL fields that the next set call reads
 * to pick its branch.
 */
package widget.headerimage

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import cc.zenbefen.model.core.widget.displays.image.ImageScaling
import cc.zenbefen.model.core.widget.header.box.HeaderImage
import cc.zenbefen.theme.material.isLightTheme
import coil.imageLoader
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import app.images.ViewDisposer
import coil.transition.CrossfadeTransition

/**
 * FrameLayout-based image view with a manual crossfade between two stacked image views.
 *
 * A new image is loaded into the secondary ImageView, then an alpha animation crossfades
 * between the two. After the fade completes, the images swap roles (secondary becomes
 * the new primary).
 */
class HeaderImageView(context: Context) : FrameLayout(context) {

    /**
     * The view meant to be visible; swapImages reassigns it, so it can be either of the two
     * children.
     */
    private var primaryImage: AppCompatImageView
    /**
     * Created lazily by the first preload; afterwards it holds the previously shown image at alpha
     * 0, so that image can be faded back in.
     */
    private var secondaryImage: AppCompatImageView? = null

    /** Tracks which URL the primary image is actually showing. */
    private var displayedUrl: String? = null

    /** URL loaded into the secondary ImageView. */
    private var pendingUrl: String? = null

    /**
     * Lets set tell whether a fade is running and lets cancelAnimation stop it; each
     * crossfadeImages call replaces it.
     */
    private var animatorSet: AnimatorSet? = null
    /**
     * Held separately so cancelAnimation can detach it before cancelling, which keeps
     * onAnimationCancel from swapping the views.
     */
    private var animationListener: Animator.AnimatorListener? = null
    /**
     * Starts as FIT to match the FIT_CENTER scale type that init gives the primary view.
     */
    private var scaling: ImageScaling = ImageScaling.FIT

    init {
        primaryImage = AppCompatImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
        }
        addView(primaryImage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun set(image: HeaderImage) {
        // A missing currentUrl, or an empty URL for the active theme, clears the front view below.
        val url = image.currentUrl?.let { if (isLightTheme()) it.lightUrl else it.darkUrl }
        if (url.isNullOrEmpty()) {
            primaryImage.setImageDrawable(null)
            displayedUrl = null
            return
        }

        val newScaling = image.scaling
        // Both flags compare against the old state before scaling is overwritten.
        val scalingChanged = scaling != newScaling
        val urlChanged = displayedUrl != url
        scaling = newScaling

        // Nothing is confirmed on screen yet: this is the first bind, the URL was cleared, or an
        // earlier load failed or has not finished. The URL is loaded straight into the front view
        // instead of being preloaded.
        if (displayedUrl == null) {
            // First load
            if (scalingChanged || urlChanged) {
                primaryImage.scaleType = if (newScaling == ImageScaling.FIT) {
                    ImageView.ScaleType.FIT_CENTER
                } else {
                    ImageView.ScaleType.CENTER_CROP
                }
                scaling = newScaling
            }
            loadWithTransition(url)
            return
        }

        // The scale type goes to both views so a later fade keeps the same fit. Example of the
        // branches below: while showing a, the preload of b succeeds and the fade ends, leaving
        // displayedUrl b and pendingUrl a. A later set with a then matches pendingUrl and fades
        // back to the image still held by the secondary view without a new request. A set with b
        // again takes the fast path.
        if (scalingChanged) {
            val scaleType = if (newScaling == ImageScaling.FIT) {
                ImageView.ScaleType.FIT_CENTER
            } else {
                ImageView.ScaleType.CENTER_CROP
            }
            primaryImage.scaleType = scaleType
            secondaryImage?.scaleType = scaleType
        }

        when {
            // Same URL and image in place -> fast path
            displayedUrl == url && !isAnimating() -> loadImage(url)
            // Pending URL matches completed preload -> crossfade, unless that fade is already running
            url == pendingUrl -> if (!isAnimating()) crossfadeImages()
            // Different URL -> preload and crossfade
            else -> loadWithCrossfade(url)
        }
    }

    private fun cancelAnimation() {
        // Removing the listener first keeps cancel from calling swapImages, so the views keep
        // their roles. The alphas are then reset to front visible and back hidden.
        animationListener?.let { listener -> animatorSet?.removeListener(listener) }
        animatorSet?.cancel()
        animationListener = null
        primaryImage.alpha = 1f
        secondaryImage?.alpha = 0f
    }

    /**
     * isStarted also covers an animator that has been started but is not yet running.
     */
    private fun isAnimating(): Boolean =
        animatorSet?.isRunning == true || animatorSet?.isStarted == true

    private fun loadWithCrossfade(url: String) {
        // The second view is added after the first, so the FrameLayout draws it above the first.
        if (secondaryImage == null) {
            val image = AppCompatImageView(context).apply {
                scaleType = if (scaling == ImageScaling.FIT) {
                    ImageView.ScaleType.FIT_CENTER
                } else {
                    ImageView.ScaleType.CENTER_CROP
                }
            }
            secondaryImage = image
            addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }

        // Cancel any in-flight request on secondary
        secondaryImage?.let { image -> ViewDisposer.dispose(image) }

        // Cancel in-flight animation if running
        if (isAnimating()) {
            // Stops a fade toward an earlier preload, because the secondary view is about to
            // receive the new image instead.
            cancelAnimation()
        }

        // The cache keys are the URL itself, so every request for one URL in this class uses the
        // same memory and disk cache entries.
        context
            .imageLoader
            .enqueue(
                ImageRequest
                    .Builder(context)
                    .data(url)
                    .memoryCacheKey(url)
                    .diskCacheKey(url)
                    .target(secondaryImage!!)
                    .listener(object : ImageRequest.Listener {
                        override fun onStart(request: ImageRequest) {}

                        override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                            // pendingUrl is set only once the image is in the secondary view, so
                            // set can rely on it for the fade-back branch.
                            pendingUrl = url
                            crossfadeImages()
                        }

                        override fun onError(request: ImageRequest, result: ErrorResult) {
                            // Clearing it makes a later set with the same URL request the image
                            // again, instead of fading to an image that never arrived.
                            pendingUrl = null
                        }

                        override fun onCancel(request: ImageRequest) {
                            pendingUrl = null
                        }
                    })
                    .build()
            )
    }

    /**
     * The image replaces whatever the front view holds using Coil's crossfade, and displayedUrl is
     * recorded only on success.
     */
    private fun loadWithTransition(url: String) {
        context.imageLoader
            .enqueue(
                ImageRequest.Builder(context)
                    .data(url)
                    .memoryCacheKey(url)
                    .diskCacheKey(url)
                    .transitionFactory(CrossfadeTransition.Factory(CROSSFADE_MS))
                    .target(primaryImage)
                    .listener(object : ImageRequest.Listener {
                        override fun onStart(request: ImageRequest) {}

                        override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                            displayedUrl = url
                        }

                        override fun onError(request: ImageRequest, result: ErrorResult) {
                            // Leaving displayedUrl null keeps the next set call on the first-load
                            // path.
                            displayedUrl = null
                        }

                        override fun onCancel(request: ImageRequest) {
                            displayedUrl = null
                        }
                    })
                    .build()
            )
    }

    /**
     * Reloads into the front view with no transition and no listener, so displayedUrl and
     * pendingUrl are untouched; it serves same-URL rebinds and layout changes.
     */
    private fun loadImage(url: String) {
        context
            .imageLoader
            .enqueue(
                ImageRequest
                    .Builder(context)
                    .data(url)
                    .memoryCacheKey(url)
                    .diskCacheKey(url)
                    .target(primaryImage)
                    .build()
            )
    }

    private fun crossfadeImages() {
        // Without a secondary view there is nothing to fade to.
        val secondary = secondaryImage ?: return

        animatorSet = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(primaryImage, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(secondary, "alpha", 0f, 1f)
            )
            // Both alpha animations run together for 400 ms, the same length as the first-load
            // crossfade.
            duration = CROSSFADE_MS.toLong()
            animationListener = object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                // At the end the front view is at alpha 0 and the back view at alpha 1, which
                // matches their new roles once they are swapped.
                override fun onAnimationEnd(animation: Animator) {
                    swapImages()
                }

                override fun onAnimationCancel(animation: Animator) {
                    // Reached only when the set is cancelled while the listener is still attached,
                    // since cancelAnimation removes the listener first.
                    swapImages()
                }

                override fun onAnimationRepeat(animation: Animator) {}
            }.also { addListener(it) }
        }.also { it.start() }
    }

    private fun swapImages() {
        // After crossfade: secondary (now showing new image) becomes primary
        val oldPrimary = primaryImage
        val newPrimary = secondaryImage!!

        primaryImage = newPrimary

        // Old primary becomes the secondary for future animations
        secondaryImage = oldPrimary

        // Swap the tracked URLs
        val oldDisplayedUrl = displayedUrl
        // The old displayed URL becomes pending because the secondary view still holds that image,
        // which lets set fade back to it without reloading.
        displayedUrl = pendingUrl
        pendingUrl = oldDisplayedUrl
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Requests for both views are disposed when this view leaves the window.
        ViewDisposer.dispose(primaryImage)
        secondaryImage?.let { ViewDisposer.dispose(it) }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Reload image when dimensions change
        if (changed) {
            // changed is true when the size or position changed, and the shown URL is requested
            // again so the load uses the new bounds.
            displayedUrl?.let { loadImage(it) }
        }
    }

    companion object {
        /**
         * An Int for CrossfadeTransition.Factory, converted to Long for the AnimatorSet duration.
         */
        private const val CROSSFADE_MS = 400
    }
}
