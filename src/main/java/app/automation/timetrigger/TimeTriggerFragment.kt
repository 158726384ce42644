/*
 * Edits the TimeTrigger held by an activity-scoped AutomationViewModel through a list with four
 * rows: a time, an every-day switch, a weekday multi-toggle and a timezone. Clicking a row opens a
 * MaterialTimePicker or a timezone list dialog. The chosen time comes back through applyTime and
 * the chosen zone through onCountrySelected; each writes to the trigger, refreshes its row and
 * then calls onTriggerUpdated. Row updates go through the adapter held by the binding, which
 * exists only between onCreateView and onDestroyView, so updates made outside that window do
 * nothing. onViewCreated copies the trigger's current state into the rows.
 */
package app.automation.timetrigger

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.binding4.ListAppBarAltBinding
import app.dialogs.CountrySelectionListener
import app.dialogs.ListPickerDialog
import app.listitem.ListItem
import app.permission2.GridSpanLayoutListener
import com.zenbefen.android.R
import app.resources5.WeekdayFormatter
import app.util.ZenbefenListAdapter
import app.util.SpacingItemDecoration
import app.util2.FormatUtils
import app.util2.isNullOrEmptyIntArray
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.model.additional.Time
import cc.zenbefen.model.core.automation.trigger.BaseTimeTrigger
import cc.zenbefen.model.core.automation.trigger.TimeTrigger
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout
import cc.zenbefen.theme.list.startIcon
import cc.zenbefen.theme.material.setupWithAppBar
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import java.time.LocalTime
import org.apache.commons.lang3.ArrayUtils

abstract class TimeTriggerFragment : Fragment(), CountrySelectionListener {

    private var binding: ListAppBarAltBinding? = null

    protected val viewModel: AutomationViewModel by activityViewModels()

    /**
     * Working copy of the selected weekday ids, kept apart from trigger.days so a selection
     * survives while the every-day switch is on.
     */
    private var days: IntArray = BaseTimeTrigger.RUN_ONCE

    /**
     * Reads the view model's current value on each access; a null value gives null, but a non-null
     * value that is not a TimeTrigger makes the cast throw.
     */
    protected val trigger: TimeTrigger?
        get() = viewModel.trigger.value as TimeTrigger?

    protected open fun onTriggerUpdated() {}
    protected open fun onAppBarCreated(appBarLayout: CollapsingSimpleAppBarLayout) {}

    /**
     * The trigger is written before the hook runs, so subclasses see the new time in
     * onTriggerUpdated.
     */
    private fun applyTime(time: LocalTime) {
        trigger?.time = time
        updateTimeRow(time)
        onTriggerUpdated()
    }

    protected fun showTimePicker() {
        // Falls back to the current time when the trigger has none, so at 14:37 the picker opens
        // at hour 14, minute 37.
        val initial = trigger?.time ?: LocalTime.now()
        val picker = MaterialTimePicker.Builder()
            .setTimeFormat(
                if (DateFormat.is24HourFormat(requireContext()))
                    TimeFormat.CLOCK_24H
                else
                    TimeFormat.CLOCK_12H
            )
            .setHour(initial.hour)
            .setMinute(initial.minute)
            .setTitleText(R.string.r_timezone_daily)
            .build()
        picker.addOnPositiveButtonClickListener {
            // Seconds are always set to zero.
            applyTime(LocalTime.of(picker.hour, picker.minute, 0))
        }
        picker.show(childFragmentManager, "time")
    }

    private fun showTimezonePicker() {
        val selected = trigger?.tz
        ListPickerDialog.factory.createTimeZonePicker(selected).show(childFragmentManager, "timezone")
    }

    /**
     * Sets both the toggled values and the title, for loading state from the trigger;
     * updateDaysSummary below sets only the title, for use while the user taps toggles that
     * already show the change.
     */
    private fun updateDaysRow(days: IntArray?) {
        val adapter = binding?.recyclerView?.adapter as ZenbefenListAdapter?
        adapter?.setItemValues(ITEM_DAYS, days)
        // A null or empty array clears the title.
        adapter?.setItemTitle(ITEM_DAYS, if (days.isNullOrEmptyIntArray()) {
            null
        } else {
            WeekdayFormatter.describeDaysUnderlined(days, requireContext(), false)
        })
    }

    private fun updateDaysSummary(days: IntArray?) {
        val adapter = binding?.recyclerView?.adapter as ZenbefenListAdapter?
        adapter?.setItemTitle(ITEM_DAYS, if (days.isNullOrEmptyIntArray()) {
            null
        } else {
            WeekdayFormatter.describeDaysUnderlined(days, requireContext(), false)
        })
    }

    /**
     * The switch and the day toggles are kept opposite: turning every-day on unchecks the days,
     * and turning it off checks them.
     */
    private fun updateAllDaysToggle(checked: Boolean) {
        val adapter = binding?.recyclerView?.adapter as ZenbefenListAdapter?
        adapter?.setItemChecked(ITEM_ALL_DAYS, checked)
        adapter?.setItemCheckedByValue(ITEM_DAYS, !checked)
    }

    private fun updateTimeRow(time: LocalTime) {
        val adapter = binding?.recyclerView?.adapter as ZenbefenListAdapter?
        adapter?.setItemHint(ITEM_TIME, Time.of(time).toString(DateFormat.is24HourFormat(requireContext()), false))
    }

