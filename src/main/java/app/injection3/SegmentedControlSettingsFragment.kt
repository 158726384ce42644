/*
 * Builds and edits the settings list for a segmented control widget bound to an INT or ENUM data
 * stream. buildItems turns the widget's labels, or an enum stream's mappings, into indexed rows.
 * The listeners registered in onAdapterReady write edits back through observeWidget: the icons
 * switch, renaming, swipe removal, dragging, adding labels and picking icons. A StableIdList maps
 * each editable label row id to its index in the labels and icons arrays, so it has to move in
 * step with those arrays. Row colors carry the value min + position, so moves and removals repaint
 * the rows whose position changed.
 */
package app.injection3

import app.iconpicker.IconPickerDialogFragment
import app.iconpicker.IconPickerDialogFragment.OnIconSelectionListener
import app.listitem.ListItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.interactionAnalyticsItems
import app.res.widgetMinValue
import app.res3.ViewIds as ListViewIds
import app.resources5.ResourceIds
import app.touch.ItemTouchCallback
import app.util.ZenbefenListAdapter
import app.util.ZenbefenListAdapter.ItemTextChangeListener
import app.util2.NumberParser
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.datastream.EnumDataStream
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics
import cc.zenbefen.model.core.widget.interfaces.SegmentedControl
import cc.zenbefen.theme.utils.StableIdList
import org.apache.commons.lang3.ArrayUtils

class SegmentedControlSettingsFragment : DataStreamWidgetFragment(DataType.INT, DataType.ENUM), OnIconSelectionListener {
    /**
     * Holds one id per editable label in label order; every handler turns a row id into an array
     * index through it.
     */
    private val helper: StableIdList by lazy { StableIdList() }

    private var itemTouchHelper: ItemTouchHelper? = null

