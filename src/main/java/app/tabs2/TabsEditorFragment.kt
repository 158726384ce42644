/*
 * Builds and edits the settings list for a Tabs widget. createItems turns the widget into list
 * rows: a header, one text field per tab, an add or upgrade row, and optional analytics rows. The
 * adapter listeners set in onAdapterReady change the widget through observeWidget. By default tabs
 * are keyed by their own id; in compatibility mode tabs are positional, and themeUtils supplies
 * stable row ids by index. Rows past the item count limit are recorded in hiddenTabIds so that
 * clicks on them open the upgrade flow, and edits are committed on pause.
 */
package app.tabs2

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import cc.zenbefen.model.additional.Feature
import cc.zenbefen.model.additional.WidgetItemCountLimit
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics
import cc.zenbefen.model.core.widget.interfaces.tabs.Tab
import cc.zenbefen.model.core.widget.interfaces.tabs.Tabs
import cc.zenbefen.theme.material.clearInsetsListener
import cc.zenbefen.theme.material.setInsetsListener
import cc.zenbefen.theme.utils.StableIdList
import app.factory.FeatureListener
import app.res3.ViewIds as ListViewIds
import cc.zenbefen.model.core.widget.Widget
import org.apache.commons.lang3.ArrayUtils
import app.listitem.ListItem
import app.res.ViewIds
import app.res.interactionAnalyticsItems
import app.resources5.ResourceIds
import app.touch.ItemTouchCallback
import app.util.ZenbefenListAdapter
import javax.inject.Inject

public class TabsEditorFragment : WidgetEditorFragment<Tabs>() {

    @Inject
    lateinit var widgetItemCountLimit: WidgetItemCountLimit

    /**
     * Maps list positions to row ids in compatibility mode; createItems resizes it to the tab
     * count, and the listeners turn row ids back into indexes.
     */
    private val themeUtils by lazy { StableIdList() }
    private val hiddenTabIds = mutableListOf<Int>() // ids of the tabs past the limit

    private var itemTouchHelper: ItemTouchHelper? = null

