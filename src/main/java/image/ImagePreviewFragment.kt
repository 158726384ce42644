/*
 * Shows a preview of an image whose URL is typed into a one-item text-input list. The text
 * listener waits for a pause in typing through a main-looper handler before it calls setImageUrl.
 * setImageUrl calls fetchImage, which starts a Coil request whose target moves updateState through
 * Loading, then Loaded or Failed. The layout has two frames, one for landscape and one for
 * portrait, and updateState writes to both. The `binding` field is set in onCreateView and cleared
 * in onDestroyView, so callbacks that arrive after the view is gone do nothing.
 */
package image

import app.images.ViewDisposer
import coil.imageLoader
import coil.request.Disposable
import coil.request.ImageRequest
import coil.target.Target
import app.listitem.ListItem
import app.permission2.closeActivity
import app.res.ViewIds
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import cc.zenbefen.theme.input.ZenbefenTextInputLayout
import cc.zenbefen.theme.material.clearInsetsListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setScrollInsetsListener
import ui.binding.DetailScreenBinding

class ImagePreviewFragment : HiltFragment() {

    /**
     * The host activity implements this to get action clicks. The URL it receives is null after a
     * reset and may be a URL that failed to load or a refused one.
     */
    interface OnImageActionListener {
        fun onActionClick(url: String?)
    }

    /**
     * Non-null only between onCreateView and onDestroyView. Every later access goes through `?.`,
     * so late handler or Coil callbacks become no-ops.
     */
    private var binding: DetailScreenBinding? = null

    /**
     * Set before the load finishes and cleared only by reset. It is the value the app-bar action
     * sends.
     */
    private var imageUrl: String? = null

    /**
     * The Coil request in flight. It is disposed before a replacement is enqueued, so a slower
     * earlier response cannot overwrite a newer image.
     */
    private var loadRequest: Disposable? = null

    // Message 10 carries the debounced URL typed into the input field
    private val handler: Handler by lazy {
        // Uses the main looper so the callback runs on the UI thread, where views may be touched.
        Handler(Looper.getMainLooper()) { msg ->
            if (msg.what == 10) {
                // An empty or null payload is ignored here rather than resetting; clearing the
                // field is handled by the text listener.
                msg.obj?.toString()?.takeIf { it.isNotEmpty() }?.let(::setImageUrl)
            }
            true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        val binding = DetailScreenBinding.inflate(inflater, container, false)
        this.binding = binding

        val root = binding.root
        val appBarLayout = binding.appbar
        root.setAppBarInsetsListenerFlagged(appBarLayout)
        binding.scrollLayout.setScrollInsetsListener()

        appBarLayout.hideBackButton()
        appBarLayout.setNavigationOnClickListener {
            closeActivity()
        }
        appBarLayout.addAction(ViewIds.appBarAction, ResourceIds.actionIcon, ResourceIds.actionTitle)
        appBarLayout.setOnActionClick {
            // Nothing happens if the host does not implement the interface.
            if (activity is OnImageActionListener) {
                (activity as OnImageActionListener).onActionClick(imageUrl)
            }
        }

        val recyclerView = binding.recyclerView

        val adapter = ZenbefenListAdapter()
        // The list holds exactly one item, the URL field with URI validation.
        adapter.updateItems(
            arrayOf(
                ListItem.TextInputListItem(
                    id = ViewIds.imageUrlItem,
                    hintResId = ResourceIds.imageUrlHint,
                    maxLines = 3,
                    labelResId = ResourceIds.imageUrlLabel,
                    validationMode = ZenbefenTextInputLayout.VALIDATION_MODE_URI,
                ),
            ),
        )
        // Three cases: empty text resets, valid text is debounced, and text with a validation
        // warning is refused at once. Example: typing "a", "ab", "abc" 100 ms apart removes each
        // queued message, so only "abc" loads, 500 ms after the last key.
        adapter.setOnItemStyleListener(ViewIds.imageUrlItem, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(itemId: Int, value: String, warning: String?) {
                if (value.isEmpty()) {
                    reset()
                } else if (warning.isNullOrEmpty()) {
                    handler.removeMessages(10)
                    handler.sendMessageDelayed(handler.obtainMessage(10, value), 500)
                } else {
                    // Both the queued message and the running load are dropped so neither can
                    // replace the InvalidUrl state afterwards. imageUrl is left unchanged.
                    cancelPendingLoad()
                    loadRequest?.dispose()
                    updateState(State.InvalidUrl)
                }
            }

        })
        recyclerView.adapter = adapter

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The frames exist only now, so the first orientation is applied here rather than in
        // onCreateView.
        applyOrientation(resources.configuration)

        val args = arguments
        if (args != null) {
            // getInt yields 0 when the key is absent.
            val titleResId = args.getInt(ARG_TITLE_RES_ID)
            binding?.appbar?.setTitle(titleResId)
        }
        // Null when there are no arguments or no URL. The hint then gets null, and
        // setImageUrl(null) resets to Empty.
        val imageUrl = args?.getString(ARG_IMAGE_URL)
        binding?.recyclerView?.adapter?.takeIf { it is ZenbefenListAdapter }?.let { (it as ZenbefenListAdapter).setItemHint(ViewIds.imageUrlItem, imageUrl) }
        setImageUrl(imageUrl)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only frame visibility changes. Both frames already hold the same content, so no reload
        // is needed.
        applyOrientation(newConfig)
    }

