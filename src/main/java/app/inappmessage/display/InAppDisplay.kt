/*
 * Shows Firebase in-app messages inside the activity given to setActivity. Each message becomes a
 * MessageContent, and its kind decides whether it appears as a snackbar or a dialog fragment.
 * displayMessage stores the display callbacks in a field and in the activity cache, and every
 * listener reads that field only when it fires, so impressions, clicks, dismissals and image
 * errors go to whichever callbacks were stored last. setActivity has to come before
 * displayMessage, because with no activity every step is a null-safe no-op. unbind drops the cache
 * entry and both references, and cancelImageLoad disposes the pending image request.
 */
package app.inappmessage.display

import app.inappmessage.ConfirmDialog
import app.inappmessage.ImageMessageDialog
import app.inappmessage.InAppMessageDialog
import app.inappmessage.OkDialog
import app.inappmessage2.MessageContent
import app.inappmessage2.MessageContent.BannerContent
import app.inappmessage2.MessageContent.CardContent
import app.inappmessage2.MessageContent.ImageOnlyContent
import app.inappmessage2.MessageContent.ModalContent
import cc.zenbefen.core.activity.BaseActivity
import cc.zenbefen.theme.material.ZenbefenSnackbar
import com.google.android.material.snackbar.BaseTransientBottomBar.BaseCallback
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplay
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks.InAppMessagingDismissType.AUTO
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks.InAppMessagingDismissType.CLICK
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks.InAppMessagingDismissType.SWIPE
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks.InAppMessagingDismissType.UNKNOWN_DISMISS_TYPE
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks.InAppMessagingErrorReason.IMAGE_DISPLAY_ERROR
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks.InAppMessagingErrorReason.IMAGE_FETCH_ERROR
import com.google.firebase.inappmessaging.model.InAppMessage
import coil.imageLoader
import coil.request.Disposable
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import java.io.IOException
import logging.logMessage

class InAppDisplay : FirebaseInAppMessagingDisplay {

    /**
     * Nullable because the host activity is attached and released from outside; every use goes
     * through ?. so a missing activity silently skips the work.
     */
    private var activity: BaseActivity? = null
    /**
     * Replaced by each displayed message and cleared by unbind; the snackbar and image listeners
     * read it when they fire, so a report arriving after unbind is dropped.
     */
    private var callbacks: FirebaseInAppMessagingDisplayCallbacks? = null
    private var imageRequest: Disposable? = null

    /**
     * Fetches the image with the context's Coil image loader before anything is shown, so a dialog
     * appears only once its image is available; onLoaded receives the same content that was passed
     * in.
     */
    private fun loadImageMessage(
        imageUrl: String,
        content: MessageContent,
        onLoaded: (MessageContent) -> Unit,
    ) {
        // Only the latest request is kept, so cancelImageLoad disposes just that one. With no
        // activity this stays null, and nothing is shown or reported.
        imageRequest = activity?.baseContext?.let { baseContext ->
            baseContext.imageLoader
                .enqueue(
                    ImageRequest.Builder(baseContext)
                        .data(imageUrl)
                        .listener(
                            object : ImageRequest.Listener {
                                override fun onSuccess(
                                    request: ImageRequest,
                                    result: SuccessResult,
                                ) {
                                    onLoaded(content)
                                }

                                override fun onError(
                                    request: ImageRequest,
                                    error: ErrorResult,
                                ) {
                                    // An IOException is taken as a failed download and reported as
                                    // IMAGE_FETCH_ERROR; any other failure counts as
                                    // IMAGE_DISPLAY_ERROR.
                                    if (error.throwable is IOException) {
                                        callbacks?.displayErrorEncountered(
                                            IMAGE_FETCH_ERROR
                                        )
                                    } else {
                                        callbacks?.displayErrorEncountered(
                                            IMAGE_DISPLAY_ERROR
                                        )
                                    }
                                }
                            }
                        )
                        .build()
                )
        }
    }

