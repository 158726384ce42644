/*
 * Builds and handles the settings list for a SuperGraph widget, which holds data stream rows, an
 * add row or an upgrade row, two period toggle groups and option switches. buildListItems turns
 * the widget into ListItem rows, taking each stream's row id from a StableIdList. The listeners
 * set in onAdapterReady map clicked, dismissed or moved ids back to stream indexes and change the
 * widget through updateWidget. Period toggles carry the negated ordinal of their GraphPeriod as
 * id. onListViewReady attaches a drag and swipe helper, and onDestroyView detaches it and clears
 * the id list.
 */
package app.graph

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.ColorPickerDialogFragment
import app.factory.FeatureListener
import app.listitem.ListItem
import app.res.ViewIds as ListViewIds
import app.touch.ItemTouchCallback
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.resources5.ResourceIds
import app.util2.NumberParser
import cc.zenbefen.constructor.activity.WidgetEditActivity
import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.additional.WidgetItemCountLimit
import cc.zenbefen.model.core.enums.GraphPeriod
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.displays.supergraph.GraphDataStream
import cc.zenbefen.model.core.widget.displays.supergraph.SuperGraph
import app.util.ZenbefenListAdapter
import cc.zenbefen.theme.utils.StableIdList
import java.util.Collections

class SuperGraphSettingsFragment2 : GraphListFragment<SuperGraph>(), ColorPickerDialogFragment.OnColorSelectionListener {

    /**
     * Created in onListViewReady and detached and dropped in onDestroyView, so it does not stay
     * attached to a destroyed RecyclerView.
     */
    private var itemTouchHelper: ItemTouchHelper? = null
    /**
     * Keeps one list id per stream in dataStreams order. buildListItems sizes it, and the click,
     * dismiss and move listeners use it to turn a row id back into a stream index.
     */
    private val themeUtils by lazy { StableIdList() }

    private class StreamItemFactory() {
        fun createItem(dataStream: GraphDataStream, id: Int): ListItem {
            return buildItem(dataStream, id)
        }

        private fun buildItem(dataStream: GraphDataStream, id: Int): ListItem {
            // A null or empty title gives subtitle mode 13 with the no-title resource. Any other
            // title gives mode 10 with the title text and no resource (-1).
            return ListItem.TitleSubtitleColorListItem(
                id = id,
                subtitleMode = if (dataStream.title.isNullOrEmpty()) 13 else 10,
                subtitle = dataStream.title?.ifEmpty { null },
                subtitleResId = if (dataStream.title.isNullOrEmpty()) {
                    ResourceIds.streamNoTitle
                } else {
                    -1
                },
                startIconResId = dataStream.graphType.iconTextResId,
                titleResId = ResourceIds.streamItemText,
                color = dataStream.color,
                // The color swatch of a stream item gets its own id, shifted by -10000
                colorId = id - 10000
            )
        }
    }

    private var initialized = false

    private val factory = StreamItemFactory()
    /**
     * Nothing happens unless the host is a WidgetEditActivity. The stream index, as a string,
     * becomes the fragment tag.
     */
    private fun showStreamSettings(index: Int) {
        val activity = activity
        if (activity is WidgetEditActivity) {
            val fragment = GraphStreamFragment.newInstance(index)
            activity.replaceFragment(fragment, index.toString())
        }
    }

    /**
     * The stream index is passed as the dialog tag, and onColorSelected parses it back to find the
     * stream to recolor. An index with no stream hands a null color to the picker.
     */
    private fun showColorPicker(index: Int) {
        hideFragmentSystemBars()
        val color = widget?.dataStreams?.getOrNull(index)?.color
        val fragment = ColorPickerDialogFragment.newInstance(color)
        fragment.show(childFragmentManager, index.toString())
    }

    fun isInitialized() = initialized

