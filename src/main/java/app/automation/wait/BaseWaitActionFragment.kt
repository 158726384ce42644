/*
 * A screen with two radio choices, a countdown duration or a wait-until clock time, plus a
 * timezone row, keeping the chosen type, times and timezone id in protected fields that subclasses
 * read. onCreateView builds the list and links row checks and clicks to pickers. Picker results
 * come back through onTimeSelected, the MaterialTimePicker positive button and onCountrySelected,
 * which store the value and call the open bind hooks. Subclasses override setupAppBar,
 * applyActionType and the bind methods to add saving or live editing. Helpers use _binding?. so
 * they do nothing outside the view's lifetime, while the binding getter throws there.
 */
package app.automation.wait

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.binding4.RecyclerAppBarBinding
import app.dialogs.CountrySelectionListener
import app.dialogs.ListPickerDialog
import app.dialogs.TimePickerDialogFragment
import app.automation.res.ViewIds
import app.listitem.ListItem
import app.permission2.GridSpanLayoutListener
import app.resources5.RelativeDateFormatter
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util2.FormatUtils
import cc.zenbefen.model.core.automation.WaitActionType
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import cc.zenbefen.theme.material.setBackNavigation
import com.google.android.material.timepicker.TimeFormat
import com.google.android.material.timepicker.MaterialTimePicker
import java.time.LocalTime
import java.time.ZoneId

