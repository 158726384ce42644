/*
 * Shows a grid picker of sun-relative times: a sunset/sunrise toggle row at the top, then one row
 * per preset offset from whichever array the selected tab picks. Switching the toggle rewrites the
 * row titles in place. Tapping a row copies that preset's type and time into the SunTimeTrigger
 * held by the activity-shared view model, then calls the subclass through onTriggerUpdated. The
 * selected tab is a plain field that outlives the view, and during location setup it is re-derived
 * from the trigger once the view exists. The binding exists only from onCreateView to
 * onDestroyView, which detaches the listeners that reference the fragment.
 */
package app.automation.suntime

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.permission2.GridSpanLayoutListener
import app.automation.state.SetupLocationStates
import app.automation.state.SunTimeItem
import app.binding4.ListAppBarFourthBinding
import app.listitem.ListItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util.SpacingItemDecoration
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.model.core.automation.trigger.SunTimeTrigger
import cc.zenbefen.model.core.automation.trigger.SunsetTriggerType.*
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged

/**
 * Subclasses must implement onTriggerUpdated and may style the app bar through setupAppBar.
 */
abstract class SunTimeBaseFragment : Fragment() {

    /**
     * Scoped to the activity, so the trigger and state written here are the same objects that
     * other fragments of that activity read.
     */
    protected val viewModel by activityViewModels<AutomationViewModel>()

    /**
     * Non-null only between onCreateView and onDestroyView; code that runs outside that window
     * must tolerate null.
     */
    protected var binding: ListAppBarFourthBinding? = null
        private set

    /**
     * 0 selects the sunset presets and 1 the sunrise presets, matching the toggle's option ids.
     * onDestroyView leaves it alone, so a recreated view reopens on the last tab.
     */
    private var selectedTab = 0

    /**
     * Created once and reused by every view this fragment inflates.
     */
    private val spanSizeLookup by lazy {
        SunTimeSpanSizeLookup()
    }

    private inner class SunTimeSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // the toggle header at position 0 takes the whole row
            return if (position == 0) {
                (binding?.recyclerView?.layoutManager as GridLayoutManager?)?.spanCount ?: 1
            } else {
                1
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val newBinding = ListAppBarFourthBinding.inflate(inflater, container, false)
        binding = newBinding
        newBinding.apply {
            val rootLayout = root
            rootLayout.setAppBarInsetsListenerFlagged(appBar, recyclerView)

            rootLayout.addOnLayoutChangeListener(GridSpanLayoutListener(recyclerView))
            setupAppBar(appBar)

            val adapter = ZenbefenListAdapter()

            var items = arrayOf<ListItem>()

            // Option ids 0 and 1 are the values stored in selectedTab. The icon order puts sunset
            // first to match.
            items += ListItem.ToggleListItem(
                0,
                iconIds = intArrayOf(ResourceIds.sunset, ResourceIds.sunrise),
                ids = intArrayOf(0, 1),
                selectedId = selectedTab,
            )

            // Row ids are pos + 1, so they equal adapter positions behind the toggle at 0. The
            // click handler depends on this.
            for ((pos, triggers) in (if (selectedTab == 0) getSunsetTriggers() else getSunriseTriggers()).withIndex()) {
                items +=
                    ListItem.TitleSubtitleListItem(pos + 1, title = triggers.formatTime(recyclerView.resources))
            }

            adapter.updateItems(items)
            // The toggle's value is its selected option id. Choosing 1 retitles row 12 from the
            // AT_SUNSET preset to the AT_SUNRISE preset without adding or removing rows.
            adapter.setOnListItemToggleChangedListener2(0) { value ->
                selectedTab = value
                val triggersList = if (value == 0) getSunsetTriggers() else getSunriseTriggers()
                for ((pos, triggers) in triggersList.withIndex()) {
                    adapter.setItemTitle(pos + 1, triggers.formatTime(recyclerView.resources))
                }
            }
            // Adapter position 12 gives idx 11, the AT_SUNSET or AT_SUNRISE preset. Position 0
            // gives -1 and is ignored.
            adapter.setOnListItemClickListenerFallback { position ->
                val idx = position - 1
                if (idx >= 0) {
                    // we need - 1 to exclude counting 0-position holding switch tabs
                    val pos = idx
                    val newTrigger = if (selectedTab == 0) {
                        getSunsetTriggers()[pos]
                    } else {
                        getSunriseTriggers()[pos]
                    }

                    // The trigger is changed in place and then pushed back. If it is null or not a
                    // SunTimeTrigger, nothing is written, but onTriggerUpdated still runs.
                    viewModel.trigger.value?.let {
                        if (it is SunTimeTrigger) {
                            it.type = newTrigger.type
                            it.time = newTrigger.time
                            viewModel.updateTrigger(it)
                        }
                    }
                    onTriggerUpdated()
                }
            }
            recyclerView.adapter = adapter

            (recyclerView.layoutManager as GridLayoutManager).spanSizeLookup =
                spanSizeLookup

            recyclerView.addItemDecoration(SpacingItemDecoration())
        }
        return binding?.root
    }

    /**
     * The cleared app-bar listener may be one set by a subclass. The lookup is an inner class
     * holding this fragment, so both are detached before the binding is dropped.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.also {
            it.appBar.setNavigationOnClickListener(null)
            (it.recyclerView.layoutManager as GridLayoutManager).spanSizeLookup = null
        }
        binding = null
    }

    /**
     * Runs after every tap on a preset row, after the view model update.
     */
    protected abstract fun onTriggerUpdated()