    /**
     * Shows a banner as a snackbar on the activity's content view; the title text is asserted
     * non-null, while a missing body or button text is passed on as null.
     */
    private fun showCardMessage(content: BannerContent) {
        activity?.contentView?.also { contentView ->
            ZenbefenSnackbar.makeWithSubtitleAndButton(
                contentView,
                content.title.text!!,
                content.body?.text,
                content.action?.button?.text?.text
            ) {
                // A click is reported only when the action converts to a Firebase action; with no
                // action, or a null from toAction, nothing is sent.
                content.action?.toAction()?.let {
                    callbacks?.messageClicked(it)
                }
            }.also {
                it.addCallback(object : BaseCallback<ZenbefenSnackbar>() {
                    override fun onDismissed(transientBottomBar: ZenbefenSnackbar?, event: Int) {
                        // Maps the snackbar's dismiss reason onto Firebase's dismiss types: swipe
                        // to SWIPE, timeout to AUTO, the action button to CLICK, and any other
                        // event, such as a manual or consecutive dismissal, to
                        // UNKNOWN_DISMISS_TYPE.
                        when (event) {
                            BaseCallback.DISMISS_EVENT_SWIPE -> {
                                callbacks?.messageDismissed(
                                    SWIPE
                                )
                            }

                            BaseCallback.DISMISS_EVENT_TIMEOUT -> {
                                callbacks?.messageDismissed(
                                    AUTO
                                )
                            }

                            BaseCallback.DISMISS_EVENT_ACTION -> {
                                callbacks?.messageDismissed(
                                    CLICK
                                )
                            }

                            else -> {
                                callbacks?.messageDismissed(
                                    UNKNOWN_DISMISS_TYPE
                                )
                            }
                        }
                    }

                    override fun onShown(transientBottomBar: ZenbefenSnackbar?) {
                        // The impression is counted when the snackbar becomes visible, not when it
                        // is built.
                        callbacks?.impressionDetected()
                    }
                })
            }.show()
        }
    }

    fun setActivity(activity: BaseActivity) {
        this.activity = activity
    }

    override fun displayMessage(
        inAppMessage: InAppMessage,
        callbacks: FirebaseInAppMessagingDisplayCallbacks
    ) {
        // Messages the factory cannot map return here, before the callbacks are stored, so the
        // previous callbacks stay in place.
        val content = MessageContent.factory.create(inAppMessage) ?: return
        // Showing a dialog fragment after the activity has saved its state would throw, so the
        // message is dropped here without any callback being stored or called.
        if (activity?.supportFragmentManager?.isStateSaved == true) {
            return
        }
        logMessage("displayMessage: $inAppMessage")
        this.callbacks = callbacks
        // Also kept in the activity cache under CALLBACKS_KEY, from which unbind removes it.
        activity?.cache?.put(CALLBACKS_KEY, callbacks)
        when (content) {
            is ImageOnlyContent -> {
                loadImageMessage(content.imageUrl, content) {
                    // Checked again because the image arrives asynchronously, and the activity may
                    // have saved its state in the meantime.
                    if (activity?.supportFragmentManager?.isStateSaved == true) {
                        return@loadImageMessage
                    }
                    activity?.supportFragmentManager?.also {
                        ImageMessageDialog.newInstance(content).show(it, FIAM_MESSAGE)
                    }
                }
            }

            is BannerContent -> {
                showCardMessage(content)
            }

            is ModalContent -> {
                // A modal is shown as an OkDialog right away, without loading its image first.
                if (content.imageUrl.isNullOrEmpty()) {
                    activity?.supportFragmentManager?.also {
                        OkDialog.newInstance(content).show(it, FIAM_MESSAGE)
                    }
                } else {
                    activity?.supportFragmentManager?.also {
                        OkDialog.newInstance(content).show(it, FIAM_MESSAGE)
                    }
                }
            }

            is CardContent -> {
                // A card without an image becomes a ConfirmDialog at once; one with an image waits
                // for the load and then uses InAppMessageDialog.
                if (content.imageUrl.isNullOrEmpty()) {
                    activity?.supportFragmentManager?.also {
                        ConfirmDialog.newInstance(content).show(it, FIAM_MESSAGE)
                    }
                } else {
                    loadImageMessage(content.imageUrl, content) {
                        if (activity?.supportFragmentManager?.isStateSaved == true) {
                            return@loadImageMessage
                        }
                        activity?.supportFragmentManager?.also {
                            InAppMessageDialog.newInstance(content).show(it, FIAM_MESSAGE)
                        }
                    }
                }
            }
        }
    }

    fun unbind() {
        activity?.cache?.remove(CALLBACKS_KEY)
        activity = null
        callbacks = null
    }

    fun cancelImageLoad() {
        // Disposes only the most recent request; the callbacks stay set, so a later displayMessage
        // can still report.
        imageRequest?.dispose()
    }

    fun onStart() {
    }

    companion object {
        /**
         * Key under which the callbacks are kept in the activity cache.
         */
        private const val CALLBACKS_KEY = "fiam_callbacks"
        /**
         * Fragment tag used for every dialog shown here.
         */
        private const val FIAM_MESSAGE = "fiam_message"
    }
}