    override fun onListViewReady(list: RecyclerView) {
        super.onListViewReady(list)
        // The list adapter must be a ZenbefenListAdapter, otherwise this cast throws.
        val helperCallback = ItemTouchCallback(list.adapter as ZenbefenListAdapter, true, true)
        itemTouchHelper = ItemTouchHelper(helperCallback)
        itemTouchHelper!!.attachToRecyclerView(list)
    }

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)
        adapter.setHasStableIds(true)
        // Ids of zero or above are not handled here. Only negative ids are treated as stream rows
        // or their swatches.
        adapter.setOnListItemClickListenerFallback { id ->
            if (id >= 0) {
                return@setOnListItemClickListenerFallback
            }
            // Ids below -10000 belong to the color swatch of a stream item
            if (id < -10000) {
                // Example: a stream row with id -3 has swatch id -10003, which is below -10000, so
                // adding 10000 gives -3 and indexOfId returns that stream's index.
                showColorPicker(themeUtils.indexOfId(id + 10000))
            } else {
                showStreamSettings(themeUtils.indexOfId(id))
            }
        }
        adapter.setOnListItemDismissListener { id ->
            val index = themeUtils.removeId(id)
            // Each updateWidget block returns a Boolean. In this class it is true after a stream
            // is added, a color is set or periods are trimmed, and false otherwise.
            updateWidget {
                dataStreams.removeAt(index)
                false
            }
        }
        adapter.setOnListItemMoveListener { from, to ->
            val fromIndex = themeUtils.indexOfId(from)
            val toIndex = themeUtils.indexOfId(to)
            themeUtils.swapIds(from, to)
            if (fromIndex < 0 || toIndex < 0) {
                return@setOnListItemMoveListener
            }
            updateWidget {
                Collections.swap(dataStreams, fromIndex, toIndex)
                false
            }
        }
        adapter.setOnListItemClickListener(ListViewIds.addDataStream) {
            themeUtils.removeLast()
            updateWidget {
                dataStreams.add(createDataStream(-1))
                true
            }
            // After the add, lastIndex points at the new stream, so its settings open right away.
            widget?.dataStreams?.let {
                showStreamSettings(it.lastIndex)
            }
        }
        adapter.setOnCheckedChangedListenerFallback { id, isChecked ->
            if (id > 0) return@setOnCheckedChangedListenerFallback

            // Period toggles use the negated ordinal of the period as id
            val period = allPeriods[-id]

            // Checking a period removes its single counterpart when counterpartCount is below 2,
            // or else all of its counterparts. The period is then added, the list is sorted by
            // ordinal, and only 7 are kept. Example: with 7 selected and an 8th added, the new
            // period is dropped again if it sorts last; otherwise the lowest-ordinal period is
            // dropped.
            if (isChecked) {
                updateWidget {
                    var hasChanges = false
                    var finalPeriods = selectedPeriods.toList()
                    if (period.counterpartCount < 2) {
                        val counterpart = period.counterpart
                        if (counterpart != null) {
                            finalPeriods = finalPeriods - counterpart
                            hasChanges = true
                        }
                    } else {
                        period.counterparts?.let {
                            finalPeriods = finalPeriods - it
                            hasChanges = true
                        }
                    }
                    finalPeriods = finalPeriods + period
                    if (finalPeriods.size > 1) {
                        finalPeriods = finalPeriods.sortedBy { it.ordinal }
                    }

                    if (finalPeriods.size > 7) {
                        finalPeriods = if (finalPeriods.last() == period) {
                            finalPeriods.subList(0, finalPeriods.lastIndex)
                        } else {
                            finalPeriods.drop(1)
                        }
                        hasChanges = true
                    }
                    selectedPeriods = finalPeriods.toTypedArray()
                    hasChanges
                }
            } else {
                updateWidget {
                    // With fewer than two periods selected, unchecking leaves selectedPeriods
                    // unchanged, so the last selected period stays.
                    if (selectedPeriods.size >= 2) {
                        selectedPeriods = (selectedPeriods.toList() - period).toTypedArray()
                    }
                    false
                }
            }
        }
        adapter.setOnCheckedChangedListener(ViewIds.MAIN_SWITCH_FULLSCREEN) { id, isChecked ->
            updateWidget {
                isAllowFullScreen = isChecked
                false
            }
        }
        adapter.setOnCheckedChangedListener(ViewIds.SWITCH_OVERRIDE_Y_AXIS) { id, isChecked ->
            updateWidget {
                isOverrideYAxis = isChecked
                false
            }
        }

        adapter.setOnListItemClickListener(ViewIds.upgradeAction) { id ->
            val activity = activity as? FeatureListener ?: return@setOnListItemClickListener
            activity.onFeatureChanged(Feature.WIDGET_ITEM_COUNT)
        }
    }

    /**
     * Must be assigned before buildListItems runs, otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var widgetItemCountLimit: WidgetItemCountLimit

    override fun buildListItems(widget: SuperGraph): Array<ListItem> {
        val list = mutableListOf<ListItem>(
            ListItem.HeaderListItem(
                id = ViewIds.dataStreamsHeader,
                titleResId = ResourceIds.dataStreamsTitle
            )
        )
        // Resizing first ensures getIdAt has an id for every stream index used by the mapping
        // below.
        themeUtils.resize(widget.dataStreams)
        val streamsList = widget.dataStreams.mapIndexed { index, stream ->
            factory.createItem(stream, themeUtils.getIdAt(index))
        }
        val widgetInfoLimit = widgetItemCountLimit
        // A missing ENHANCED_GRAPH entry means a limit of 4. maxReached can only be true for a
        // limit below 4. Example: a limit of 2 with 2 streams hides the add row and shows the
        // upgrade row. A limit of 4 never counts as reached; in that case the add row hides at 4
        // streams.
        val maxLimit = widgetInfoLimit.limitMap[WidgetType.ENHANCED_GRAPH] ?: 4
        val maxReached = maxLimit < 4 && widget.dataStreams.size >= maxLimit
        list.addAll(streamsList)
        list.add(
            ListItem.TextItem(
                id = ListViewIds.addDataStream,
                isVisible = widget.dataStreams.size < 4 && !maxReached,
                textMode = 12,
                textResId = ResourceIds.addStreamHint,
                startIconResId = ResourceIds.addStreamIcon,
            )
        )
        list.add(
            ListItem.UpgradeActionListItem(
                id = ViewIds.upgradeAction,
                isVisible = maxReached,
                titleMode = 12,
                titleResId = ResourceIds.addStreamHint,
                startIconResId = ResourceIds.addStreamIcon,
            )
        )

        // Excluded periods are left out of the offered toggles. The selected lists below come
        // straight from the widget and are not filtered this way.
        val paidPeriods = viewModel.constructorSettings.excludedGraphPeriods
        val filteredPeriods = if (paidPeriods.isEmpty()) {
            supportedPeriods.toList()
        } else {
            supportedPeriods.filter {
                it !in paidPeriods
            }
        }

        val lowResolutionPeriods = filteredPeriods.filter {
            !it.isHighResolution
        }
        val highResolutionPeriods = filteredPeriods.filter {
            it.isHighResolution
        }
        val selectedPeriods = widget.selectedPeriods
        val selectedLowResolutionPeriods = selectedPeriods.filter {
            !it.isHighResolution
        }
        val selectedHighResolutionPeriods = selectedPeriods.filter {
            it.isHighResolution
        }

        list.add(
            ListItem.HeaderListItem(
                id = ViewIds.periodsHeader,
                titleResId = ResourceIds.periodsTitle
            )
        )
        // Example: a period with ordinal 5 gets toggle id -5, and the checked fallback maps it
        // back through allPeriods[5].
        list.add(
            ListItem.FlexMultiToggleListItem(
                id = ViewIds.periodsToggle,
                labelResId = ResourceIds.periodsHint,
                titleResIds = lowResolutionPeriods.map {
                    it.labelResId
                }.toIntArray(),
                ids = lowResolutionPeriods.map {
                    -it.ordinal
                }.toIntArray(),
                selected = selectedLowResolutionPeriods.map {
                    -it.ordinal
                }.toIntArray(),
            )
        )
        list.add(
            ListItem.FlexMultiToggleListItem(
                id = ViewIds.highResolutionPeriodsToggle,
                labelResId = ResourceIds.highResolutionPeriodsHint,
                titleResIds = highResolutionPeriods.map {
                    it.labelResId
                }.toIntArray(),
                ids = highResolutionPeriods.map {
                    -it.ordinal
                }.toIntArray(),
                selected = selectedHighResolutionPeriods.map {
                    -it.ordinal
                }.toIntArray(),
            )
        )
        list.add(
            ListItem.HeaderListItem(
                id = ViewIds.optionsHeader,
                titleResId = ResourceIds.optionsTitle,
            )
        )
        list.add(
            ListItem.TitleSwitchListItem(
                id = ViewIds.MAIN_SWITCH_FULLSCREEN,
                titleResId = ResourceIds.fullscreenText,
                isChecked = widget.isAllowFullScreen
            )
        )
        val isOverrideYAxis = widget.isOverrideYAxis
        // The y-axis override switch is shown only when there is more than one stream.
        val theme = widget.dataStreams.size > 1
        list.add(
            ListItem.TitleSwitchListItem(
                id = ViewIds.SWITCH_OVERRIDE_Y_AXIS,
                titleResId = ResourceIds.overrideYAxisText,
                isVisible = theme,
                isChecked = isOverrideYAxis
            )
        )
        return list.toTypedArray()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the id list here means the next buildListItems resizes it from scratch for the
        // new view.
        themeUtils.clear()
        itemTouchHelper?.attachToRecyclerView(null)
        itemTouchHelper = null
    }

    override fun onColorSelected(dialogId: String?, color: Int) {
        // A null or non-numeric tag parses to -1 and is ignored. Any other value is the stream
        // index set by showColorPicker.
        val index = NumberParser.parseInt(dialogId, -1)
        if (index < 0) return

        updateWidget {
            dataStreams[index].color = color
            true
        }
    }

    companion object {
        private val supportedPeriods = SuperGraph.SUPPORTED_PERIODS
        /**
         * Indexed by ordinal, matching GraphPeriod.entries order, so allPeriods[-id] resolves a
         * toggle id to its period.
         */
        private val allPeriods = GraphPeriod.entries.toTypedArray()
    }
}
