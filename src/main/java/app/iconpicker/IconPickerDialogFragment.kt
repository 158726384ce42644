/*
 * Shows a searchable grid of icons, and optionally images, and reports the chosen key to the host.
 * onCreateView builds the binding and adapter, onViewCreated configures the adapter from the
 * factory arguments, and onResume fills it from the repositories' cached arrays or starts an
 * AsyncTaskLoader (id 0 for icons, id 1 for images). Loader results pass through
 * applyIcons/applyImages, which also cache them. Searching reads only those cached arrays, so
 * filtering does nothing until icons have loaded. A selection goes to the activity or parent
 * fragment implementing OnIconSelectionListener, and then the dialog dismisses itself.
 */
package app.iconpicker

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.loader.app.LoaderManager
import androidx.loader.content.AsyncTaskLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.GridLayoutManager
import app.dialogs.BaseDialogFragment
import com.zenbefen.android.R
import app.ui.binding9.SearchListBinding
import app.util2.DeviceUtils
import app.util2.StringUtils
import app.util2.getParcelableFromBundle
import cc.zenbefen.model.additional.Icon
import cc.zenbefen.model.additional.Image
import cc.zenbefen.theme.material.setFullAppBarInsetsListener
import cc.zenbefen.theme.utils.ThemeIcons
import decoration.SpacingDecoration
import icons.IconRepository
import icons.ImageRepository

internal class IconPickerDialogFragment : BaseDialogFragment() {
    /**
     * The host activity is checked first, and the parent fragment only if the activity does not
     * implement this.
     */
    interface OnIconSelectionListener {
        /**
         * Called when icon selection from dialog has been completed.
         *
         * @param iconText key of selected icon
         * @param tag arbitrary tag when icon picker dialog was opened
         */
        fun onIconSelected(iconText: String, tag: String?)
    }

    //UI
    private var binding: SearchListBinding? = null

    //data
    private var filtering: Boolean = false

    // list
    private var adapter: IconAdapter? = null

    // reset action
    private var resetAction: ThemeIcons.IconSpec? = null

    /**
     * These repositories hold the cached arrays that onResume, showAllItems and filterItems read
     * back.
     */
    private val iconRepository: IconRepository = IconRepository()

    private val imageRepository: ImageRepository = ImageRepository()

