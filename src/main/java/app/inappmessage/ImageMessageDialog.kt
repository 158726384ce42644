/*
 * Shows an image-only in-app message as an untitled dialog with a transparent window: the loaded
 * image plus a close icon. onCreateView inflates the binding and wires the clicks. onViewCreated
 * loads the message's image URL with Coil into the image view, and a successful bitmap load goes
 * to generatePalette to tint the close icon. Tapping the image runs the message action, tapping
 * the icon reports a click dismissal, and a failed load reports an image fetch error; each of
 * these also dismisses. The binding is shared across these lifecycle callbacks and cleared in
 * onDestroy.
 */
package app.inappmessage

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.palette.graphics.Palette
import app.inappmessage2.MessageContent.ImageOnlyContent
import app.layout.IconImageBinding
import app.util2.getParcelableFromBundle
import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.CachePolicy
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import cc.zenbefen.theme.material.setActionBackground
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImageMessageDialog : InAppMessageDialogFragment() {

    companion object {
        fun newInstance(imageOnly: ImageOnlyContent): ImageMessageDialog {
            val fragment = ImageMessageDialog()
            fragment.arguments = bundleOf(
                "message" to imageOnly,
            )

            return fragment
        }
    }

    private val message: ImageOnlyContent?
        get() = arguments?.getParcelableFromBundle("message", ImageOnlyContent::class.java)

    /**
     * Non-null only from onCreateView until onDestroy, so the asynchronous callbacks reach it
     * through safe calls and do nothing once it is cleared.
     */
    private var binding: IconImageBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run in onCreate, before the dialog is built; a theme of 0 keeps the default dialog
        // theme and only drops the title area.
        setStyle(
            DialogFragment.STYLE_NO_TITLE,
            0,
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = IconImageBinding.inflate(
            inflater,
            container,
            false,
        ).also {
            it.imageView.setOnClickListener {
                message?.action?.let(this::handleAction)

                dismiss()
            }

            it.iconView.setActionBackground()

            it.iconView.setOnClickListener {
                inAppMessagingCallbacks
                    ?.messageDismissed(FirebaseInAppMessagingDisplayCallbacks.InAppMessagingDismissType.CLICK)

                dismiss()
            }
        }

        // Assigned just above, so the non-null assertion holds here.
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()

        // The listeners are removed before the binding is dropped so the views no longer hold
        // lambdas that capture this fragment.
        binding?.also {
            it.imageView.setOnClickListener(null)
            it.iconView.setOnClickListener(null)
        }
        binding = null
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.also {
            // Runs in onStart, when the dialog's window exists; the transparent background removes
            // the default dialog frame so only the image and icon show.
            WindowCompat.setDecorFitsSystemWindows(it, true)

            it.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without content no image is requested and the view stays empty.
        message ?: return
        binding?.imageView?.also {
            val url = message!!.imageUrl
            // A new loader is built for each view creation: memory cache on, disk cache off. The
            // image is therefore fetched again whenever the memory cache lacks it. API 28 and
            // later decode through the platform ImageDecoder, older versions use the GIF decoder,
            // so animated images can play on both.
            val loader = ImageLoader.Builder(requireContext())
                .memoryCachePolicy(CachePolicy.ENABLED)
                .diskCachePolicy(CachePolicy.DISABLED)
                .components(
                    ComponentRegistry.Builder().also { registry ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            registry.add(ImageDecoderDecoder.Factory())
                        } else {
                            registry.add(GifDecoder.Factory())
                        }
                    }.build(),
                )
                .build()

            val request = ImageRequest.Builder(it.context)
                .data(url)
                .target(it)
                .also { builder ->
                    builder.allowHardware(false)

                    builder.listener(
                        object : ImageRequest.Listener {
                            override fun onStart(request: ImageRequest) {
                            }

                            override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                                val drawable = result.drawable
                                // Only static bitmaps get a palette; other drawable types, such as
                                // animated ones, leave the icon untinted.
                                if (drawable is BitmapDrawable) {
                                    generatePalette(drawable.bitmap)
                                }
                            }

                            override fun onError(request: ImageRequest, result: ErrorResult) {
                                inAppMessagingCallbacks?.displayErrorEncountered(
                                    FirebaseInAppMessagingDisplayCallbacks.InAppMessagingErrorReason.IMAGE_FETCH_ERROR,
                                )

                                // A failed fetch closes the dialog after the error is reported, so
                                // an empty dialog is not left on screen.
                                dismiss()
                            }

                            override fun onCancel(request: ImageRequest) {
                            }
                        },
                    )
                }
                .build()

            loader.enqueue(request)
        }
    }

    // Tints the close icon with the dominant color of the loaded image.
    private fun generatePalette(bitmap: Bitmap) {
        // Palette generation runs on the Default dispatcher, and the color is applied on Main.
        // lifecycleScope cancels the work if the fragment is destroyed first.
        lifecycleScope.launch(Dispatchers.Default) {
            val palette = Palette.Builder(bitmap).generate()

            withContext(Dispatchers.Main) {
                // If the palette finds no dominant swatch, the icon keeps its existing color.
                palette.dominantSwatch?.also { swatch ->
                    val color = swatch.rgb

                    binding?.iconView?.setTextColor(color)
                }
            }
        }
    }
}