    /**
     * Called during onCreateView, before the list adapter is attached.
     */
    protected open fun setupAppBar(appBarLayout: CollapsingSimpleAppBarLayout) {

    }

    /**
     * Derives the tab from the current trigger type. The toggle icon and the row titles are
     * updated to match it.
     */
    private fun syncSelectedTab() {
        (viewModel.trigger.value as? SunTimeTrigger)?.let { trigger ->
            selectedTab = if (trigger.type.isSunrise) 1 else 0
            // With no binding the adapter is null, so only selectedTab changes.
            val adapter = binding?.recyclerView?.adapter as ZenbefenListAdapter?
            (adapter?.items?.firstOrNull { it.id == 0 } as? ListItem.ToggleListItem)?.let {
                it.selectedId = selectedTab
                // Assumes the toggle sits at adapter position 0, as onCreateView puts it.
                adapter.notifyItemChanged(0)
            }
            val triggersList = if (selectedTab == 0) getSunsetTriggers() else getSunriseTriggers()
            for ((pos, item) in triggersList.withIndex()) {
                adapter?.setItemTitle(pos + 1, item.formatTime(resources))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Makes the insets listener installed in onCreateView receive the current insets.
        ViewCompat.requestApplyInsets(view)
        // Outside location-setup states, the tab kept in selectedTab is used unchanged.
        if (viewModel.state.value is SetupLocationStates) {
            syncSelectedTab()
        }
    }

    companion object {
        /**
         * Returns the shared array itself, so writing to an element changes it for every caller.
         */
        fun getSunriseTriggers() = sunriseTriggers

        fun getSunsetTriggers() = sunsetTriggers

        /**
         * Ordered from 4 hours before to 4 hours after, with AT_SUNSET at index 11, so 90 minutes
         * sits between 2 hours and 1 hour. Both arrays must keep the same length and order,
         * because the toggle only rewrites the titles of existing rows.
         */
        private val sunsetTriggers = arrayOf(
            SunTimeItem(HOURS_BEFORE_SUNSET, 4),
            SunTimeItem(HOURS_BEFORE_SUNSET, 3),
            SunTimeItem(HOURS_BEFORE_SUNSET, 2),
            SunTimeItem(MINUTES_BEFORE_SUNSET, 90),
            SunTimeItem(HOURS_BEFORE_SUNSET, 1),
            SunTimeItem(MINUTES_BEFORE_SUNSET, 45),
            SunTimeItem(MINUTES_BEFORE_SUNSET, 30),
            SunTimeItem(MINUTES_BEFORE_SUNSET, 15),
            SunTimeItem(MINUTES_BEFORE_SUNSET, 10),
            SunTimeItem(MINUTES_BEFORE_SUNSET, 5),
            SunTimeItem(MINUTES_BEFORE_SUNSET, 1),
            SunTimeItem(AT_SUNSET, 0),
            SunTimeItem(MINUTES_AFTER_SUNSET, 1),
            SunTimeItem(MINUTES_AFTER_SUNSET, 5),
            SunTimeItem(MINUTES_AFTER_SUNSET, 10),
            SunTimeItem(MINUTES_AFTER_SUNSET, 15),
            SunTimeItem(MINUTES_AFTER_SUNSET, 45),
            SunTimeItem(HOURS_AFTER_SUNSET, 1),
            SunTimeItem(MINUTES_AFTER_SUNSET, 90),
            SunTimeItem(HOURS_AFTER_SUNSET, 2),
            SunTimeItem(HOURS_AFTER_SUNSET, 3),
            SunTimeItem(HOURS_AFTER_SUNSET, 4)
        )

        /**
         * Mirrors the sunset array index for index, with AT_SUNRISE at 11, so a row means the same
         * offset on either tab.
         */
        private val sunriseTriggers = arrayOf(
            SunTimeItem(HOURS_BEFORE_SUNRISE, 4),
            SunTimeItem(HOURS_BEFORE_SUNRISE, 3),
            SunTimeItem(HOURS_BEFORE_SUNRISE, 2),
            SunTimeItem(MINUTES_BEFORE_SUNRISE, 90),
            SunTimeItem(HOURS_BEFORE_SUNRISE, 1),
            SunTimeItem(MINUTES_BEFORE_SUNRISE, 45),
            SunTimeItem(MINUTES_BEFORE_SUNRISE, 30),
            SunTimeItem(MINUTES_BEFORE_SUNRISE, 15),
            SunTimeItem(MINUTES_BEFORE_SUNRISE, 10),
            SunTimeItem(MINUTES_BEFORE_SUNRISE, 5),
            SunTimeItem(MINUTES_BEFORE_SUNRISE, 1),
            SunTimeItem(AT_SUNRISE, 0),
            SunTimeItem(MINUTES_AFTER_SUNRISE, 1),
            SunTimeItem(MINUTES_AFTER_SUNRISE, 5),
            SunTimeItem(MINUTES_AFTER_SUNRISE, 10),
            SunTimeItem(MINUTES_AFTER_SUNRISE, 15),
            SunTimeItem(MINUTES_AFTER_SUNRISE, 45),
            SunTimeItem(HOURS_AFTER_SUNRISE, 1),
            SunTimeItem(MINUTES_AFTER_SUNRISE, 90),
            SunTimeItem(HOURS_AFTER_SUNRISE, 2),
            SunTimeItem(HOURS_AFTER_SUNRISE, 3),
            SunTimeItem(HOURS_AFTER_SUNRISE, 4)
        )
    }


}