    /**
     * Replaced in onViewCreated only when the arguments carry a non-zero resource id.
     */
    @StringRes
    private var noIconTextRes: Int = R.string.no_icon

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateGridColumns(newConfig)
    }

    /**
     * The adapter is kept both on the RecyclerView and in the adapter field, which onViewCreated
     * and onResume use later. The grid starts at 5 columns, matching the portrait count in
     * updateGridColumns. Typing filters the items, and collapsing the search restores the full
     * set.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        with(SearchListBinding.inflate(inflater, container, false)) {
            binding = this
            binding!!.root.setFullAppBarInsetsListener(searchAppBar, recyclerView, emptyText)
            searchAppBar.hideBackButton()
            searchAppBar.setNavigationOnClickListener { dismiss() }
            searchAppBar.onQueryTextListener = { query ->
                filterItems(query)
            }
            searchAppBar.onSearchCollapseListener = {
                showAllItems()
            }
            searchAppBar.onSearchExpandListener = { view ->
                DeviceUtils.showKeyboard(view, requireActivity().window)
            }
            recyclerView.apply {
                layoutManager = GridLayoutManager(context, 5)
                adapter = IconAdapter().apply {
                    setOnSelectedListener { icon ->
                        selectIcon(icon)
                    }
                }.also {
                    this@IconPickerDialogFragment.adapter = it
                }
                addItemDecoration(
                    SpacingDecoration(
                        paddingTop,
                        5
                    )
                )
            }
            return root
        }
    }

    /**
     * Destroys both loader ids that onResume may have started.
     */
    override fun onDestroy() {
        super.onDestroy()
        LoaderManager.getInstance(this).apply {
            destroyLoader(0)
            destroyLoader(1)
        }
    }

    /**
     * Removes the search bar actions and the adapter's selection callback before the view is
     * discarded.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.searchAppBar?.clearActions()

        (binding?.recyclerView?.adapter as IconAdapter?)?.apply {
            setOnSelectedListener(null)
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        val configuration = resources.configuration
        updateGridColumns(configuration)
    }

    /**
     * Each kind of data is fetched only while the adapter has none. A cached array is applied at
     * once; otherwise a loader is created, and forceLoad starts it, because a plain
     * AsyncTaskLoader does not begin loading on its own. Images are skipped entirely unless the
     * arguments enable them.
     */
    override fun onResume() {
        super.onResume()

        if (adapter?.currentIcons == null) {
            val icons = iconRepository.cachedIcons()
            if (icons != null) {
                applyIcons(icons)
            } else {
                LoaderManager.getInstance(this).initLoader(0, null, iconLoaderCallbacks).forceLoad()
            }
        }

        if (adapter?.currentImages == null && isImagesSupported) {
            val images = imageRepository.cachedImages()
            if (images != null) {
                applyImages(images)
            } else {
                LoaderManager.getInstance(this).initLoader(1, null, imageLoaderCallbacks).forceLoad()
            }
        }
    }

    /**
     * Reads the factory arguments: a missing selection becomes an empty key, and a missing no-icon
     * text reads as 0 and is filtered out. The header appears only when no reset action was given.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val configuration = resources.configuration
        updateGridColumns(configuration)

        val bundle = arguments

        val selectedItemKey: String = bundle?.getString(KEY_ITEM) ?: ""
        resetAction = bundle?.getParcelableFromBundle(KEY_RESET, ThemeIcons.IconSpec::class.java)

        val noIconText: Int? = bundle?.getInt(KEY_NO_ICON_TEXT)?.takeIf { it != 0 }
        if (noIconText != null) {
            noIconTextRes = noIconText
        }

        adapter?.apply {
            setHeaderEnabled(resetAction == null)
            setEmptyTextRes(noIconTextRes)
            // Without image support, onResume never loads images, so an empty array is set here to
            // give the adapter a non-null image set.
            if (!isImagesSupported && currentImages == null) {
                setImages(emptyArray())
            }
            select(selectedItemKey)
        }

        refreshSearchState()
    }

    /**
     * Acts only once icons are cached: it restores the full icon and image arrays and clears the
     * filtering flag.
     */
    private fun showAllItems() {
        iconRepository.cachedIcons()?.let { iconSymbols ->
            binding?.emptyText?.visibility = View.GONE
            adapter?.setIcons(iconSymbols)
            adapter?.setImages(imageRepository.cachedImages())
            filtering = false
        }
    }

    /**
     * The key is unescaped with StringUtils.unescapeHexChar before delivery. The dialog is
     * dismissed even when no listener is found.
     */
    private fun selectIcon(leigature: String) {
        val currentActivity = activity
        val fragment = parentFragment
        if (currentActivity is OnIconSelectionListener) {
            currentActivity.onIconSelected(StringUtils.unescapeHexChar(leigature), tag)
        } else if (fragment is OnIconSelectionListener) {
            fragment.onIconSelected(StringUtils.unescapeHexChar(leigature), tag)
        }
        dismiss()
    }

    /**
     * Read from the arguments on every access; false when there are no arguments or the flag is
     * absent.
     */
    private val isImagesSupported: Boolean
        get() {
            val arguments: Bundle? = arguments
            return arguments?.getBoolean(
                IMAGES_SUPPORT,
                false
            ) ?: false
        }

    /**
     * Portrait uses 5 columns, and any other orientation uses 10.
     */
    private fun updateGridColumns(configuration: Configuration) {
        val layoutManager: GridLayoutManager? = binding?.recyclerView?.layoutManager as GridLayoutManager?
        layoutManager?.spanCount = if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 5 else 10
    }

    /**
     * Search is enabled only when the adapter reports items, and the progress layout shows while
     * it is empty. With no adapter, search is off and progress is hidden.
     */
    private fun refreshSearchState() {
        binding?.searchAppBar?.searchEnabled = adapter?.hasItems ?: false
        binding?.progressLayout?.visibility = if (adapter?.isEmpty == true) View.VISIBLE else View.GONE
    }

    /**
     * Caches the array so later searches can read it, then scrolls to the selected item; a missing
     * adapter gives -1 and no scroll.
     */
    private fun applyIcons(icons: Array<Icon>) {
        iconRepository.cacheIcons(icons)
        adapter?.setIcons(icons)
        binding?.emptyText?.visibility = View.GONE
        val selectedPosition: Int = adapter?.currentPosition ?: -1
        if (selectedPosition >= 0) {
            binding?.recyclerView?.layoutManager?.scrollToPosition(selectedPosition)
        }
        refreshSearchState()
    }

    /**
     * Works like applyIcons but for images, which can shift the selected item's position, so the
     * scroll is repeated.
     */
    private fun applyImages(images: Array<Image>) {
        imageRepository.cacheImages(images)
        adapter?.setImages(images)
        binding?.emptyText?.visibility = View.GONE

        val selectedPosition: Int = adapter?.currentPosition ?: -1
        if (selectedPosition >= 0) {
            binding?.recyclerView?.layoutManager?.scrollToPosition(selectedPosition)
        }
        refreshSearchState()
    }

    private val imageLoaderCallbacks = object : LoaderManager.LoaderCallbacks<Array<Image>> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Array<Image>> {
            return ImageLoader(requireContext())
        }

        override fun onLoadFinished(loader: Loader<Array<Image>>, data: Array<Image>) {
            applyImages(data)
        }

        override fun onLoaderReset(loader: Loader<Array<Image>>) {}
    }

    /**
     * Queries shorter than 3 characters restore the full lists, but only when a filter is active.
     * For example, deleting from "home" to "ho" restores everything, and typing "ho" from scratch
     * changes nothing. Matching arrays grow one element at a time and stay null when nothing
     * matches, and null is what the adapter then receives.
     */
    private fun filterItems(query: String) {
        var approvedIconItems: Array<Icon>? = null

        val icons = iconRepository.cachedIcons() ?: return
        if (query.length < 3) {
            if (filtering) {
                showAllItems()
            }
            return
        }
        for (it in icons) {
            if (it.ligatures.contains(query)) {
                approvedIconItems = if (approvedIconItems == null) arrayOf(it) else approvedIconItems + it
            }
        }

        //images
        val images = imageRepository.cachedImages()
        // Image results are replaced only when images are cached; otherwise the current image list
        // stays as it is.
        if (images != null) {
            var approvedImageItems: Array<Image>? = null
            for (it in images) {
                if (it.ligatures.contains(query)) {
                    approvedImageItems = if (approvedImageItems == null) arrayOf(it) else approvedImageItems + it
                }
            }
            adapter?.setImages(approvedImageItems)
        }

        adapter?.setIcons(approvedIconItems)
        // The empty text shows when neither icons nor images survived the filter.
        binding?.emptyText?.visibility = if (adapter?.isEmpty == true) View.VISIBLE else View.GONE
        filtering = true
    }

    private val iconLoaderCallbacks = object : LoaderManager.LoaderCallbacks<Array<Icon>> {
        override fun onCreateLoader(id: Int, args: Bundle?): Loader<Array<Icon>> {
            return IconLoader(requireContext())
        }

        override fun onLoadFinished(loader: Loader<Array<Icon>>, data: Array<Icon>) {
            applyIcons(data)
        }

        override fun onLoaderReset(loader: Loader<Array<Icon>>) {}
    }

    companion object {
        private const val KEY_ITEM = "selection"
        private const val KEY_RESET = "reset"
        private const val KEY_NO_ICON_TEXT = "noIconText"
        private const val IMAGES_SUPPORT = "imagesSupport"

        /**
         * Uses the default no_icon text.
         */
        fun newInstance(selectedItem: String? = null, imagesSupport: Boolean = false): IconPickerDialogFragment {
            return newInstanceWithIconText(selectedItem, R.string.no_icon, imagesSupport)
        }

        fun newInstanceWithIconText(selectedItem: String?, @StringRes icoTextRes: Int, imagesSupport: Boolean): IconPickerDialogFragment {
            val iconFragment = IconPickerDialogFragment()

            val bundle = bundleOf(
                KEY_ITEM to selectedItem,
                KEY_NO_ICON_TEXT to icoTextRes,
                IMAGES_SUPPORT to imagesSupport,
            )
            iconFragment.arguments = bundle

            return iconFragment
        }

        /**
         * Puts no no-icon text, so the default is kept. The reset action also turns off the
         * adapter header in onViewCreated.
         */
        fun newInstanceWithReset(
            selectedItem: String?,
            resetAction: ThemeIcons.IconSpec?,
            imagesSupport: Boolean = false,
        ): IconPickerDialogFragment {
            val iconFragment = IconPickerDialogFragment()

            val bundle = bundleOf(
                KEY_ITEM to selectedItem,
                KEY_RESET to resetAction,
                IMAGES_SUPPORT to imagesSupport,
            )

            iconFragment.arguments = bundle

            return iconFragment
        }
    }

    /**
     * Runs ImageRepository.loadImages off the main thread; the result reaches applyImages through
     * imageLoaderCallbacks.
     */
    private class ImageLoader(context: Context) : AsyncTaskLoader<Array<Image>>(context) {
        override fun loadInBackground(): Array<Image> {
            return ImageRepository.loadImages(context)
        }
    }

    /**
     * Parses the icon set off the main thread for iconLoaderCallbacks.
     */
    private class IconLoader(context: Context) : AsyncTaskLoader<Array<Icon>>(context) {
        override fun loadInBackground(): Array<Icon> {
            return IconRepository.parse(context)
        }
    }

}
