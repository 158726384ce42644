/*
 * Settings screen for the icon list of an IconSegmentedControl. It shows read-only rows from an
 * enum stream's mappings, or editable rows from the widget's own icons. iconHelper ties each row
 * id to an icon position. The click, swipe-dismiss, drag-move and add handlers edit widget.icons
 * through observeWidget and keep iconHelper and the row colours in step. onDestroyView clears both
 * helpers.
 */
package app.hilt.widget2

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.iconpicker.IconPickerDialogFragment
import app.listitem.ListItem
import app.listitem.ListItem.HeaderListItem
import app.listitem.ListItem.IndexedIconListItem
import app.listitem.ListItem.TextItem
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.widgetMinValue
import app.resources5.ResourceIds
import app.touch.ItemTouchCallback
import app.util.ZenbefenListAdapter
import app.widget.settings.OnePinSettingsBase
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.datastream.EnumDataStream
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.interfaces.IconSegmentedControl
import cc.zenbefen.theme.utils.StableIdList
import org.apache.commons.lang3.ArrayUtils

class IconListSettings : OnePinSettingsBase(arrayOf(DataType.INT, DataType.ENUM)),
	IconPickerDialogFragment.OnIconSelectionListener {

	/**
	 * Created in onListViewReady and detached and nulled in onDestroyView.
	 */
	@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
	private var touchHelper : ItemTouchHelper? = null

	/**
	 * Maps adapter row ids to icon positions; it is resized when rows are built, trimmed on
	 * dismiss and swapped on move.
	 */
	private val iconHelper : StableIdList by lazy {
		StableIdList()
	}

	override fun onListViewReady(list: RecyclerView) {
		super.onListViewReady(list)
		val adapter = list.adapter as ZenbefenListAdapter
		val touchCallback = ItemTouchCallback(adapter, true, true)
		touchHelper = ItemTouchHelper(touchCallback)
		touchHelper!!.attachToRecyclerView(list)
	}

	override fun onAdapterReady(adapter: ZenbefenListAdapter) {
		super.onAdapterReady(adapter)

		adapter.setOnListItemClickListenerFallback {
			// Only negative ids are handled. Any id that iconHelper does not know gives an index
			// below zero and is skipped.
			if (it >= 0) return@setOnListItemClickListenerFallback
			val itemIndex = iconHelper.indexOfId(it)
			if (itemIndex < 0) return@setOnListItemClickListenerFallback
			hideFragmentSystemBars()
			// The icon position travels as the dialog tag, and onIconSelected parses it back.
			IconPickerDialogFragment.newInstance((getWidget() as IconSegmentedControl?)?.icons?.getOrNull(itemIndex))
				.show(childFragmentManager, itemIndex.toString())
		}

		adapter.setOnListItemDismissListener { target ->
			val index = iconHelper.removeId(target)
			observeWidget<IconSegmentedControl> { menu ->
				menu.icons = ArrayUtils.remove(menu.icons, index)
				// swiping stays on only while more than two icons remain
				widgetAdapter?.setItemSwipeEnabled(menu.icons.size > 2)
				// Removing an icon shifts every later icon down one place, so those rows are
				// recoloured by their new position. For example, with a minimum of 0 and icon 1 of
				// 4 removed, the remaining rows at 1 and 2 get colours 1 and 2.
				if (index < menu.icons.size) {
					val dataStream = viewModel.findDataStream(menu.dataStreamId)
					for (i in index until menu.icons.size) {
						adapter.setItemColor(iconHelper.getIdAt(i), dataStream.widgetMinValue().toInt() + i)
					}
				}
				false
			}
		}

		adapter.setOnListItemMoveListener { target, destination ->
			val sourceIndex = iconHelper.indexOfId(target)
			val destinationIndex = iconHelper.indexOfId(destination)
			iconHelper.swapIds(target, destination)
			if (sourceIndex >= 0 && destinationIndex >= 0) {
				observeWidget<IconSegmentedControl> { menu ->
					ArrayUtils.swap(menu.icons, sourceIndex, destinationIndex)
					val dataStream = viewModel.findDataStream(menu.dataStreamId)
					// Each row gets the colour of the slot it now holds: target takes
					// min+destinationIndex, and destination takes min+sourceIndex.
					adapter.setItemColor(target, dataStream.widgetMinValue().toInt() + destinationIndex)
					adapter.setItemColor(destination,
						dataStream.widgetMinValue().toInt() + sourceIndex)
					false
				}
			}
		}

		adapter.setOnListItemClickListener(app.res3.ViewIds.addIcon) {
			observeWidget<IconSegmentedControl> { menu ->
				menu.icons = ArrayUtils.add(menu.icons.orEmpty(), "")
				iconHelper.removeLast()
				// swiping stays on only while more than two icons remain
				widgetAdapter?.setItemSwipeEnabled(menu.icons.size > 2)
				true
			}
		}
	}

	override fun onIconSelected(icon: String, position: String?) {
		// A missing or non-numeric tag gives -1, which leaves the widget unchanged.
		val indexToSet = position?.toIntOrNull() ?: -1
		if (indexToSet < 0) return
		observeWidget<IconSegmentedControl> {
			//update icon item
			it.icons[indexToSet] = icon
			true
		}
	}

	override fun createItems(widget: Widget) = createIconItems(widget as IconSegmentedControl)

	override fun buildSettingsItems(widget: OnePinWidget) = createIconItems(widget as IconSegmentedControl)

	@Suppress("SpellCheckingInspection")
	fun createIconItems(widget: IconSegmentedControl): Array<ListItem> {
		val settingsItems = super.buildSettingsItems(widget)
		val dataStream = viewModel.findDataStream(widget.dataStreamId)
		// An enum stream switches the list to mapping mode, and the header's second argument then
		// becomes false.
		val indexesMappingMode = dataStream is EnumDataStream
		var items = settingsItems
			.plus(arrayOf<ListItem>(HeaderListItem(
				ViewIds.iconsHeader,
				!indexesMappingMode,
				titleResId = ResourceIds.iconsHeaderTitle)))

		// Mapping rows get ids -(index+10000), so index 0 maps to -10000 and index 2 to -10002.
		// These rows are disabled, and swiping is turned off for them.
		if (indexesMappingMode) {
			//adding mappings as indexed rows when mapping is set
			val mappings = (dataStream as EnumDataStream).mappings
				.mapIndexed { index, mapping ->
					IndexedIconListItem(
						-(index + 10000),
						isEnabled = false,
						index = dataStream.widgetMinValue().toInt() + index,
						icon = mapping.icon,
						title = mapping.value,
					)
				}.toTypedArray()

			items += mappings
			widgetAdapter?.setItemSwipeEnabled(false)
		} else {
			val icons = widget.icons
			if (!icons.isNullOrEmpty()) {
				// Sizes iconHelper to the icon count so that getIdAt(i) has an id for every row.
				iconHelper.resize(icons)
				// swiping stays on only while more than two icons remain
				widgetAdapter?.setItemSwipeEnabled(icons.size > 2)
				val iconRows = icons.mapIndexed { i, icon ->
					IndexedIconListItem(
						id = iconHelper.getIdAt(i),
						index = dataStream.widgetMinValue().toInt() + i,
						icon = icon
					)
				}.toTypedArray()
				items += iconRows
			}
		}
		//the add row is shown only while more icons may be added
		val addRowVisible = when {
			dataStream == null -> (widget.icons?.size ?: 0) < 5
			dataStream is EnumDataStream -> false
			dataStream.widgetRange < 5f -> (widget.icons?.size ?: 0) <= dataStream.widgetRange.toInt()
			else -> (widget.icons?.size ?: 0) < 5
		}
		return items
			.plus(TextItem(
				app.res3.ViewIds.addIcon,
				addRowVisible,
				textResId = ResourceIds.addIconLabel,
				startIconResId = ResourceIds.addIcon))
	}

	override fun onDestroyView() {
		super.onDestroyView()
		iconHelper.clear()
		// Detaching removes the drag handling from the old list, and nulling the field lets the
		// next onListViewReady create a fresh helper.
		touchHelper?.attachToRecyclerView(null)
		touchHelper = null
	}

}
