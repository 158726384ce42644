/*
 * Settings fragment for editing an image widget's URL list. It edits the light list or the dark
 * list, depending on isLightTheme. Each row shows the data stream's minimum plus its position as
 * its index. A StableIdList maps row positions to stable adapter ids. The click, dismiss and move
 * callbacks turn ids back into positions and change the widget through setChangeListener. Add and
 * edit both go through urlEditor, which is registered in onCreate. The helper is sized in
 * buildImageSettingItems and cleared in onDestroyView.
 */
package app.widget.image

import android.os.Bundle
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.common.CommonIds
import app.contract.ImageEditLauncher
import app.listitem.ListItem
import app.res.ViewIds
import app.res.widgetMinValue
import app.resources5.ResourceIds
import app.touch.ItemTouchCallback
import app.widget.settings.BaseWidgetConstructorFragment
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.displays.image.Image
import app.util.ZenbefenListAdapter
import cc.zenbefen.theme.utils.StableIdList
import org.apache.commons.lang3.ArrayUtils

class ImageUrlsSettings : BaseWidgetConstructorFragment(arrayOf(DataType.INT)) {

    /**
     * Attached in onListReady and detached in onDestroyView, so it never outlives the list view.
     */
    private var touchHelper: ItemTouchHelper? = null

    /**
     * Nullable variant for when no image is selected. requireUrls below throws if the current
     * theme's array is null.
     */
    private fun pickUrls(widget: Image?): Array<String>? {
        return if (isLightTheme) widget?.urls else widget?.darkUrls
    }

    private fun Image.requireUrls(): Array<String> {
        return if (isLightTheme) urls!! else darkUrls!!
    }

    /**
     * Receives the editor's result. Positions from 0 to urls.size are accepted, and urls.size
     * means append. For example, with 3 URLs, pos 3 adds a URL and pos 4 is rejected. An empty URL
     * is rejected only on append.
     */
    private val urlEditor = ImageEditLauncher { pos, url ->
        setChangeListener<Image> {
            val urls = it.requireUrls()
            if (pos < 0 || pos > urls.size) {
                return@setChangeListener false
            }
            // A position right after the last URL appends a new one
            if (pos == urls.size) {
                if (url.isNullOrEmpty()) {
                    return@setChangeListener false
                }
                it.addUrl(url)
                helper.removeLast()
                return@setChangeListener true
            }
            if (isLightTheme) {
                it.urls[pos] = url
            } else {
                it.darkUrls[pos] = url
            }
            true
        }
    }

    /**
     * Holds one stable id per URL row and is resized to the URL count each time the items are
     * built.
     */
    private val helper: StableIdList by lazy {
        StableIdList()
    }

    override fun onListReady(list: RecyclerView) {
        super.onListReady(list)
        val adapter = list.adapter as ZenbefenListAdapter
        touchHelper = ItemTouchHelper(ItemTouchCallback(adapter, true, true))
        touchHelper!!.attachToRecyclerView(list)
    }