open class BaseWaitActionFragment : Fragment(),
    CountrySelectionListener, TimePickerDialogFragment.OnTimeSelectedListener {

    /**
     * Set only between onCreateView and onDestroyView, so the fragment holds no views after its
     * view is destroyed.
     */
    private var _binding: RecyclerAppBarBinding? = null

    /**
     * Null until a radio row is checked or a subclass restores a saved type.
     */
    protected var waitActionType: WaitActionType? = null

    /**
     * Countdown duration for TIME, set to 15 minutes the first time that row is checked.
     */
    protected var timerTime: LocalTime? = null

    /**
     * Clock time for WAIT_UNTIL, set to the current time the first time that row is checked.
     */
    protected var untilTime: LocalTime? = null

    protected var timezoneId: String = ZoneId.systemDefault().id

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = RecyclerAppBarBinding.inflate(inflater, container, false)
        val rootView = _binding!!.root
        val appBar = _binding!!.appBar
        val recycler = _binding!!.recycler
        // Links the app bar and recycler to window insets; onViewCreated later requests insets so
        // this listener receives them.
        rootView.setAppBarInsetsListenerFlagged(appBar, recycler)

        // The listener gets every layout change of the root and is built around the recycler.
        _binding!!.root.addOnLayoutChangeListener(GridSpanLayoutListener(_binding!!.recycler))
        val appBarLayout = _binding!!.appBar
        appBarLayout.setBackNavigation(this)
        // Called after back navigation is set, so subclasses can add a title or actions to the
        // same app bar.
        setupAppBar(appBarLayout)

        val recyclerView = _binding!!.recycler
        recyclerView.adapter = ZenbefenListAdapter().apply {
            updateItems(defaultActions())
            // Only a row becoming checked is handled. On first selection a default time is stored
            // and bound before applyActionType, so the non-null assertions after it hold, and the
            // matching picker opens at once.
            setOnCheckedChangedListenerFallback { id, isChecked ->
                if (isChecked) {
                    when (id) {
                        ViewIds.waitTimer -> {
                            waitActionType = WaitActionType.TIME
                            if (timerTime == null) {
                                // 0 hours, 15 minutes, 0 seconds.
                                timerTime = LocalTime.of(0, 15, 0)
                                bindTimer(timerTime)
                            }
                            applyActionType(waitActionType!!, timerTime!!)
                            showTimerPicker()
                        }

                        ViewIds.waitUntil -> {
                            waitActionType = WaitActionType.WAIT_UNTIL
                            if (untilTime == null) {
                                // now() keeps seconds and fractions; a later picker result resets
                                // seconds to 0.
                                untilTime = LocalTime.now()
                                bindUntil(untilTime!!)
                            }
                            applyActionType(waitActionType!!, untilTime!!)
                            showUntilPicker()
                        }
                    }
                }
            }
            // Row clicks reopen a picker without changing which radio is checked.
            setOnListItemClickListener(ViewIds.waitTimer) {
                showTimerPicker()
            }
            setOnListItemClickListener(ViewIds.waitUntil) {
                showUntilPicker()
            }
            setOnListItemClickListener(ViewIds.timezone) {
                showTimezonePicker()
            }
        }
        return _binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes app bar and adapter callbacks, which capture this fragment, before the binding
        // is dropped.
        _binding?.run {
            appBar.onNavigationClick = null
            appBar.onActionClick = null
            val zenbefenListAdapter = recycler.adapter as ZenbefenListAdapter?
            zenbefenListAdapter?.clearListeners()
        }
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)
    }

    protected val binding: RecyclerAppBarBinding
        get() = _binding!!

    protected open fun setupAppBar(
        appBarLayout: CollapsingSimpleAppBarLayout,
    ) {

    }

    /**
     * In this base version the timezone row is checked only for WAIT_UNTIL; time is not read here
     * and exists for overrides.
     */
    protected open fun applyActionType(waitActionType: WaitActionType, time: LocalTime) {
        val zenbefenListAdapter = _binding?.run {
            recycler.adapter as ZenbefenListAdapter?
        }
        zenbefenListAdapter?.setItemCheckedByValue(ViewIds.timezone, waitActionType == WaitActionType.WAIT_UNTIL)
    }

    /**
     * Shows the formatted timezone name as the row subtitle.
     */
    protected open fun bindTimezone(tzId: String) {
        _binding?.run {
            val zenbefenListAdapter = recycler.adapter as ZenbefenListAdapter?
            zenbefenListAdapter?.setItemSubtitle(ViewIds.timezone, FormatUtils.getTimeZoneName(tzId))
        }
    }

    /**
     * A null time leaves the hint unchanged, but the timezone row is unchecked in every case.
     */
    protected open fun bindTimer(time: LocalTime?) {
        _binding?.run {
            val zenbefenListAdapter = recycler.adapter as ZenbefenListAdapter?
            zenbefenListAdapter?.apply {
                if (time != null) {
                    setItemHint(ViewIds.waitTimer, RelativeDateFormatter.formatDuration(time, requireContext()))
                }
                setItemCheckedByValue(ViewIds.timezone, false)
            }
        }
    }

    protected open fun bindUntil(time: LocalTime) {
        _binding?.run {
            val zenbefenListAdapter = recycler.adapter as ZenbefenListAdapter?
            zenbefenListAdapter?.setItemHint(ViewIds.waitUntil, RelativeDateFormatter.formatNullableTime(time, true))
        }
    }

    /**
     * Stores countryName as the timezone id, or the device default when it is null, and rebinds
     * the subtitle; the other two parameters are not read.
     */
    override fun onCountrySelected(
        timeZoneShortCode: String?,
        countryShortCode: Int,
        countryName: String?
    ) {
        timezoneId = countryName ?: ZoneId.systemDefault().id
        bindTimezone(timezoneId)
    }

    private fun showTimezonePicker() {
        // The picker opens with the current timezone id, under the tag "timezone".
        ListPickerDialog.factory.createTimeZonePicker(timezoneId)
            .show(childFragmentManager, "timezone")
    }


    /**
     * Stores the picked duration, null included, and rebinds; text is not read.
     */
    override fun onTimeSelected(time: LocalTime?, text: String?) {
        timerTime = time
        bindTimer(time)
    }

    private fun showTimerPicker() {
        // Opens at the stored duration, or 15 minutes if none; the three flags are passed as they
        // stand.
        TimePickerDialogFragment.newInstance(
            timerTime ?: LocalTime.of(0, 15, 0),
            true,
            true,
            true
        )
            .show(
                childFragmentManager,
                "timer",
            )
    }

    private fun showUntilPicker() {
        // Time format: 1 for a 24-hour clock, 0 for a 12-hour clock
        val builder = MaterialTimePicker.Builder()
            .setTimeFormat(
                if (DateFormat.is24HourFormat(requireContext())) {
                    TimeFormat.CLOCK_24H
            } else {
                    TimeFormat.CLOCK_12H
            },
        )
            .setTitleText(ResourceIds.untilPickerTitle)

        // Without a stored time the picker keeps its own default hour and minute.
        if (untilTime != null) {
            builder.setHour(untilTime!!.hour)
            builder.setMinute(untilTime!!.minute)
        }
        val timePicker = builder.build()

        // Only the positive button stores a value; cancelling leaves untilTime as it was.
        timePicker.addOnPositiveButtonClickListener { applyUntilTime(timePicker) }

        timePicker.show(childFragmentManager, "until")
    }

    private fun applyUntilTime(timePicker: MaterialTimePicker) {
        // Seconds are set to zero: picking 14:37 stores 14:37:00.
        val time = LocalTime.of(timePicker.hour, timePicker.minute, 0)
        untilTime = time
        bindUntil(time)
    }

    /**
     * Builds a new item array on each call: the two radio rows and a one-line timezone row whose
     * subtitle starts as the device default zone name.
     */
    companion object DefaultActions {
        private fun defaultActions() = run {
            arrayOf<ListItem>(
                ListItem.RadioListItem(
                    id = ViewIds.waitTimer,
                    titleResId = ResourceIds.waitTimerTitle,
                ),
                ListItem.RadioListItem(
                    id = ViewIds.waitUntil,
                    titleResId = ResourceIds.waitUntilTitle,
                ),
                ListItem.FullBlockListItem(
                    id = ViewIds.timezone,
                    titleResId = ResourceIds.timezoneTitle,
                    startIconResId = ResourceIds.timezoneIcon,
                    subtitle = FormatUtils.getTimeZoneName(ZoneId.systemDefault().id),
                    endIconResId = ResourceIds.timezoneEndIcon,
                    maxLines = 1
                )
            )
        }
    }
}