    /**
     * Enables drag and swipe on the list, using the adapter the list already carries.
     */
    override fun onListViewReady(list: RecyclerView) {
        super.onListViewReady(list)

        itemTouchHelper = ItemTouchHelper(ItemTouchCallback(list.adapter as ZenbefenListAdapter, true, true))
        itemTouchHelper!!.attachToRecyclerView(list)
    }

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)

        adapter.setOnCheckedChangedListener(ViewIds.showIconsSwitch) { id: Int, checked: Boolean ->
            observeWidget { widget: Widget ->
                val widget2: SegmentedControl = widget as SegmentedControl
                widget2.isShowIcons = checked
                // Once icons are shown, the icons array must have one slot per label so icon index
                // i matches label i; a missing or mismatched array is replaced by all-null slots.
                if (checked && (widget2.icons == null || widget2.icons!!.size != widget2.labels.size)) {
                    widget2.icons = arrayOfNulls(widget2.labels.size)
                }
                true
            }
        }

        // Icon picker rows carry the label's helper id minus 100000, so only ids below -100000
        // belong here and adding 100000 back recovers the helper id.
        adapter.setOnListItemClickListenerFallback { id: Int ->
            if (id >= -100000) {
                return@setOnListItemClickListenerFallback
            }
            val pos: Int = helper.indexOfId(id + 100000)
            if (pos < 0) {
                return@setOnListItemClickListenerFallback
            }
            hideFragmentSystemBars()
            val control: SegmentedControl? = getWidget() as SegmentedControl?
            val icon: String? = control?.icons?.let { it.getOrNull(pos) }
            // The dialog is tagged with the label position as text; onIconSelected reads a
            // position back from its extraData as a number.
            IconPickerDialogFragment.newInstance(icon).show(childFragmentManager, pos.toString())
        }
        adapter.setOnListItemDismissListener { id: Int ->
            val pos: Int = helper.removeId(id)
            observeWidget { widget: Widget ->
                val widget2: SegmentedControl = widget as SegmentedControl
                widget2.labels = ArrayUtils.remove(widget2.labels, pos)
                if (widget2.icons != null) {
                    widget2.icons = ArrayUtils.remove(widget2.icons, pos)
                }

                // Removal stays allowed only while more than two labels remain.
                widgetAdapter?.setDismissEnabled(widget2.labels.size > 2)

                // Only labels after the removed one shift down, so only they need new colors. With
                // labels A, B, C, D, min 0 and pos 1, the labels become A, C, D and rows 1 and 2
                // are repainted with 1 and 2.
                if (pos < widget2.labels.size) {
                    //rebuild values
                    val dataStream: DataStream? = viewModel.findDataStream(widget2.dataStreamId)
                    val min: Int = dataStream.widgetMinValue().toInt()
                    for (i in pos until widget2.labels.size) {
                        val curDsId: Int = helper.getIdAt(i)
                        adapter.setItemColor(curDsId, min + i)
                    }
                }
                false
            }
        }

        adapter.setOnListItemMoveListener { from: Int, to: Int ->
            val fromPos: Int = helper.indexOfId(from)
            val toPos: Int = helper.indexOfId(to)
            helper.swapIds(from, to)

            if (fromPos >= 0 && toPos >= 0) {
                observeWidget { widget: Widget ->
                    val widget2: SegmentedControl = widget as SegmentedControl
                    ArrayUtils.swap(widget2.labels, fromPos, toPos)
                    if (widget2.icons != null) {
                        ArrayUtils.swap(widget2.icons, fromPos, toPos)
                    }

                    //need to repaint the moved items
                    val dataStream: DataStream? = viewModel.findDataStream(widget2.dataStreamId)
                    val min: Int = dataStream.widgetMinValue().toInt()
                    // Each moved row takes the value of its new slot. With min 1, fromPos 0 and
                    // toPos 2, row `from` gets 3 and row `to` gets 1.
                    adapter.setItemColor(from, min + toPos)
                    adapter.setItemColor(to, min + fromPos)
                    false
                }
            }
        }

        adapter.setItemStyleListener(object : ItemTextChangeListener {
            override fun onTextChanged(id: Int, value: String, subValue: String?) {
                //rows of other settings have positive view ids
                if (id >= 0) {
                    return
                }
                val index: Int = helper.indexOfId(id)
                observeWidget { widget: Widget ->
                    val widget2: SegmentedControl = widget as SegmentedControl
                    // Writes in place, because renaming doesn't change the array size.
                    widget2.labels[index] = value
                    false
                }
            }
        })

        adapter.setOnListItemClickListener(ListViewIds.addButton) { id: Int ->
            observeWidget { widget: Widget ->
                val widget2: SegmentedControl = widget as SegmentedControl
                // Icons are only extended when the array exists, so it keeps the same length as
                // labels.
                if (widget2.icons != null) {
                    widget2.icons = ArrayUtils.add(widget2.icons, "")
                }
                widget2.labels = ArrayUtils.add(widget2.labels, "")
                helper.removeLast()

                // The new label lifts the count, so removal may become allowed again once there
                // are more than two labels.
                widgetAdapter?.setDismissEnabled(widget2.labels.size > 2)

                true
            }
        }
        if (viewModel.constructorSettings.analyticsSupport) {
            adapter.setOnCheckedChangedListener(ViewIds.analyticsSwitch) { id: Int, checked: Boolean ->
                observeWidget { widget: Widget ->
                    val widgetBase: SegmentedControl = widget as SegmentedControl
                    // Analytics is created on the first toggle and only switched on or off after
                    // that.
                    if (widgetBase.analytics == null) {
                        widgetBase.analytics = WidgetAnalytics.InteractionAnalytics(checked)
                    } else {
                        widgetBase.analytics?.enabled = checked
                    }
                    true
                }
            }
            adapter.setOnItemStyleListener(ViewIds.analyticsTitleInput, object : ItemTextChangeListener {
                override fun onTextChanged(viewId: Int, value: String, extra: String?) {
                    observeWidget { widget: Widget ->
                        val widgetBase: SegmentedControl = widget as SegmentedControl
                        // A title typed before analytics exists is dropped, because the safe call
                        // skips a null analytics.
                        widgetBase.analytics?.title = value
                        false
                    }
                }
            })
        }
    }

    override fun onIconSelected(symbol: String, extraData: String?) {
        // A negative position, such as one parsed from a missing or non-numeric extraData, means
        // no label to update.
        val pos: Int = NumberParser.parseInt(extraData, -1)
        if (pos < 0) {
            return
        }
        observeWidget { widget: Widget ->
            val widget2: SegmentedControl = widget as SegmentedControl
            // The icon is stored only if the icons array already exists; enabling the icons switch
            // creates it.
            if (widget2.icons != null) {
                widget2.icons!![pos] = symbol
            }
            true
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        return buildItems(widget as SegmentedControl)
    }

    override fun buildSettingsItems(settingsWidget: OnePinWidget): Array<ListItem> {
        return buildItems(settingsWidget as SegmentedControl)
    }

    /**
     * Appends to the base settings rows a labels header, the icons switch, one row per label, an
     * add button and, when enabled, analytics rows.
     */
    fun buildItems(item: SegmentedControl): Array<ListItem> {
        var array: Array<ListItem> = super.buildSettingsItems(item)

        val ds: DataStream? = viewModel.findDataStream(item.dataStreamId)
        val minValue: Int = ds.widgetMinValue().toInt()

        array = array +
            ListItem.HeaderListItem(
                id = ViewIds.labelsHeader,
                isEnabled = ds !is EnumDataStream,
                titleResId = ResourceIds.labelsTitle
            )

        array = array +
            ListItem.TitleSwitchListItem(
                id = ViewIds.showIconsSwitch,
                titleResId = ResourceIds.showIconsTitle,
                isChecked = item.isShowIcons
            )

        val labelItems: Array<ListItem>

        // Enum mappings become read-only rows with ids -1, -2 and so on, and removal is turned
        // off.
        if (ds is EnumDataStream) {
            val filledLabels: List<ListItem.IndexedIconTextInputListItem> =
                ds.mappings.mapIndexed { index, mapping ->
                    ListItem.IndexedIconTextInputListItem(
                        id = -(index + 1),
                        isEnabled = false,
                        index = minValue + index,
                        icon = mapping.icon,
                        iconPickerClickId = 0,
                        value = mapping.value
                    )
                }

            labelItems = array + filledLabels.toTypedArray()
            widgetAdapter?.setDismissEnabled(false)
        } else {
            // Brings the helper's ids into line with the current labels before rows take their ids
            // from it.
            helper.resize(item.labels)

            val icons: Array<String?>? = item.icons
            val labels: Array<String> = item.labels

            widgetAdapter?.setDismissEnabled(labels.size > 2)

            val filledLabels: List<ListItem.IndexedIconTextInputListItem> = labels.mapIndexed { index, label ->
                ListItem.IndexedIconTextInputListItem(
                    id = helper.getIdAt(index),
                    isEnabled = true,
                    index = minValue + index,
                    icon = icons?.let { it.getOrNull(index) },
                    iconPickerClickId = helper.getIdAt(index) - 100000,
                    hintResId = ResourceIds.labelHint,
                    hint = getString(ResourceIds.labelHintFormat, " "),
                    value = label
                )
            }

            labelItems = array + filledLabels.toTypedArray()
        }
        array = labelItems +
            ListItem.TextItem(
                id = ListViewIds.addButton,
                isVisible = if (ds == null) {
                    item.labels.size < 5
                } else {
                    if (ds is EnumDataStream) {
                        false
                    } else {
                        if (ds.getWidgetRange() < 5) {
                            item.labels.size <= ds.getWidgetRange().toInt()
                        } else {
                            item.labels.size < 5
                        }
                    }
                },
                textResId = ResourceIds.addText,
                startIconResId = ResourceIds.addIcon
            )

        if (viewModel.constructorSettings.analyticsSupport) {
            array =
                array + item.analytics.interactionAnalyticsItems(
                    ResourceIds.interactionAnalyticsTitle,
                    ResourceIds.interactionAnalyticsLabel, ResourceIds.interactionAnalyticsHint
                )
        }

        return array
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the ids so the next view starts from a fresh mapping.
        helper.clear()
        if (itemTouchHelper != null) {
            // Detaching stops the touch helper from holding the destroyed list.
            itemTouchHelper!!.attachToRecyclerView(null)
        }
        itemTouchHelper = null
    }
}
