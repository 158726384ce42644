/*
 * Turns player and analytics callbacks into messages on a main-looper Handler, so that view
 * changes and the onError callback run on the UI thread. Each callback only posts a message code,
 * with a state or flag in arg1. The handler callback then switches the buffering text, the
 * progress bar and the view outline. Errors are filtered by instance identity before they are
 * posted. getErrorMessage maps decoder and HTTP response failures to strings that were read from
 * resources when the object was built.
 */
package app.player.listener

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Pair
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.OptIn
import androidx.media3.common.ErrorMessageProvider
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.VideoSize
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.mediacodec.MediaCodecRenderer
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.ui.PlayerView
import app.resources5.ResourceIds
import logging.LogUtils
import org.slf4j.Logger
import java.io.IOException

@OptIn(UnstableApi::class)
class PlayerEventListener(
    private val playerView: PlayerView,
    private val stateView: TextView,
    private val progressBar: ProgressBar,
    private val onError: () -> Unit
) : Player.Listener, AnalyticsListener, PlayerView.ControllerVisibilityListener, ErrorMessageProvider<PlaybackException> {

    /**
     * These strings are read once, at construction. The three used with String.format below take
     * one argument each, either a mime type or a codec name.
     */
    private val genericErrorMessage: String = playerView.context.getString(ResourceIds.errorGeneric)
    private val decoderQueryErrorMessage: String = playerView.context.getString(ResourceIds.errorDecoderQuery)
    private val secureDecoderErrorMessage: String = playerView.context.getString(ResourceIds.errorNoSecureDecoder)
    private val decoderErrorMessage: String = playerView.context.getString(ResourceIds.errorNoDecoder)
    private val decoderNameErrorMessage: String = playerView.context.getString(ResourceIds.errorInstantiatingDecoder)

    /**
     * Returning true marks a message as handled. Unknown codes return false and fall through to
     * the Handler's own handleMessage.
     */
    private val handlerCallback = Handler.Callback { msg ->
        when (msg.what) {
            StateChange -> {
                // 播放状态变化
                when (msg.arg1) {
                    // Buffering shows both views. Every other state hides them: stateView becomes
                    // INVISIBLE and keeps its layout space, while progressBar becomes GONE and
                    // gives its space up.
                    Player.STATE_BUFFERING -> {
                        stateView.visibility = View.VISIBLE
                        progressBar.visibility = View.VISIBLE
                    }

                    else -> {
                        stateView.visibility = View.INVISIBLE
                        progressBar.visibility = View.GONE
                    }
                }

                // On STATE_ENDED, prepare is called on whatever player is attached to the view at
                // the moment the message runs. If no player is attached, nothing happens.
                if (msg.arg1 == Player.STATE_ENDED) {
                    playerView.player?.prepare()
                }
                true
            }

            // arg1 is 1 when isLoading was true, and then the bar is hidden. A value of 0 leaves
            // the bar as it is.
            LoadingChange -> {
                if (msg.arg1 == 1) {
                    progressBar.visibility = View.GONE
                }
                true
            }

            // arg1 holds the PlaybackException error code, but this branch only invokes onError
            // and does not read it.
            Error1 -> {
                onError.invoke()
                true
            }

            Error2 -> {
                onError.invoke()
                true
            }

            // A change in video size makes the view recompute its outline for the new dimensions.
            OutlineChange -> {
                playerView.invalidateOutline()
                true
            }

            // This code comes from the analytics overload of onIsLoadingChanged. A value of 1
            // shows the bar and any other value hides it.
            ProgressChange -> {
                if (msg.arg1 == 1) {
                    progressBar.visibility = View.VISIBLE
                } else {
                    progressBar.visibility = View.GONE
                }
                true
            }

            else -> false
        }
    }

    /**
     * Because the handler is bound to the main looper, callbacks from any thread reach the views
     * on the UI thread, in the order they were posted.
     */
    private val handler = Handler(Looper.getMainLooper(), handlerCallback)

    override fun onPlaybackStateChanged(eventTime: AnalyticsListener.EventTime, state: Int) {
        // arg1 carries the Player.STATE_* value and arg2 is filler.
        handler.sendMessage(handler.obtainMessage(StateChange, state, -1))
    }

    /**
     * Load errors are only logged here. Nothing is posted to the handler.
     */
    override fun onLoadError(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
        // The player may retry or recover; a fatal load error also arrives through onPlayerError.
        logger.warn("Load error, canceled=$wasCanceled", error)
    }

    override fun onLoadStarted(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
    }

    override fun onLoadCompleted(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
    }

    override fun onLoadCanceled(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters
    ) {

    }

    override fun onVisibilityChanged(visibility: Int) {
    }

    /**
     * This is the Player.Listener overload. If the object is registered as both listener kinds,
     * one loading change posts both LoadingChange and ProgressChange, and they run in that posting
     * order.
     */
    override fun onIsLoadingChanged(isLoading: Boolean) {
        handler.sendMessage(handler.obtainMessage(LoadingChange, if (isLoading) 1 else 0, -1))
    }

    override fun onIsLoadingChanged(eventTime: AnalyticsListener.EventTime, isLoading: Boolean) {
        handler.sendMessage(handler.obtainMessage(ProgressChange, if (isLoading) 1 else 0, -1))
    }

    override fun onVideoSizeChanged(eventTime: AnalyticsListener.EventTime, videoSize: VideoSize) {
        handler.sendEmptyMessage(OutlineChange)
    }

    /**
     * Only the most recent error instance is remembered. For the sequence A, B, A, the instance A
     * is posted twice and B once.
     */
    private var lastReportedError: PlaybackException? = null

    private fun postPlayerError(error: PlaybackException) {
        // The === check compares references, not equality, so two separate but equal exceptions
        // are both posted.
        if (error === lastReportedError) return
        lastReportedError = error
        handler.sendMessage(handler.obtainMessage(Error1, error.errorCode, -1))
    }

    /**
     * Both error overloads post the same message; when this object is registered as both
     * listener kinds, the same error instance is posted only once.
     */
    override fun onPlayerError(error: PlaybackException) {
        postPlayerError(error)
    }

    override fun onPlayerError(eventTime: AnalyticsListener.EventTime, error: PlaybackException
    ) {
        postPlayerError(error)
    }

    /**
     * The first element of the pair is always 0. The result is the generic message unless the
     * error is a renderer decoder-initialization failure or a source HTTP response-code failure.
     */
    override fun getErrorMessage(throwable: PlaybackException): Pair<Int, String> {
        var errorString = genericErrorMessage
        if (throwable is ExoPlaybackException && throwable.type == ExoPlaybackException.TYPE_RENDERER) {
            val cause = throwable.rendererException
            if (cause is MediaCodecRenderer.DecoderInitializationException) {
                val decoderInitializationException = cause
                // A null codecInfo means no decoder was chosen. In that case the message depends
                // on whether the decoder query failed, a secure decoder was required, or no
                // decoder was found. A non-null codecInfo means a named decoder failed to
                // instantiate.
                errorString = if (decoderInitializationException.codecInfo == null) {
                    if (decoderInitializationException.cause is MediaCodecUtil.DecoderQueryException) {
                        decoderQueryErrorMessage
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        String.format(secureDecoderErrorMessage, decoderInitializationException.mimeType)
                    } else {
                        String.format(decoderErrorMessage, decoderInitializationException.mimeType)
                    }
                } else {
                    String.format(
                        decoderNameErrorMessage,
                        decoderInitializationException.codecInfo!!.name
                    )
                }
            }
        } else if (throwable is ExoPlaybackException && throwable.type == ExoPlaybackException.TYPE_SOURCE) {
            val cause = throwable.cause
            if (cause is HttpDataSource.InvalidResponseCodeException) {
                // For example, a 404 response gives "404", a newline, and then the exception
                // message. A null message is appended as the text null.
                errorString = cause.responseCode.toString() + "\n" + cause.message
            }
        }
        return Pair.create(0, errorString)
    }

    /**
     * These are the message codes that the handler callback dispatches on. Each one must stay
     * distinct.
     */
    companion object {
        private val LoadingChange = 105
        private val StateChange = 103
        private val Error1 = 104
        private val OutlineChange = 107
        private val Error2 = 106
        private val ProgressChange = 108
    }

    /**
     * logger is initialized after handler, but it is only read inside onLoadError, which runs
     * after construction has finished.
     */
    private val logger = LogUtils.getLoggerProvider().getLogger("ExoPlayerListener")


}