    override fun onListViewReady(list: RecyclerView) {
        super.onListViewReady(list)
        // The helper is kept in a field so onDestroyView can detach it from the list.
        itemTouchHelper = ItemTouchHelper(ItemTouchCallback(list.adapter as ZenbefenListAdapter, true, true)).also {
            it.attachToRecyclerView(list)
        }
    }

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)
        adapter.setHasStableIds(true)
        adapter.setOnListItemDismissListener { itemId ->
            observeWidget<Tabs> { it.run {
                if (isCompatibilityMode) {
                    themeUtils.removeId(itemId)
                    // In compatibility mode tabs are positional, so the last tab is dropped, not
                    // the dismissed one, and its themeUtils id is removed to keep ids matched to
                    // indexes. This branch rebuilds the list itself.
                    tabs = tabs.copyOfRange(0, tabs.lastIndex)
                    updateWidget(this)
                    false
                } else {
                    // In default mode the dismissed row id is matched against tab ids, and every
                    // tab with that id is removed.
                    tabs = tabs.filter { it.id != itemId }.toTypedArray()
                    true
                }
            } }
        }
        adapter.setOnListItemMoveListener { from, to ->
            observeWidget<Tabs> { it.run {
                if (isCompatibilityMode) {
                    // moves are not applied in compatibility mode
                    false
                } else {
                    // Both row ids are looked up as tab ids, and if either is missing the move is
                    // refused; otherwise the two tabs swap places, so tabs at indexes 1 and 2
                    // trade positions rather than shifting the rest.
                    val fromIndex = tabs.indexOfFirst { it.id == from }
                    val toIndex = tabs.indexOfFirst { it.id == to }
                    if (fromIndex >= 0 && toIndex >= 0) {
                        ArrayUtils.swap(this.tabs, fromIndex, toIndex)
                        true
                    } else {
                        false
                    }
                }
            } }
        }
        // Clicks not caught by a specific listener land here, and only rows recorded as past the
        // limit react, by requesting the item count feature.
        adapter.setOnListItemClickListenerFallback { itemId ->
            if (hiddenTabIds.contains(itemId)) {
                (activity as? FeatureListener)?.onFeatureChanged(Feature.WIDGET_ITEM_COUNT)
            }
        }
        adapter.setOnListItemClickListener(ListViewIds.addItem) {
            observeWidget<Tabs> { it.run {
                val label = this.tabs
                this.tabs = if (isCompatibilityMode) {
                    themeUtils.removeLast()
                    ArrayUtils.add(label, Tab())
                } else {
                    // A new tab gets a fresh id from nextTabId and an empty label; in
                    // compatibility mode the bare Tab() gets its row id from themeUtils when
                    // createItems next resizes it.
                    ArrayUtils.add(label, Tab(nextTabId(), ""))
                }
                true
            } }
        }
        adapter.setOnListItemClickListener(ViewIds.upgradeItem) {
            (activity as? FeatureListener)?.onFeatureChanged(Feature.WIDGET_ITEM_COUNT)
        }
        adapter.setItemStyleListener(object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(itemId: Int, text: String, key: String?) {
                observeWidget<Tabs> { it.run {
                    // Label edits change the tab in place and return false, unlike the structural
                    // changes above, which return true.
                    if (!isCompatibilityMode) {
                        val tab = tabs.firstOrNull { tab -> tab.id == itemId }
                        tab?.label = text
                    } else {
                        // Here itemId is a themeUtils id; its index finds the tab, and getOrNull
                        // gives null for an unknown id (-1), so the edit is skipped.
                        val tab = tabs.getOrNull(themeUtils.indexOfId(itemId))
                        tab?.label = text
                    }
                    false
                } }
            }
        })
        if (viewModel.constructorSettings.analyticsSupport) {
            adapter.setOnCheckedChangedListener(ViewIds.analyticsSwitch) { _, isChecked ->
                observeWidget<Tabs> { it.run {
                    // The first toggle creates the analytics object with the chosen state; later
                    // toggles only flip enabled.
                    if (analytics == null) {
                        analytics = WidgetAnalytics.InteractionAnalytics(isChecked)
                    } else {
                        analytics?.enabled = isChecked
                    }
                    true
                } }
            }
            adapter.setOnItemStyleListener(ViewIds.analyticsTitle, object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(itemId: Int, text: String, key: String?) {
                    observeWidget<Tabs> { it.run {
                        // If analytics was never created, the title edit is ignored.
                        analytics?.title = text
                        false
                    } }
                }
            })
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        widget as Tabs
        var settings = arrayOf<ListItem>(ListItem.HeaderListItem(ViewIds.tabsHeader, titleResId = ResourceIds.tabsTitle))
        val theTabs = widget.tabs
        val theLimit = getTabLimit()
        // The hidden id list is rebuilt on each call so it matches the current tabs and limit.
        hiddenTabIds.clear()
        // Swiping is enabled only with three or more tabs, so once the items are rebuilt after a
        // swipe, the list cannot be swiped below two tabs.
        val showDelete = theTabs.size > 2
        widgetAdapter?.setItemSwipeEnabled(showDelete)
        settings = if (widget.isCompatibilityMode) {
            val themeUtils = themeUtils
            // Resizing first makes getIdAt valid for every index used below.
            themeUtils.resize(theTabs)
            val items = theTabs.mapIndexed { index, tab ->
                val isEnabled = index < theLimit
                val id = themeUtils.getIdAt(index)
                if (!isEnabled) {
                    hiddenTabIds.add(id)
                }
                val text = tab?.label

                // The shown index and the label number are one-based, so the first tab reads as
                // number 1.
                ListItem.IndexedTextInputListItem(
                    id = id,
                    index = index + 1,
                    value = text,
                    label = getString(ResourceIds.tabNumberFormat, index + 1),
                    isEnabled = isEnabled
                )
            }
            settings + items.toTypedArray()
        } else {
            val items = theTabs.mapIndexed { index, tab ->
                val isEnabled = index < theLimit
                if (!isEnabled) {
                    hiddenTabIds.add(tab.id)
                }
                val id = tab.id
                val text = tab.label

                ListItem.IndexedTextInputListItem(
                    id = id,
                    index = index + 1,
                    value = text,
                    label = getString(ResourceIds.tabNumberFormat, index + 1),
                    isEnabled = isEnabled
                )
            }
            settings + items.toTypedArray()
        }
        // Upgrade replaces Add only for small limits: with a limit of 3 and 3 tabs, showUpgrade is
        // true and Add is hidden; with the default limit of 20, showUpgrade is false and Add shows
        // until there are 20 tabs.
        val showUpgrade = theLimit < 4 && theTabs.size >= theLimit
        settings = settings + ListItem.TextItem(
            id = ListViewIds.addItem,
            isVisible = theTabs.size < 20 && !showUpgrade,
            textResId = ResourceIds.addTab,
        )
        settings = settings + ListItem.UpgradeActionListItem(
            id = ViewIds.upgradeItem,
            isVisible = showUpgrade,
            titleResId = ResourceIds.addTab,
        )
        if (viewModel.constructorSettings.analyticsSupport) {
            settings = settings + widget.analytics.interactionAnalyticsItems(
                ResourceIds.analyticsTitle,
                ResourceIds.analyticsDescription,
                ResourceIds.analyticsHint
            )
        }
        return settings
    }

    private fun getTabLimit(): Int {
        // Falls back to 20 when the limit map has no TABS entry, the same cap that hides the add
        // row.
        return widgetItemCountLimit.limitMap.getOrElse(WidgetType.TABS) { 20 }
    }

    override fun onDestroyView() {
        view?.clearInsetsListener()
        super.onDestroyView()
        // themeUtils ids are dropped with the view, so the next view starts a fresh id mapping.
        themeUtils.clear()
        // Detaching releases the RecyclerView so the helper does not keep the destroyed view.
        itemTouchHelper?.attachToRecyclerView(null)
        itemTouchHelper = null
    }

    override fun onPause() {
        super.onPause()
        // Pending widget edits are committed whenever the fragment pauses.
        viewModel.commitWidgetEdits()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setInsetsListener()
    }
}
