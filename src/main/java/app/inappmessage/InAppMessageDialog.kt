/*
 * Shows a Firebase In-App Messaging card as a scalable dialog: the card arrives as a parcelable
 * argument, its title, body, button labels and image fill a view binding, and user actions go back
 * to display callbacks found in the host activity's cache. The lifecycle order matters.
 * onCreateView inflates the binding and wires the three click targets, onViewCreated fills the
 * views, loads the image with Coil and creates the orientation helper, and onDestroyView disposes
 * the image and clears both. Impressions are reported on each resume, clicks before any
 * navigation, and dismissals on the close icon or on cancel.
 */
package app.inappmessage

import app.dialogs.ScalableDialogFragment
import app.images.ViewDisposer
import app.inappmessage2.MessageAction
import app.inappmessage2.MessageContent.CardContent
import app.layout.WidgetLayoutBinding
import app.util2.BundleCompat
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.palette.graphics.Palette
import app.inappmessage.display.DisplayLayouts
import cc.zenbefen.core.activity.ZenbefenActivity
import app.permission2.ConfigurationHandler
import app.permission2.ConstraintOrientation
import app.permission2.LayoutMode
import app.permission2.isInMultiWindow
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.CachePolicy
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import kotlinx.coroutines.withContext
import org.apache.commons.validator.routines.UrlValidator

class InAppMessageDialog : ScalableDialogFragment() {

