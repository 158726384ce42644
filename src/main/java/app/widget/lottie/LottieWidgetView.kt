/*
 * Shows a header Lottie animation picked by theme and drives its playback from widget flags.
 * setStateOff loads the animation paused on its first frame. setStateOn reapplies play state to
 * the animation already shown, loads directly when none is shown, or loads a replacement on an IO
 * coroutine and swaps it in on the main thread. currentUrl, pendingUrl and loadJob are shared by
 * these paths, and detaching clears them so the next bind loads afresh.
 */
package app.widget.lottie

import android.content.Context
import cc.zenbefen.model.core.widget.header.box.HeaderLottieAnimation
import cc.zenbefen.theme.material.isViewInNightMode
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import images.ImageDownloader

class LottieWidgetView(context: Context) : LottieAnimationView(context), CoroutineScope {

    private val coroutineScope: CoroutineContext = SupervisorJob() + Dispatchers.IO

    override val coroutineContext: CoroutineContext
        get() = coroutineScope

    private var loadJob: Job? = null
    private var currentUrl: String? = null
    private var pendingUrl: String? = null
    private var playRequested: Boolean = false

    fun applyLoadedAnimation(animation: HeaderLottieAnimation) {
        applyAnimationState(animation)
    }

    fun setCurrentUrl(url: String?) {
        currentUrl = url
    }

    private fun applyAnimationState(animation: HeaderLottieAnimation) {
        // -1 makes Lottie repeat without end, and 0 plays once.
        repeatCount = if (animation.isLoop) -1 else 0

        // A disabled flag overrides the play, stop and autoplay rules below.
        if (animation.isDisabled) {
            playRequested = false
            if (isAnimating()) {
                progress = 0f
                pauseAnimation()
            }
            return
        }

        when {
            animation.value == "play" -> {
                playRequested = true
                if (!isAnimating()) {
                    progress = 0f
                    playAnimation()
                }
            }

            animation.value == "stop" -> {
                playRequested = false
                if (isAnimating()) {
                    progress = 0f
                    pauseAnimation()
                }

            }

            // Autoplay starts only an idle animation, and a missing autoplay flag stops only a
            // running one, so an animation already in the wanted state is left as it is.
            !isAnimating() && animation.isAutoPlay -> {
                playRequested = true
                progress = 0f
                playAnimation()
            }

            isAnimating() && !animation.isAutoPlay -> {
                playRequested = false
                progress = 0f
                pauseAnimation()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Restarts playback on reattach when the last applied state asked for it.
        if (playRequested) {
            playAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing both URLs makes the next setStateOn take the direct-load path instead of
        // treating the old animation as still shown.
        loadJob?.cancel()
        pendingUrl = null
        currentUrl = null
    }

    fun setStateOff(animation: HeaderLottieAnimation) {
        loadJob?.cancel()
        pendingUrl = null
        playRequested = false
        val darkState = isViewInNightMode()
        val url = if (darkState) animation.getDarkUrl() else animation.getUrl()
        currentUrl = url

        // A resource id of null or 0 means no raw resource is known for the URL, so the animation
        // is fetched from the URL instead.
        val resId = if (url.isNullOrEmpty()) null else ImageDownloader.getInstance().getResId(url)

        when {
            !url.isNullOrEmpty() && resId != null && resId != 0 -> setAnimation(resId)
            !url.isNullOrEmpty() -> setAnimationFromUrl(url)
            else -> {
                cancelAnimation()
                return
            }
        }

        // Rewinding and pausing leaves the loaded animation showing, still on its first frame.
        progress = 0f
        pauseAnimation()
    }

    fun setStateOn(animation: HeaderLottieAnimation) {
        val darkState = isViewInNightMode()
        val url = if (darkState) animation.getDarkUrl() else animation.getUrl()

        // For example, when currentUrl and url are both null they match here, no state is
        // reapplied, and the method returns with nothing shown.
        if (currentUrl == url) {
            loadJob?.cancel()
            pendingUrl = null
            if (!currentUrl.isNullOrEmpty()) {
                applyAnimationState(animation)
            }
            return
        }

        // Another animation is already shown: load the new one in the background and swap it in on the main thread
        if (!currentUrl.isNullOrEmpty()) {
            // A second bind for a URL that is already loading does not restart the load.
            if (pendingUrl == url) return

            loadJob?.cancel()
            pendingUrl = url

            loadJob = launch(Dispatchers.IO) {
                val resId = if (url.isNullOrEmpty()) 0 else ImageDownloader.getInstance().getResId(url)
                val result = if (resId != 0) {
                    LottieCompositionFactory.fromRawResSync(context, resId)
                } else {
                    LottieCompositionFactory.fromUrlSync(context, url)
                }

                // View changes run on the main thread, and because this block is a child of
                // loadJob it is also cancelled if loadJob is cancelled before it runs.
                launch(Dispatchers.Main) {
                    this@LottieWidgetView.setCurrentUrl(url)

                    // A failed load cancels playback rather than leaving the old composition
                    // running.
                    if (result.value != null && result.exception == null) {
                        this@LottieWidgetView.setComposition(result.value!!)
                        this@LottieWidgetView.applyLoadedAnimation(animation)
                    } else {
                        this@LottieWidgetView.cancelAnimation()
                    }
                }
            }

            return
        }

        currentUrl = url
        when {
            !url.isNullOrEmpty() -> {
                val resId = ImageDownloader.getInstance().getResId(url)
                if (resId != 0) {
                    setAnimation(resId)
                } else {
                    setAnimationFromUrl(url)
                }
                applyAnimationState(animation)
            }
            else -> {
                cancelAnimation()
            }
        }

    }
}
