/*
 * Drives a Lottie view from a LottieAnimation model, picking the dark or light url by night mode.
 * A url mapped to a bundled raw resource loads from that resource, and any other url loads from
 * the network. currentUrl names what is shown and pendingUrl a background load in flight.
 * Detaching cancels loads and forgets both urls, so the next setStateOn takes the direct path.
 */
package cc.zenbefen.dashboard.views.lottie

import android.content.Context
import android.util.AttributeSet
import images.ImageDownloader
import cc.zenbefen.model.core.widget.displays.LottieAnimation
import cc.zenbefen.theme.material.isViewInNightMode
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import logging.LogUtils
import org.slf4j.Logger

/**
 * Lottie view that picks the light or dark animation url and applies the play state
 * of a [LottieAnimation].
 */
class LottieAnimationLayout : LottieAnimationView, CoroutineScope {

    private val logger: Logger = LogUtils.getLoggerProvider().getLogger("LottieAnimation")

    /**
     * A separate Job lets cancelChildren on detach stop loads, while the scope stays usable after
     * the view is attached again.
     */
    private val scopeContext: CoroutineContext = Job() + Dispatchers.IO
    override val coroutineContext: CoroutineContext
        get() = scopeContext

    private var loadJob: Job? = null

    private var currentUrl: String? = null
    /**
     * A repeat setStateOn for this same url returns early instead of restarting the load.
     */
    private var pendingUrl: String? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        coroutineContext.cancelChildren()
        currentUrl = null
        pendingUrl = null
    }

    /**
     * Shows the chosen light or dark animation rewound to its first frame. A missing url goes to
     * cancelAnimation() instead.
     */
    fun setStateOff(animation: LottieAnimation) {
        // Any background load is abandoned, so it cannot replace the paused first frame set below.
        loadJob?.cancel()
        pendingUrl = null
        val url = if (isViewInNightMode()) animation.darkUrl else animation.url
        currentUrl = url

        if (url.isNullOrEmpty()) {
            cancelAnimation()
            return
        }

        val localResId = ImageDownloader.getInstance().getRawResId(url)
        if (localResId != 0) {
            setAnimation(localResId)
        } else {
            setAnimationFromUrl(url)
        }
        progress = 0f
        pauseAnimation()
    }

    private fun applyAnimationState(state: LottieAnimation) {
        // -1 repeats forever and 0 plays once. It is set before any early return, so disabled
        // states keep it too.
        repeatCount = if (state.isLoop) -1 else 0

        if (state.isDisabled) {
            if (isAnimating) {
                progress = 0f
                pauseAnimation()
            }
            return
        }

        // play and stop are explicit commands; any other value lets isAutoPlay decide. Each branch
        // rewinds only when it changes the running state, so repeated calls don't restart a
        // playing animation.
        if (state.value == "play") {
            if (!isAnimating) {
                progress = 0f
                playAnimation()
            }
        } else if (state.value == "stop") {
            if (isAnimating) {
                progress = 0f
                pauseAnimation()
            }
        } else {
            if (!isAnimating && state.isAutoPlay) {
                progress = 0f
                playAnimation()
            } else if (isAnimating && !state.isAutoPlay) {
                progress = 0f
                pauseAnimation()
            }
        }
    }

    fun setStateOn(animation: LottieAnimation) {
        val targetUrl = if (isViewInNightMode()) {
            animation.darkUrl
        } else {
            animation.url
        }

        // Example: current a.json while b.json is loading, then a call for a.json. The b.json load
        // is cancelled and only the play state is reapplied.
        if (currentUrl == targetUrl) {
            loadJob?.cancel()
            pendingUrl = null
            if (!currentUrl.isNullOrEmpty()) {
                applyAnimationState(animation)
            }
            return
        }

        if (!currentUrl.isNullOrEmpty()) {
            if (pendingUrl == targetUrl) {
                return
            }

            loadJob?.cancel()
            pendingUrl = targetUrl
            // Load the composition in the background, then apply it on another dispatcher
            loadJob = launch(Dispatchers.IO) {
                val resId = ImageDownloader.getInstance().getRawResId(targetUrl)
                val result = if (resId != 0) {
                    LottieCompositionFactory.fromRawResSync(context, resId)
                } else {
                    LottieCompositionFactory.fromUrlSync(context, targetUrl)
                }
                // This block is a child of loadJob, so cancelling loadJob before it runs drops it
                // as well. currentUrl moves to the target even when loading failed.
                launch(Dispatchers.Main) {
                    currentUrl = targetUrl
                    val lottieComposition = result.value
                    if (lottieComposition == null) {
                        cancelAnimation()
                    } else {
                        setComposition(lottieComposition)
                        applyAnimationState(animation)
                    }
                }
            }
        } else {
            // Nothing is shown yet, so the animation is set directly on the calling thread and its
            // state applied at once.
            currentUrl = targetUrl

            if (targetUrl.isNullOrEmpty()) {
                cancelAnimation()
                return
            }

            val localResId = ImageDownloader.getInstance().getRawResId(targetUrl)
            if (localResId != 0) {
                setAnimation(localResId)
            } else {
                setAnimationFromUrl(targetUrl)
            }
            applyAnimationState(animation)
        }
    }
}
