/*
 * Provides a settings screen for an Icon widget whose data stream is INT or ENUM, listing one row
 * per icon after the inherited settings rows. For non-enum streams, themeHelper keeps a stable id
 * for each icon position. Click, swipe-dismiss and drag listeners turn those ids back into
 * positions, then edit the icons array through observeWidget. Picking an icon passes the target
 * slot through the picker dialog's tag, which onIconSelected reads back. buildSettingsItems must
 * run before the listeners, so that themeHelper is sized to the current icons.
 */
package app.fragment

import app.listitem.ListItem
import app.util.ZenbefenListAdapter
import app.widget.settings.OnePinSettingsBase
import app.iconpicker.IconPickerDialogFragment
import app.res.ViewIds
import app.res.ViewIds as ConstructorResources
import app.res.widgetMinValue
import app.resources5.ResourceIds
import app.permission2.hideFragmentSystemBars
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.datastream.EnumDataStream
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.displays.Icon
import cc.zenbefen.theme.utils.StableIdList
import app.touch.ItemTouchCallback
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.ItemTouchHelper
import org.apache.commons.lang3.ArrayUtils

class IconListFragment : OnePinSettingsBase(arrayOf(DataType.INT, DataType.ENUM)),
    IconPickerDialogFragment.OnIconSelectionListener {
    private val themeHelper by lazy { StableIdList() }
    private var itemTouchHelper: ItemTouchHelper? = null
    private val widget: Icon? get() = getWidget() as Icon?

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)

        adapter.setHasStableIds(true)
        // Only negative ids reach the lookup; non-negative ids are ignored here. Icon rows get
        // their ids from themeHelper, and enum rows use -(n + 10000), such as -10000 for the first
        // mapping.
        adapter.setOnListItemClickListenerFallback { id ->
            if (id >= 0) return@setOnListItemClickListenerFallback

            val index = themeHelper.indexOfId(id)
            if (index < 0) return@setOnListItemClickListenerFallback

            hideFragmentSystemBars()

            // The row index goes into the dialog tag, so onIconSelected replaces this slot.
            IconPickerDialogFragment.newInstance(widget?.icons?.getOrNull(index))
                .show(childFragmentManager, "$index")
        }
        adapter.setOnListItemDismissListener { id ->
            val index = themeHelper.removeId(id)
            observeWidget<Icon> { menu ->
                menu.icons = ArrayUtils.remove(menu.icons, index)
                val dataStream = viewModel.findDataStream(menu.dataStreamId)
                for (i in index until menu.icons.size) {
                    adapter.setItemColor(themeHelper.getIdAt(i), dataStream.widgetMinValue().toInt() + i)
                }
                // The lambda returns false here and in the move path, where the rows are already
                // updated in place, and true in onIconSelected.
                false
            }
        }
        adapter.setOnListItemMoveListener { fromId, targetId ->
            val from = themeHelper.indexOfId(fromId)
            val target = themeHelper.indexOfId(targetId)
            // The ids are swapped before checking the positions, so the id order follows the drag
            // even when a lookup fails.
            themeHelper.swapIds(fromId, targetId)

            if (from >= 0 && target >= 0) {
                observeWidget<Icon> { menu ->
                    ArrayUtils.swap(menu.icons, from, target)
                    val dataStream = viewModel.findDataStream(menu.dataStreamId)
                    // Each row takes the value of the other's old position. With a minimum of 0, a
                    // move from 2 to 0 gives fromId the value 0 and targetId the value 2.
                    adapter.setItemColor(fromId, dataStream.widgetMinValue().toInt() + target)
                    adapter.setItemColor(targetId, dataStream.widgetMinValue().toInt() + from)
                    false
                }
            }
        }
        adapter.setOnListItemClickListener(ViewIds.addItem) {
            val list = widget?.icons ?: return@setOnListItemClickListener
            hideFragmentSystemBars()

            // the tag carries the slot index that onIconSelected receives back
            IconPickerDialogFragment.newInstance().show(childFragmentManager, list.size.toString())
        }
    }

    override fun onIconSelected(symbol: String, parameter: String?) {
        // A missing or non-numeric tag becomes -1 and is ignored.
        val slot = parameter?.toIntOrNull() ?: -1
        if (slot < 0) return

        observeWidget<Icon> {
            // A slot equal to the current size comes from the add row and appends the icon. An
            // empty symbol there adds nothing.
            if (slot == it.icons.size) {
                return@observeWidget if (symbol.isNotEmpty()) {
                    it.icons = ArrayUtils.add(it.icons, symbol)
                    themeHelper.removeLast()
                    true
                } else false
            }

            // Any other slot overwrites the icon already at that position.
            it.icons[slot] = symbol

            true
        }
    }

    override fun onListViewReady(list: RecyclerView) {
        super.onListViewReady(list)
        val callback = ItemTouchCallback(list.adapter as ZenbefenListAdapter, true, true)
        itemTouchHelper = ItemTouchHelper(callback).also {
            it.attachToRecyclerView(list)
        }
    }

    public override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        widget as Icon
        var settingsItems = super.buildSettingsItems(widget)
        val dataStream = viewModel.findDataStream(widget.dataStreamId)

        // Enum streams show one read-only row per mapping, carrying its icon and value. The header
        // is only added when mappings exist.
        val adaptedItems = if (dataStream is EnumDataStream) {

            val mappings = dataStream.mappings
            if (!mappings.isNullOrEmpty()) {
                settingsItems = settingsItems + arrayOf<ListItem>(
                    ListItem.HeaderListItem(ConstructorResources.iconsHeader, subtitleResId = ResourceIds.iconsHint)
                )
            }
            val enumDataStreamItems = Array(mappings.size) {
                ListItem.IndexedIconListItem(
                    id = -(it + 10000),
                    isEnabled = false,
                    index = dataStream.widgetMinValue().toInt() + it,
                    icon = mappings[it].icon,
                    title = mappings[it].value
                )
            }
            settingsItems + enumDataStreamItems
        } else {
            // Matches the stable id list to the icon count before the ids are read below.
            themeHelper.resize(widget.icons)

            val iconListItems = Array(widget.icons.size) {
                ListItem.IndexedIconListItem(
                    id = themeHelper.getIdAt(it),
                    isEnabled = true,
                    index = dataStream.widgetMinValue().toInt() + it,
                    icon = widget.icons[it],
                    endIconResId = ResourceIds.dragHandle
                )
            }

            val withHeader = settingsItems + arrayOf<ListItem>(
                ListItem.HeaderListItem(ConstructorResources.iconsHeader, subtitleResId = ResourceIds.iconsHint)
            )
            val result = withHeader + iconListItems
            result
        }

        // The add row is enabled when there is no data stream, or for a non-enum stream while the
        // icon count is at most widgetRange. With a range of 3, it is enabled at 3 icons and
        // disabled at 4.
        val enabled = dataStream == null ||
            dataStream !is EnumDataStream && widget.icons.size <= dataStream.widgetRange.toInt()
        return adaptedItems + ListItem.TextItem(
            id = ViewIds.addItem,
            isEnabled = enabled,
            textResId = ResourceIds.addText,
            startIconResId = ResourceIds.addIcon
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing the ids and detaching the touch helper lets a rebuilt view start from fresh
        // state.
        themeHelper.clear()
        itemTouchHelper?.attachToRecyclerView(null)
        itemTouchHelper = null
    }
}
