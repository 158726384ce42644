/*
 * Builds and handles the settings list for a HeaderImage widget bound to an integer stream: one
 * row per image URL of the current theme, plus an add row, an out-of-range switch, full width and
 * scaling. buildItems sizes themeHelper to the URL list so each image row gets an id from it. The
 * click, swipe and drag listeners map those ids back to URL indices through the same helper before
 * editing the widget inside setChangeListener. Picked images come back through updater, which
 * replaces or appends a URL. Edits are committed on pause.
 */
package headerimage

import android.os.Bundle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.actions.ActionIds
import app.arrays.swap
import app.contract.ImageEditLauncher
import app.listitem.ListItem
import app.res.ViewIds
import app.res.createImageScalingOptions
import app.res.widgetMinValue
import app.resources5.ResourceIds
import app.touch.ItemTouchCallback
import app.widget.settings.BaseWidgetConstructorFragment
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.ThemeUrl
import cc.zenbefen.model.core.widget.displays.image.ImageScaling
import cc.zenbefen.model.core.widget.header.box.HeaderImage
import app.util.ZenbefenListAdapter
import cc.zenbefen.theme.utils.StableIdList

internal class HeaderImageSettingsFragment : BaseWidgetConstructorFragment(
    arrayOf(DataType.INT)
) {

    private var itemTouchHelper: ItemTouchHelper? = null

    /**
     * Receives the picked image. An index equal to the current URL count appends a new URL, an
     * index inside the list replaces that entry, and any other index changes nothing.
     */
    private val updater = ImageEditLauncher { index, url ->
        setChangeListener { widget: HeaderImage ->
            val items = getCurrentUrlsOrEmpty(widget)

            if (index in 0..items.size) {
                // With 3 URLs, index 3 takes this append path and indices 0 to 2 take the replace
                // path below.
                if (index == items.size) {
                    // A null or empty result on the append path adds nothing, so themeHelper is
                    // only trimmed when a URL was actually added.
                    if (!url.isNullOrEmpty()) {
                        widget.addUrl(ThemeUrl(url))
                        themeHelper.removeLast()
                        true
                    } else {
                        false
                    }
                } else {
                    // A null result is stored as an empty string, and isLightTheme is passed along
                    // with it.
                    widget.urls[index].setUrl(url ?: "", isLightTheme)
                    true
                }
            } else {
                false
            }
        }
    }

    /**
     * Holds the row ids for the image rows. It is created on first use and cleared with the view.
     */
    private val themeHelper by lazy { StableIdList() }

    /**
     * Nullable variant for callers whose selected widget may be missing. A URL missing for the
     * active theme becomes an empty string.
     */
    private fun getCurrentUrls(widget: HeaderImage?) =
        widget?.urls?.map { (if (isLightTheme) it.lightUrl else it.darkUrl).orEmpty() }
            ?.toTypedArray()

    /**
     * Same mapping as getCurrentUrls, for a widget known to be non-null, so the result is never
     * null.
     */
    private fun getCurrentUrlsOrEmpty(widget: HeaderImage) =
        widget.urls.map { (if (isLightTheme) it.lightUrl else it.darkUrl).orEmpty() }
            .toTypedArray()

    override fun onListReady(list: RecyclerView) {
        super.onListReady(list)
        val adapter = list.adapter as ZenbefenListAdapter

        // Drag and swipe are both enabled on the adapter that receives the move and dismiss
        // listeners set up below.
        val cl = ItemTouchCallback(adapter, dragEnabled = true, swipeEnabled = true)

        itemTouchHelper = ItemTouchHelper(cl).apply {
            attachToRecyclerView(list)
        }
    }

    override fun setupAdapterCallbacks(adapter: ZenbefenListAdapter) {
        super.setupAdapterCallbacks(adapter)

        adapter.setHasStableIds(true)

        adapter.setOnListItemClickListenerFallback { itemIndex ->
            // Only image rows, which carry negative ids, are handled here
            if (itemIndex >= 0) {
                return@setOnListItemClickListenerFallback
            }

            // Turns the row id into its position in the URL list. A negative position means the id
            // is not tracked, so the click is dropped.
            val realIndex = themeHelper.indexOfId(itemIndex)
            if (realIndex < 0) {
                return@setOnListItemClickListenerFallback
            }

            val urls = getCurrentUrls(selectedWidget as HeaderImage?)

            // getOrNull passes null when the index lies past the URL array.
            updater.launch(realIndex, imageUrl = urls?.getOrNull(realIndex))
        }

        adapter.setOnListItemDismissListener {
            // The returned index is the URL position that the dismissed row had.
            val realIndex = themeHelper.removeId(it)

            setChangeListener { widget: HeaderImage ->
                widget.removeUrl(realIndex)

                val urls = getCurrentUrlsOrEmpty(widget)
                // The stream may be null. widgetMinValue is called on the nullable value.
                val stream = viewModel.findDataStream(widget.dataStreamId)

                // Rows after the removed one each move up a place, so their index colour is
                // recomputed as stream minimum plus new position. With minimum 10 and entry 1 of 4
                // removed, the ids at 1 and 2 get 11 and 12.
                for (i in realIndex until urls.size) {
                    adapter.setItemColor(
                        themeHelper.getIdAt(i),
                        stream.widgetMinValue().toInt() + i
                    )
                }

                // When the remaining count equals the stream range, or 255 if no stream is found,
                // the add row's checked state is set.
                if (urls.size == (stream?.widgetRange?.toInt() ?: 255)) {
                    adapter.setItemCheckedByValue(ActionIds.add, true)
                }

                false
            }
        }

        adapter.setOnListItemMoveListener { from, to ->
            val fromRealIndex = themeHelper.indexOfId(from)
            // Both positions are read before swapIds, because the swap would change what indexOfId
            // returns.
            val toRealIndex = themeHelper.indexOfId(to)

            themeHelper.swapIds(from, to)

            if (fromRealIndex >= 0 && toRealIndex >= 0) {
                setChangeListener { widget: HeaderImage ->
                    widget.urls.swap(fromRealIndex, toRealIndex)

                    val stream = viewModel.findDataStream(widget.dataStreamId)

                    // Each moved row takes the colour of its new position: the dragged row gets
                    // minimum plus toRealIndex, and the other row gets minimum plus fromRealIndex.
                    adapter.setItemColor(
                        from,
                        stream.widgetMinValue().toInt() + toRealIndex
                    )
                    adapter.setItemColor(
                        to,
                        stream.widgetMinValue().toInt() + fromRealIndex
                    )

                    false
                }
            }
        }

        // The add row opens the picker at an index equal to the URL count, which updater treats as
        // an append.
        adapter.setOnListItemClickListener(ActionIds.add) { _ ->
            setChangeListener { widget: HeaderImage ->
                updater.launch(getCurrentUrlsOrEmpty(widget).size, imageUrl = "")

                true
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.handleOutOfRangeAsEmpty) { _, selected ->
            setChangeListener { widget: HeaderImage ->
                widget.isHandleOutOfRangeAsEmpty = selected

                false
            }
        }

        adapter.setOnListItemToggleChangedListener2(ViewIds.scaling) { id ->
            setChangeListener { widget: HeaderImage ->
                widget.scaling = if (id == ViewIds.scalingFit) {
                    ImageScaling.FIT
                } else {
                    ImageScaling.FILL
                }

                false
            }
        }

        adapter.setOnCheckedChangedListener(
            ViewIds.fullWidth,
        ) { _, selected ->
            setChangeListener { widget: HeaderImage ->
                widget.isFullWidth = selected

                false
            }
        }
    }

    override fun buildSettingItems(
        widget: OnePinWidget,
        autoTheme: Boolean,
        lightTheme: Boolean
    ): Array<ListItem> {
        // This cast both checks the type and smart-casts the widget for buildItems.
        widget as HeaderImage
        return buildItems(widget, autoTheme, lightTheme)
    }

    fun buildItems(
        widget: HeaderImage,
        autoTheme: Boolean,
        lightTheme: Boolean
    ): Array<ListItem> {
        val list = super.buildSettingItems(widget, autoTheme, lightTheme).plus(
            ListItem.TitleSwitchListItem(
                id = ViewIds.handleOutOfRangeAsEmpty,
                isEnabled = autoTheme,
                titleResId = ResourceIds.handleOutOfRangeAsEmpty,
                isChecked = widget.isHandleOutOfRangeAsEmpty,
            )
        )

        val stream = viewModel.findDataStream(widget.dataStreamId)

        // Reads the lightTheme argument rather than isLightTheme, so the rows follow the theme
        // being built.
        val urls = widget.urls.map { (if (lightTheme) it.lightUrl else it.darkUrl).orEmpty() }
            .toTypedArray()

        // Keeps the id count in step with urls, so getIdAt below has an id for every image row.
        themeHelper.resize(urls)

        return list.plus(
            arrayOf(
                ListItem.HeaderListItem(
                    id = ViewIds.imagesHeader,
                    titleResId = ResourceIds.images
                ),
                *urls.mapIndexed { index, url ->
                    ListItem.IndexedImageUrlListItem(
                        id = themeHelper.getIdAt(index),
                        index = stream.widgetMinValue().toInt() + index,
                        imageUrl = url,
                        endIconResId = ResourceIds.ic_delete
                    )
                }.toTypedArray(),
                ListItem.TextItem(
                    id = ActionIds.add,
                    isEnabled = stream == null || urls.size <= stream.widgetRange.toInt(),
                    textResId = ResourceIds.addImage,
                    startIconResId = ResourceIds.addIcon
                ),
                ListItem.HeaderListItem(
                    id = ViewIds.designHeader,
                    isEnabled = autoTheme,
                    titleResId = ResourceIds.design
                ),
                ListItem.TitleSwitchListItem(
                    id = ViewIds.fullWidth,
                    isEnabled = autoTheme,
                    titleResId = ResourceIds.fullWidth,
                    isChecked = widget.isFullWidth,
                ),
                createImageScalingOptions(widget.scaling, requireContext(), ViewIds.scaling, enabled = autoTheme),
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens in onCreate, before any click can call launch.
        updater.register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Row ids are dropped with the view and are rebuilt by the next buildItems.
        themeHelper.clear()
        // Detaching stops the helper from holding on to the destroyed RecyclerView.
        itemTouchHelper?.attachToRecyclerView(null)
        itemTouchHelper = null
    }

    override fun onPause() {
        super.onPause()

        // Pending widget edits are committed each time the fragment pauses.
        viewModel.commitWidgetEdits()
    }
}