    companion object {
        /**
         * The card is stored under the "message" key, which getCard reads back. A dialog created
         * without this factory has no card, so the title and body are set to null, both buttons
         * are hidden and the image request gets null data.
         */
        fun newInstance(card: CardContent): InAppMessageDialog {
            val dialog = InAppMessageDialog()
            dialog.arguments = bundleOf(
                "message" to card
            )
            return dialog
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView. Late asynchronous work, such as the
     * palette result, uses ?. so that it does nothing once the view is gone.
     */
    private var binding: WidgetLayoutBinding? = null
    /**
     * Set at the end of onViewCreated and cleared in onDestroyView. The configuration and
     * multi-window handlers act only while it is a ConfigurationHandler, so changes before the
     * view exists or after it is destroyed are ignored.
     */
    private var orientationHelper: LayoutMode? = null

    // The display callbacks are handed over through the hosting activity's cache.
    private fun fetchCallbacks(): FirebaseInAppMessagingDisplayCallbacks? {
        // Null when the host is not a ZenbefenActivity or the cache holds no callbacks object of this
        // type. Every caller uses ?., so events are then dropped without error.
        if (activity is ZenbefenActivity) {
            return (requireActivity() as ZenbefenActivity).cache["fiam_callbacks"] as? FirebaseInAppMessagingDisplayCallbacks
        }
        return null
    }

    /**
     * The card is read from the arguments on each call. The result is null when no arguments were
     * set or nothing of type CardContent is stored under "message".
     */
    private fun getCard(): CardContent? {
        val bundle = arguments
        if (bundle != null) {
            return BundleCompat.getParcelableCompat(bundle, "message", CardContent::class.java) as CardContent?
        }
        return null
    }

    /**
     * The click is reported before any navigation. A URL starting with "zenbefen" does something only
     * when its authority is "billing" and the host is a ZenbefenActivity (it opens the plans); any other such
     * URL is ignored. Other URLs open only if UrlValidator accepts them, and a null actionUrl only
     * reports the click.
     */
    private fun handleAction(action: MessageAction) {
        val callbacks = fetchCallbacks()
        callbacks?.messageClicked(action.toAction())
        val actionUrl = action.actionUrl
        if (actionUrl != null) {
            if (actionUrl.startsWith("zenbefen")) {
                val uri = Uri.parse(actionUrl)
                // A billing URI only starts something if createUpgradeIntent returns a non-null
                // intent. The dialog is dismissed by the calling click handler either way.
                if (uri.authority == "billing") {
                    if (activity is ZenbefenActivity) {
                        val context = requireContext()
                        val intent = (requireActivity() as ZenbefenActivity)
                            .intentProvider
                            .createUpgradeIntent(context)
                        if (intent != null) {
                            context.startActivity(intent)
                        }
                    }
                }
            } else if (UrlValidator.getInstance().isValid(actionUrl)) {
                startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl))
                )
            }
        }
    }

    // Colours the dismiss control with a swatch taken from the loaded image.
    private fun generatePalette(bitmap: Bitmap) {
        // The coroutine is tied to the fragment's lifecycle, not the view's. For that reason the
        // result is applied through binding?. in case the view was destroyed first.
        lifecycleScope.launch {
            val palette =
                Palette.from(bitmap).generate()
            withContext(Dispatchers.Main) {
                val swatch = palette.dominantSwatch
                // dominantSwatch is null when the palette finds no swatch, and the icon then keeps
                // its current text colour.
                if (swatch != null) {
                    binding?.iconView?.setTextColor(swatch.rgb)
                }
            }
        }
    }

    private fun onDismissClick(view: View?) {
        // The CLICK dismissal is reported before dismiss(). A plain dismiss() does not go through
        // onCancel, so this dismissal is reported only once.
        val callbacks = fetchCallbacks()
        callbacks?.messageDismissed(
            FirebaseInAppMessagingDisplayCallbacks.InAppMessagingDismissType.CLICK
        )
        dismiss()
    }

    /**
     * The secondary button is wired to this handler, which runs the card's secondaryAction. The
     * dialog closes even when there is no card or no action.
     */
    private fun onPrimaryClick(view: View?) {
        val card = getCard()
        if (card != null) {
            val action = card.secondaryAction
            if (action != null) {
                handleAction(action)
            }
        }
        dismiss()
    }

    /**
     * The primary button is wired here, and this handler runs primaryAction, so each button
     * triggers the action whose label it shows.
     */
    private fun onSecondaryClick(view: View?) {
        val card = getCard()
        if (card != null) {
            val action = card.primaryAction
            if (action != null) {
                handleAction(action)
            }
        }
        dismiss()
    }

    /**
     * A cancel from a back press or an outside touch is reported with the same CLICK dismiss type
     * as the close icon.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        val callbacks = fetchCallbacks()
        callbacks?.messageDismissed(
            FirebaseInAppMessagingDisplayCallbacks.InAppMessagingDismissType.CLICK
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The new configuration is forwarded together with the activity's current multi-window
        // state.
        if (orientationHelper is ConfigurationHandler) {
            (orientationHelper as ConfigurationHandler).handleConfigurationChange(
                lifecycle,
                newConfig,
                activity.isInMultiWindow()
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = WidgetLayoutBinding.inflate(inflater, container, false)
        // The handler names are crossed against the buttons. Combined with the action each handler
        // picks, every button still runs its own card action.
        binding!!.iconView.setOnClickListener(this::onDismissClick)
        binding!!.secondaryButton.setOnClickListener(this::onPrimaryClick)
        binding!!.primaryButton.setOnClickListener(this::onSecondaryClick)
        // contentLayout becomes the fragment's root. onViewCreated also hands it to
        // ConstraintOrientation.
        return binding!!.contentLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (binding != null) {
            val imageView = binding!!.imageView
            // The image view is disposed while the binding still exists, because the view is
            // reachable only through it.
            ViewDisposer.dispose(imageView)
            binding!!.iconView.setOnClickListener(null)
            binding!!.secondaryButton.setOnClickListener(null)
            binding!!.primaryButton.setOnClickListener(null)
        }
        binding = null
        orientationHelper = null
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        // The mode flag comes from the callback argument, and the configuration comes from the
        // current resources.
        if (orientationHelper is ConfigurationHandler) {
            (orientationHelper as ConfigurationHandler).handleConfigurationChange(
                lifecycle,
                resources.configuration,
                isInMultiWindowMode
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // This is reported on every resume, so returning to the dialog after leaving the app
        // counts as another impression.
        val callbacks = fetchCallbacks()
        callbacks?.impressionDetected()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (binding != null) {
            val imageView = binding!!.imageView
            val card = getCard()
            val imageUrl = card?.imageUrl
            // A new loader is built each time the view is created. Memory caching is on and disk
            // caching is off, so the image is not kept on disk between loads.
            val imageLoader = ImageLoader.Builder(binding!!.imageView.context)
                .memoryCachePolicy(CachePolicy.ENABLED)
                .diskCachePolicy(CachePolicy.DISABLED)
                .components(
                    ComponentRegistry.Builder()
                        .apply {
                            // The decoder is chosen by API level: 28 and above decode animated
                            // images with ImageDecoder, older releases with the GIF decoder.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                add(ImageDecoderDecoder.Factory())
                            } else {
                                add(GifDecoder.Factory())
                            }
                        }
                        .build()
                )
                .build()
            val imageRequest = ImageRequest.Builder(imageView.context)
                .data(imageUrl)
                .target(imageView)
                .apply {
                    // Hardware bitmaps are turned off so that the BitmapDrawable delivered to
                    // onSuccess has pixels Palette can read.
                    allowHardware(false)
                    listener(
                        object : ImageRequest.Listener {
                            override fun onStart(request: ImageRequest) {}

                            override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                                val drawable = result.drawable
                                // Only bitmap results feed the palette. Any other drawable type
                                // leaves the icon colour unchanged.
                                if (drawable is BitmapDrawable) {
                                    generatePalette(drawable.bitmap)
                                }
                            }

                            // A failed load is reported as IMAGE_FETCH_ERROR, but the dialog stays
                            // open with its text and buttons.
                            override fun onError(request: ImageRequest, result: ErrorResult) {
                                val callbacks = fetchCallbacks()
                                callbacks?.displayErrorEncountered(
                                    FirebaseInAppMessagingDisplayCallbacks.InAppMessagingErrorReason.IMAGE_FETCH_ERROR
                                )
                            }

                            override fun onCancel(request: ImageRequest) {}
                        }
                    )
                }
                .build()
            // The request runs asynchronously, so the text set below appears before the image
            // arrives.
            imageLoader.enqueue(imageRequest)
            binding!!.titleView.text = card?.title?.text
            binding!!.labelView.text = card?.body?.text
            val primaryActionText = card?.primaryAction?.button?.text?.text
            // A button is shown only when its label is non-empty. For example, a label of "" or a
            // missing button hides it with GONE, so it takes no space in the layout.
            if (primaryActionText != null && primaryActionText.isNotEmpty()) {
                binding!!.primaryButton.visibility = View.VISIBLE
                binding!!.primaryButton.text = primaryActionText
            } else {
                binding!!.primaryButton.visibility = View.GONE
            }
            val secondaryActionText = card?.secondaryAction?.button?.text?.text
            if (secondaryActionText != null && secondaryActionText.isNotEmpty()) {
                binding!!.secondaryButton.visibility = View.VISIBLE
                binding!!.secondaryButton.text = secondaryActionText
            } else {
                binding!!.secondaryButton.visibility = View.GONE
            }
        }
        // The helper is built from the content layout and the two DisplayLayouts values. From then
        // on, the configuration and multi-window handlers forward to it whenever it implements
        // ConfigurationHandler.
        orientationHelper = ConstraintOrientation(
            binding!!.contentLayout,
            DisplayLayouts.widget,
            DisplayLayouts.widgetWide
        )
    }

}