    override fun setupAdapterCallbacks(adapter: ZenbefenListAdapter) {
        super.setupAdapterCallbacks(adapter)
        // Stable ids let rows keep their identity while they are dragged or dismissed.
        adapter.setHasStableIds(true)

        adapter.setOnListItemClickListenerFallback {
            // Only negative ids are looked up as URL rows here, and other ids return without
            // action.
            if (it >= 0) {
                return@setOnListItemClickListenerFallback
            }
            val pos = helper.indexOfId(it)
            if (pos < 0) {
                return@setOnListItemClickListenerFallback
            }
            // A missing widget or out-of-range position passes a null URL to the editor.
            val url = pickUrls(selectedWidget as Image?)?.getOrNull(pos)
            urlEditor.launch(pos, imageUrl = url)
        }

        // After removal, the rows from the removed position onward are recoloured so their index
        // shifts down. For example, with a minimum of 0 and URL 1 of 4 dismissed, the rows now at
        // 1 and 2 get 1 and 2.
        adapter.setOnListItemDismissListener { id ->
            val pos = helper.removeId(id)
            setChangeListener<Image> { image ->
                image.removeUrl(pos)
                val urls = if (isLightTheme) image.urls else image.darkUrls
                val dataStream = viewModel.findDataStream(image.dataStreamId)
                for (i in pos until urls.size) {
                    adapter.setItemColor(helper.getIdAt(i), dataStream.widgetMinValue().toInt() + i)
                }
                // Without a stream the range is taken as 255. When the list size equals the range,
                // the add item is marked checked.
                val range = dataStream?.widgetRange?.toInt() ?: 255
                if (urls.size == range) {
                    adapter.setItemCheckedByValue(CommonIds.list_item_add_picture, true)
                }
                false
            }
        }

        adapter.setOnListItemMoveListener { from, to ->
            val posFrom = helper.indexOfId(from)
            val posTo = helper.indexOfId(to)
            helper.swapIds(from, to)
            if (posFrom < 0 || posTo < 0) {
                return@setOnListItemMoveListener
            }
            setChangeListener<Image> { image ->
                val urls = if (isLightTheme) image.urls else image.darkUrls
                ArrayUtils.swap(urls, posFrom, posTo)

                val dataStream = viewModel.findDataStream(image.dataStreamId)
                // Each moved row takes the index of the other row's old position.
                adapter.setItemColor(from, dataStream.widgetMinValue().toInt() + posTo)
                adapter.setItemColor(to, dataStream.widgetMinValue().toInt() + posFrom)

                false
            }
        }

        adapter.setOnListItemClickListener(CommonIds.list_item_add_picture) {
            setChangeListener<Image> { image ->
                urlEditor.launch(image.requireUrls().size, imageUrl = "")
                true
            }
        }

        adapter.setOnCheckedChangedListener(ViewIds.list_item_out_of_range) { _: Int, isChecked: Boolean ->
            setChangeListener<Image> {
                it.isHandleOutOfRangeAsEmpty = isChecked
                false
            }
        }
    }

    override fun buildSettingItems(widget: OnePinWidget, isFinePointer: Boolean, isLightTheme: Boolean): Array<ListItem> {
        return buildImageSettingItems(widget as Image, isFinePointer, isLightTheme)
    }

    fun buildImageSettingItems(widget: Image, isFinePointer: Boolean, isLightTheme: Boolean): Array<ListItem> {
        var items = super.buildSettingItems(widget, isFinePointer, isLightTheme)
        // The switch is enabled only when isFinePointer is true.
        items += ListItem.TitleSwitchListItem(
            id = ViewIds.list_item_out_of_range,
            isEnabled = isFinePointer,
            titleResId = ResourceIds.settings_oor_images,
            isChecked = widget.isHandleOutOfRangeAsEmpty
        )
        items += ListItem.HeaderListItem(
            id = ViewIds.list_item_picture_urls_header,
            titleResId = ResourceIds.picture_urls
        )

        val dataStream = viewModel.findDataStream(widget.dataStreamId)
        val urls = if (isLightTheme) widget.urls else widget.darkUrls

        // Resizing first guarantees getIdAt(i) has an id for every URL index. The !! throws if the
        // theme's list is null.
        helper.resize(urls!!)
        val urlItems = ArrayList<ListItem>(urls.size)
        for (i in urls.indices) {
            val id = helper.getIdAt(i)
            val pos = i
            urlItems.add(
                ListItem.IndexedImageUrlListItem(
                    id = id,
                    index = dataStream.widgetMinValue().toInt() + pos,
                    imageUrl = urls[i],
                    endIconResId = ResourceIds.ic_delete
                )
            )
        }
        items += urlItems.toTypedArray()

        // With a range of 3, the add item stays enabled at 3 URLs and is disabled from 4 URLs
        // onward. Without a stream it is always enabled.
        items += ListItem.TextItem(
            id = CommonIds.list_item_add_picture,
            isEnabled = dataStream == null || urls.size <= dataStream.widgetRange.toInt(),
            startIconResId = ResourceIds.ic_add,
            textResId = ResourceIds.action_add_image
        )

        return items
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, before any row click or add action can launch it.
        urlEditor.register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ids are dropped with the view and rebuilt the next time the items are built.
        helper.clear()
        touchHelper?.attachToRecyclerView(null)
        touchHelper = null
    }

}