    override fun onPause() {
        super.onPause()
        // Only the debounce message is cancelled; an enqueued Coil load keeps running.
        cancelPendingLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val binding = this.binding
        if (binding != null) {
            // Listeners and insets callbacks are released before binding is dropped, so they no
            // longer reach this fragment.
            binding.appbar.clearActions()
            (binding.recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
            ViewDisposer.dispose(binding.imageViewLandscape)
            ViewDisposer.dispose(binding.imageViewPortrait)
            binding.scrollLayout.clearInsetsListener()
        }
        this.binding = null
    }

    private fun applyOrientation(newConfig: Configuration) {
        // Any orientation other than landscape, including undefined, shows the second frame.
        val isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
        binding?.firstFrame?.visibility = if (isLandscape) View.VISIBLE else View.GONE
        binding?.secondFrame?.visibility = if (isLandscape) View.GONE else View.VISIBLE
    }

    private var state: State = State.Empty

    private fun cancelPendingLoad() {
        handler.removeMessages(10)
    }

    /**
     * The debounce is cancelled first, so a queued message cannot set the URL again after it is
     * cleared.
     */
    private fun reset() {
        cancelPendingLoad()
        loadRequest?.dispose()
        imageUrl = null
        updateState(State.Empty)
    }

    /**
     * Each branch sets views in both frames, so a rotation shows the right content without a
     * reload. The action is visible only in Empty and Loaded.
     */
    private fun updateState(state: State) {
        when (state) {
            State.Empty -> {
                // Only Empty removes the drawables. Other states just hide the image views, so a
                // Loaded drawable stays attached while hidden.
                binding?.imageViewLandscape?.run {
                    val self = this
                    setImageBitmap(null)
                    ViewDisposer.dispose(self)
                }
                binding?.imageViewPortrait?.run {
                    val self = this
                    setImageBitmap(null)
                    ViewDisposer.dispose(self)
                }
                binding?.appbar?.setActionVisible(ViewIds.appBarAction, true)
                binding?.imageViewPortrait?.visibility = View.GONE
                binding?.secondProgress?.visibility = View.GONE
                binding?.secondaryText?.run {
                    setText(ResourceIds.noImageText)
                    visibility = View.VISIBLE
                }
                binding?.imageViewLandscape?.visibility = View.GONE
                binding?.firstProgress?.visibility = View.GONE
                binding?.primaryText?.run {
                    setText(ResourceIds.noImageText)
                    visibility = View.VISIBLE
                }
            }

            // Same text as Empty, but the action is hidden so an invalid URL cannot be sent.
            State.InvalidUrl -> {
                binding?.appbar?.setActionVisible(ViewIds.appBarAction, false)

                binding?.imageViewPortrait?.visibility = View.GONE
                binding?.secondProgress?.visibility = View.GONE
                binding?.secondaryText?.run {
                    setText(ResourceIds.noImageText)
                    visibility = View.VISIBLE
                }
                binding?.imageViewLandscape?.visibility = View.GONE
                binding?.firstProgress?.visibility = View.GONE
                binding?.primaryText?.run {
                    setText(ResourceIds.noImageText)
                    visibility = View.VISIBLE
                }
            }

            State.Loading -> {
                binding?.appbar?.setActionVisible(ViewIds.appBarAction, false)

                binding?.imageViewPortrait?.visibility = View.GONE
                binding?.secondProgress?.visibility = View.VISIBLE
                binding?.secondaryText?.visibility = View.GONE
                binding?.imageViewLandscape?.visibility = View.GONE
                binding?.firstProgress?.visibility = View.VISIBLE
                binding?.primaryText?.visibility = View.GONE
            }

            State.Loaded -> {
                binding?.appbar?.setActionVisible(ViewIds.appBarAction, true)

                binding?.imageViewPortrait?.visibility = View.VISIBLE
                binding?.secondProgress?.visibility = View.GONE
                binding?.secondaryText?.visibility = View.GONE
                binding?.imageViewLandscape?.visibility = View.VISIBLE
                binding?.firstProgress?.visibility = View.GONE
                binding?.primaryText?.visibility = View.GONE
            }

            State.Failed -> {
                binding?.appbar?.setActionVisible(ViewIds.appBarAction, false)

                binding?.imageViewPortrait?.visibility = View.GONE
                binding?.secondProgress?.visibility = View.GONE
                binding?.secondaryText?.run {
                    setText(ResourceIds.imageLoadFailedText)
                    visibility = View.VISIBLE
                }
                binding?.imageViewLandscape?.visibility = View.GONE
                binding?.firstProgress?.visibility = View.GONE
                binding?.primaryText?.run {
                    setText(ResourceIds.imageLoadFailedText)
                    visibility = View.VISIBLE
                }
            }
        }
        this.state = state
    }

    private fun setImageUrl(url: String?) {
        // Both null and "" reset to Empty rather than loading.
        if (url.isNullOrEmpty()) {
            reset()
            return
        }

        imageUrl = url
        fetchImage(url)
    }

    private fun fetchImage(url: String) {
        val realUrl = if (url.startsWith("assets")) url.replace(ASSET_LEGACY_PATH, ASSET_PATH) else url
        // requireContext throws if the fragment is not attached. Callers reach here from
        // onViewCreated or the main-thread handler.
        val context = requireContext()
        val imageRequest = ImageRequest.Builder(context)
            .data(realUrl)
            .apply {
                // onStart fires before the load, giving Loading. On success the same drawable goes
                // to both image views before the state becomes Loaded.
                target(object : Target {
                    override fun onSuccess(drawable: Drawable) {
                        binding?.imageViewLandscape?.setImageDrawable(drawable)
                        binding?.imageViewPortrait?.setImageDrawable(drawable)
                        updateState(State.Loaded)
                    }

                    override fun onStart(drawable: Drawable?) {
                        updateState(State.Loading)
                    }

                    override fun onError(drawable: Drawable?) {
                        updateState(State.Failed)
                    }
                })
            }
            .build()
        // Disposing here also drops the previous request's target callbacks.
        loadRequest?.dispose()
        loadRequest = context.imageLoader.enqueue(imageRequest)
    }

    /** What the preview shows: nothing yet, a refused URL, a load in progress, the image, or a failed load. */
    private enum class State { Empty, InvalidUrl, Loading, Loaded, Failed }

    companion object {
        private const val ARG_TITLE_RES_ID = "titleResId"
        private const val ARG_IMAGE_URL = "imageUrl"

        private const val ASSET_LEGACY_PATH = "assets://"
        private const val ASSET_PATH = "file:///android_asset/"

        /**
         * Stores the title resource id and the possibly null URL. onViewCreated reads them back
         * under the same keys.
         */
        fun newInstance(title: Int, url: String?): ImagePreviewFragment {
            val fragment = ImagePreviewFragment()
            val args = bundleOf(
                ARG_TITLE_RES_ID to title,
                ARG_IMAGE_URL to url,
            )
            fragment.arguments = args
            return fragment
        }
    }

}
