package app.inappmessage

import Ab.F_2
import Ab.t_2
import Ib.f_2
import Ib.i_2
import Ib.r_2
import app.dialogs.ScalableDialogFragment
import app.images.ViewDisposer
import app.inappmessage2.MessageAction
import app.inappmessage2.MessageContent.CardContent
import app.layout.WidgetLayoutBinding
import app.resource.R
import app.util2.BundleCompat
import app.validation.UrlValidator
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
import cc.zenbefen.core.activity.ZenbefenActivity
import cc.zenbefen.core.activity.ServiceConnectedActivity
import cc.zenbefen.core.utils.AbstractConfigurationOrientationHelper
import app.permission2.ConstraintOrientation
import cc.zenbefen.core.utils.ScreenOrientationHelper
import cc.zenbefen.core.utils.isInMultiWindow
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import yb.g_2

class InAppMessageDialog : ScalableDialogFragment() {

    companion object {
        fun newInstance(card: CardContent): InAppMessageDialog {
            val dialog = InAppMessageDialog()
            dialog.arguments = bundleOf(
                "message" to card
            )
            return dialog
        }
    }

    private var binding: WidgetLayoutBinding? = null
    private var orientationHelper: ScreenOrientationHelper? = null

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
     * Reads the card that newInstance stored under "message". Null when arguments are missing.
     */
    private fun getCard(): CardContent? {
        val bundle = arguments
        if (bundle != null) {
            return BundleCompat.getParcelableCompat(bundle, "message", CardContent::class.java)
        }
        return null
    }

    /**
     * The click is reported before any navigation. A URL starting with "zenbefen" does something only
     * when its authority is "billing" and the host is a ServiceConnectedActivity; any other such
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
                if (uri.authority == "billing") {
                    if (activity is ServiceConnectedActivity) {
                        val context = requireContext()
                        val intent = (requireActivity() as ServiceConnectedActivity)
                            .intentProvider
                            .createIntent(context)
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
        // lifecycleScope follows the fragment, not its view, so the view may already be gone when
        // this resumes. binding?. skips the colour update then.
        lifecycleScope.launch {
            val palette =
                G1.b_2.b_3(bitmap).a()
            withContext(Dispatchers.Main) {
                val swatch = palette.e()
                if (swatch != null) {
                    binding?.iconView?.setTextColor(swatch.f())
                }
            }
        }
    }

    private fun onDismissClick(view: View?) {
        val callbacks = fetchCallbacks()
        callbacks?.messageDismissed(
            FirebaseInAppMessagingDisplayCallbacks.InAppMessagingDismissType.CLICK
        )
        dismiss()
    }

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
     * Back press or an outside touch is reported with the same CLICK type as the dismiss control.
     * dismiss() does not call onCancel, so each close path reports once.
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
        if (orientationHelper is AbstractConfigurationOrientationHelper) {
            (orientationHelper as AbstractConfigurationOrientationHelper).handleConfigurationChange(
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
        binding!!.iconView.setOnClickListener(this::onDismissClick)
        // The method names are crossed, but each button still runs its own action. secondaryButton
        // runs card.secondaryAction through onPrimaryClick, and primaryButton runs
        // card.primaryAction through onSecondaryClick; keep these pairs together when renaming.
        binding!!.secondaryButton.setOnClickListener(this::onPrimaryClick)
        binding!!.primaryButton.setOnClickListener(this::onSecondaryClick)
        return binding!!.contentLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the listeners and releases the image so nothing keeps the old view tree.
        // orientationHelper is dropped as well because it was built on contentLayout.
        if (binding != null) {
            val imageView = binding!!.imageView
            ViewDisposer.dispose(imageView)
            binding!!.iconView.setOnClickListener(null)
            binding!!.secondaryButton.setOnClickListener(null)
            binding!!.primaryButton.setOnClickListener(null)
        }
        binding = null
        orientationHelper = null
    }

    /**
     * Uses the current resources.configuration because this callback supplies no Configuration of
     * its own.
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        if (orientationHelper is AbstractConfigurationOrientationHelper) {
            (orientationHelper as AbstractConfigurationOrientationHelper).handleConfigurationChange(
                lifecycle,
                resources.configuration,
                isInMultiWindowMode
            )
        }
    }

    /**
     * This runs on every resume, so an impression is reported again each time the dialog returns
     * to the foreground.
     */
    override fun onResume() {
        super.onResume()
        val callbacks = fetchCallbacks()
        callbacks?.impressionDetected()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (binding != null) {
            val imageView = binding!!.imageView
            val card = getCard()
            val imageUrl = card?.imageUrl
            val imageLoader = g_2.a_2(binding!!.imageView.context)
                .f(Ib.b_2.ENABLED)
                .e(Ib.b_2.DISABLED)
                .d(
                    yb.b_2.a_2()
                        .apply {
                            // The component is chosen by API level: 28 and above take one, older
                            // releases the other.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                a(F_2.a_2())
                            } else {
                                a(t_2.b_2())
                            }
                        }
                        .e()
                )
                .c()
            val imageRequest = i_2.a_2(imageView.context)
                .c(imageUrl)
                .z(imageView)
                .apply {
                    a(false)
                    h(
                        object : i_2.b_2 {
                            override fun a(request: i_2) {}

                            override fun b(request: i_2, result: r_2) {
                                val drawable = result.a()
                                // Only bitmap results reach the palette; other drawables leave the
                                // dismiss control's colour unchanged.
                                if (drawable is BitmapDrawable) {
                                    generatePalette(drawable.bitmap)
                                }
                            }

                            // A failed image is reported, but the dialog stays open with its text
                            // and buttons.
                            override fun c(request: i_2, result: f_2) {
                                val callbacks = fetchCallbacks()
                                callbacks?.displayErrorEncountered(
                                    FirebaseInAppMessagingDisplayCallbacks.InAppMessagingErrorReason.IMAGE_FETCH_ERROR
                                )
                            }

                            override fun d(request: i_2) {}
                        }
                    )
                }
                .b()
            imageLoader.a(imageRequest)
            binding!!.titleView.text = card?.title?.text
            binding!!.labelView.text = card?.body?.text
            val primaryActionText = card?.primaryAction?.button?.text?.text
            // A button with null or empty text is hidden, so an action without a label cannot be
            // clicked.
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
        orientationHelper = ConstraintOrientation(
            binding!!.contentLayout,
            R.string.screen_orientation_lock_portrait,
            R.string.screen_orientation_lock_landscape
        )
    }

}