    override fun onCountrySelected(tag: String?, index: Int, timeZoneId: String?) {
        trigger?.tz = timeZoneId
        updateTimezoneRow(timeZoneId)
        onTriggerUpdated()
    }

    private fun updateTimezoneRow(timeZoneId: String?) {
        val adapter = binding?.recyclerView?.adapter as ZenbefenListAdapter?
        adapter?.setItemSubtitle(ITEM_TIMEZONE, if (timeZoneId.isNullOrEmpty()) null else FormatUtils.getTimeZoneName(timeZoneId))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = ListAppBarAltBinding.inflate(inflater, container, false)
        this.binding = binding
        val appBar = binding.appBar
        binding.root.setupWithAppBar(appBar, binding.recyclerView)
        binding.root.addOnLayoutChangeListener(GridSpanLayoutListener(binding.recyclerView))

        appBar.setTitle(R.string.title_pick_time_trigger)
        onAppBarCreated(appBar)

        val recyclerView = binding.recyclerView
        recyclerView.adapter = ZenbefenListAdapter().apply {
            updateItems(presets)
            setOnListItemClickListener(ITEM_TIME) { showTimePicker() }
            setOnListItemClickListener(ITEM_TIMEZONE) { showTimezonePicker() }
            setOnCheckedChangedListener(ITEM_ALL_DAYS) { _, isChecked ->
                updateAllDaysToggle(isChecked)
                if (isChecked) {
                    trigger?.days = BaseTimeTrigger.RUN_ONCE
                } else {
                    // Turning the switch off with nothing remembered selects the whole week in
                    // WeekdayFormatter order.
                    if (days.isEmpty()) {
                        days = WeekdayFormatter.getWeekOrder()
                    }
                    // The trigger gets a clone so later edits to days don't reach it directly.
                    trigger?.days = ArrayUtils.clone(days)
                    updateDaysRow(days)
                }
                onTriggerUpdated()
            }
            setOnListItemMultiToggleChangedListener(ITEM_DAYS) { key, isChecked ->
                val trigger = trigger ?: return@setOnListItemMultiToggleChangedListener
                val wasEmpty = trigger.days.isNullOrEmptyIntArray()
                // Example: days [2,4]; checking 4 keeps [2,4], checking 6 gives [2,4,6],
                // unchecking 2 gives [4,6].
                days = if (isChecked) (if (key in days) days else ArrayUtils.add(days, key)!!) else ArrayUtils.removeElement(days, key)!!
                trigger.days = ArrayUtils.clone(days)
                updateDaysSummary(days)
                // Example: days [3], uncheck 3 gives [], and the trigger already holds that empty
                // clone; the switch turns on and days returns to [3], so switching it off later
                // brings back day 3.
                if (!wasEmpty && days.isNullOrEmptyIntArray()) {
                    // Last day removed: switch back to run-once but keep the day selected in memory
                    updateAllDaysToggle(true)
                    days = days + key
                } else if (wasEmpty && days.isNotEmpty()) {
                    updateAllDaysToggle(false)
                }
                onTriggerUpdated()
            }
        }
        recyclerView.addItemDecoration(SpacingItemDecoration())

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Returns early if the view was already torn down.
        val appBar = binding?.appBar ?: return
        appBar.onNavigationClick = null
        appBar.onActionClick = null
        (binding?.recyclerView?.adapter as ZenbefenListAdapter?)?.clearListeners()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        // With no trigger the rows keep their preset state.
        val trigger = trigger ?: return
        trigger.time?.let { updateTimeRow(it) }
        updateTimezoneRow(trigger.tz)
        updateAllDaysToggle(trigger.days.isNullOrEmptyIntArray())
        updateDaysRow(trigger.days)
        // Cloned so the local copy never aliases trigger.days; a null array becomes RUN_ONCE.
        days = ArrayUtils.clone(trigger.days) ?: BaseTimeTrigger.RUN_ONCE
    }

    companion object {
        /**
         * Shared by every instance; each item's id must match one of the ITEM_ constants used to
         * address rows.
         */
        private val presets = arrayOf<ListItem>(
            ListItem.TitleSubtitleValueListItem(ITEM_TIME, titleResId = R.string.title_time),
            ListItem.SwitchListItem(ITEM_ALL_DAYS, titleResId = R.string.r_every_day, subtitleResId = R.string.r_every_day_summary),
            ListItem.MultiToggleListItem(ITEM_DAYS, labelResId = R.string.title_on, subtitleResId = R.string.title_day_of_week, iconIds = WeekdayFormatter.getWeekOrderIds(), ids = WeekdayFormatter.getWeekOrder()),
            ListItem.FullBlockListItem(ITEM_TIMEZONE, titleResId = R.string.r_timezone, labelResId = R.string.r_timezone_hint, subtitleResId = R.string.r_timezone_summary, endIconResId = startIcon, maxLines = 1)
        )
    }

}

/**
 * Row ids used as keys for every adapter lookup above.
 */
private val ITEM_TIME = R.id.time
private val ITEM_ALL_DAYS = R.id.all_days
private val ITEM_DAYS = R.id.days
private val ITEM_TIMEZONE = R.id.timezone
