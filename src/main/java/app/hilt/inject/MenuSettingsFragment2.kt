/*
 * Builds and edits the settings list for a Menu widget and writes user edits back into the
 * widget's labels array. buildMenuItems assembles the rows in order: base settings, a header, then
 * label rows, an add button and optional analytics rows. The label rows come from the enum
 * mappings when the stream is an EnumDataStream, and otherwise from widget.labels as editable
 * inputs. onAdapterReady wires swipe, drag, add and text listeners that change menu.labels inside
 * observeWidget and recolor rows as widgetMinValue plus label index. A StableIdList shared by
 * those listeners maps label indexes to row ids; onDestroyView clears it and releases the
 * ItemTouchHelper made in onListViewReady.
 */
package app.hilt.inject

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.touch.ItemTouchCallback
import app.res.ViewIds
import app.res3.ViewIds as ViewIds3
import app.res.interactionAnalyticsItems
import app.res.widgetMinValue
import com.zenbefen.android.R
import app.listitem.ListItem
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.datastream.EnumDataStream
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics
import cc.zenbefen.model.core.widget.interfaces.Menu
import cc.zenbefen.theme.utils.StableIdList
import org.apache.commons.lang3.ArrayUtils

class MenuSettingsFragment2 : DataTypeFragment(
    DataType.INT,
    DataType.ENUM
) {

    /**
     * Created in onListViewReady and detached and nulled in onDestroyView.
     */
    private var itemTouchHelper: ItemTouchHelper? = null

    /**
     * Shared by every listener and by buildMenuItems to translate between label indexes and the
     * adapter ids of their rows.
     */
    private val themeUtils: StableIdList by lazy { StableIdList() }

    override fun onListViewReady(recyclerView: RecyclerView) {
        val list = recyclerView
        super.onListViewReady(list)
        val adapter = list.adapter as ZenbefenListAdapter
        // Drag and swipe are both allowed here; whether a swipe may actually remove a row is
        // switched separately through setItemSwipeEnabled.
        val callback = ItemTouchCallback(adapter, dragEnabled = true, swipeEnabled = true)
        itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper!!.attachToRecyclerView(list)
    }

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)
        adapter.setItemSwipeEnabled(true)
        // The removed row's id is dropped from the id list, which yields the label index to
        // remove.
        adapter.setOnListItemDismissListener { position ->
            val index = themeUtils.removeId(position)
            observeWidget<Menu> { menu ->
                menu.labels = ArrayUtils.remove(menu.labels, index)
                // Deleting stays possible only while more than two labels remain.
                widgetAdapter?.setItemSwipeEnabled(menu.labels.size > 2)
                // Rows after the removed one shift down and are recolored. With min 0 and labels
                // [a,b,c,d], removing index 1 leaves [a,c,d] and recolors i=1,2 to 1 and 2.
                // Removing the last label skips this loop.
                if (index < menu.labels.size) {
                    val dataStream = viewModel.findDataStream(menu.dataStreamId)
                    for (i in index until menu.labels.size) {
                        val id = themeUtils.getIdAt(i)
                        val startColor = dataStream.widgetMinValue().toInt() + i
                        adapter.setItemColor(id, startColor)
                    }
                }
                false
            }
        }

        adapter.setOnListItemMoveListener { from, to ->
            val fromIndex = themeUtils.indexOfId(from)
            val toIndex = themeUtils.indexOfId(to)

            themeUtils.swapIds(from, to)

            // Labels and colors change only when both ids were found in the list.
            if (fromIndex >= 0 && toIndex >= 0) {
                observeWidget<Menu> { menu ->
                    ArrayUtils.swap(menu.labels, fromIndex, toIndex)
                    val dataStream = viewModel.findDataStream(menu.dataStreamId)
                    // The two rows trade colors. With min 1, fromIndex 0 and toIndex 2, row from
                    // gets 3 and row to gets 1.
                    adapter.setItemColor(from, dataStream.widgetMinValue().toInt() + toIndex)
                    adapter.setItemColor(to, dataStream.widgetMinValue().toInt() + fromIndex)
                    false
                }
            }
        }

        // Appends an empty label
        adapter.setOnListItemClickListener(ViewIds3.addLabel) {
            observeWidget<Menu> { menu ->
                menu.labels = ArrayUtils.add(menu.labels, "")
                themeUtils.removeLast()
                true
            }
        }

        adapter.setItemStyleListener(object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(position: Int, value: String, oldText: String?) {
                // The row id is mapped to its label index, and that label is overwritten in place.
                val index = themeUtils.indexOfId(position)
                observeWidget<Menu> { menu ->
                    menu.labels[index] = value
                    widgetAdapter?.setItemSwipeEnabled(menu.labels.size > 2)
                    false
                }
            }
        })

        // These listeners exist only when analytics is supported, matching the analytics rows
        // added in buildMenuItems.
        if (viewModel.constructorSettings.analyticsSupport) {
            adapter.setOnCheckedChangedListener(ViewIds.analyticsEnabled) { id, isChecked ->
                observeWidget<Menu> {
                    // The first toggle creates the analytics object with the checked state; later
                    // toggles only flip enabled.
                    if (it.analytics == null) {
                        it.analytics = WidgetAnalytics.InteractionAnalytics(isChecked)
                    } else {
                        it.analytics?.enabled = isChecked
                    }
                    true
                }
            }

            adapter.setOnItemStyleListener(ViewIds.analyticsTitle, object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(position: Int, value: String, oldText: String?) {
                    observeWidget<Menu> {
                        // The title is ignored until an analytics object exists.
                        it.analytics?.title = value
                        false
                    }
                }
            })
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        // Both entry points cast to Menu, so any other widget type throws ClassCastException.
        return buildMenuItems(widget as Menu)
    }

    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        return buildMenuItems(widget as Menu)
    }

    fun buildMenuItems(widget: Menu): Array<ListItem> {
        val mainItems = super.buildSettingsItems(widget)

        val dataStream = viewModel.findDataStream(widget.dataStreamId)

        // An enum stream supplies fixed rows, so the header is disabled and the labels array is
        // not used for rows.
        val isEnum = dataStream is EnumDataStream
        val headerItems = arrayOf<ListItem>(
            ListItem.HeaderListItem(
                ViewIds.labelsHeader,
                isEnabled = !isEnum,
                titleResId = R.string.enter_button_title
            )
        )

        val neededItems = mainItems + headerItems

        var items: Array<ListItem>

        if (isEnum) {
            // Enum rows are read-only and cannot be swiped away.
            widgetAdapter?.setItemSwipeEnabled(false)
            val enumStream: EnumDataStream = dataStream as EnumDataStream
            // Enum rows get negative ids, e.g. -10002 for index 2. Their index is numbered from
            // widgetMinValue.
            items = neededItems +
                enumStream.mappings
                    .mapIndexed { index, dataStreamValue ->
                        ListItem.IndexedIconListItem(
                            -(10000 + index),
                            isEnabled = false,
                            index = dataStream.widgetMinValue().toInt() + index,
                            icon = dataStreamValue.icon,
                            title = dataStreamValue.value
                        )
                    }
                    .toTypedArray()
        } else {
            // The id list is resized to the label count before getIdAt is called, so each label
            // has an id.
            themeUtils.resize(widget.labels)
            widgetAdapter?.setItemSwipeEnabled(widget.labels.size > 2)
            items = neededItems +
                widget.labels
                    .mapIndexed { index, label ->
                        ListItem.IndexedTextInputListItem(
                            id = themeUtils.getIdAt(index),
                            isEnabled = true,
                            index = dataStream.widgetMinValue().toInt() + index,
                            hintResId = R.string.label_hint,
                            label = getString(R.string.label_number, index + 1),
                            value = label,
                        )
                    }
                    .toTypedArray()
        }

        // Adding is allowed with no stream, or with a non-enum stream while the label count is at
        // most widgetRange. With a range of 3, three labels still enable the button; four disable
        // it.
        items = items +
            ListItem.TextItem(
                ViewIds3.addLabel,
                isEnabled = (dataStream == null)
                    || (dataStream !is EnumDataStream && widget.labels.size <= dataStream.widgetRange),
                startIconResId = R.string.ic_add,
                textResId = R.string.add_item,
            )

        if (viewModel.constructorSettings.analyticsSupport) {
            items = items +
                widget.analytics.interactionAnalyticsItems(
                    R.string.gestures,
                    R.string.uses,
                    R.string.touches
                )
        }

        return items
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The ids are cleared so the next view rebuilds them through resize, and detaching the
        // helper drops its hold on the old RecyclerView.
        themeUtils.clear()
        itemTouchHelper?.attachToRecyclerView(null)
        itemTouchHelper = null
    }
}
