/*
 * Shows a bottom-sheet time picker built from wheels for hour, minute, optional seconds and, in
 * the 12-hour layout, AM/PM. The arguments bundle that newInstance fills configures it entirely.
 * onViewCreated turns the incoming Time into wheel positions, and each wheel's selection listener
 * refreshes its text label and calls updatePickers. updatePickers hides the minute, second and
 * AM/PM wheels behind "--" labels when a special hour entry is chosen, and enables Confirm only
 * for a complete time. Confirm converts the positions back into a Time and Reset sends a default
 * Time; both deliver it with the fragment tag to the parent fragment, or otherwise the activity,
 * if it implements OnTimeSelectedListener, then dismiss.
 */
package app.dashboard

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import app.res3.LayoutIds
import app.res3.ViewIds
import app.resources5.ResourceIds
import app.util2.getParcelableFromBundle
import cc.zenbefen.model.additional.Time
import cc.zenbefen.theme.material.ZenbefenMaterialButton
import cc.zenbefen.theme.material.setupContainer
import cc.zenbefen.theme.wheel.WheelRecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class TimeInputTimeDialogFragment : BottomSheetDialogFragment() {
    /**
     * View references are set in onCreateView and cleared in onDestroyView, so they are null
     * whenever no view exists, and every use goes through ?. calls.
     */
    private var confirmButton: ZenbefenMaterialButton? = null
    private var resetButton: ZenbefenMaterialButton? = null
    private var hourWheel: WheelRecyclerView? = null
    private var minuteWheel: WheelRecyclerView? = null
    private var secondWheel: WheelRecyclerView? = null
    private var amPmWheel: WheelRecyclerView? = null
    private var hourLabel: TextView? = null
    private var minuteLabel: TextView? = null
    private var secondLabel: TextView? = null
    private var amPmLabel: TextView? = null

    /**
     * Each is created on first use, once per fragment instance, and keeps a reference to this
     * fragment to reach its labels, arguments and updatePickers.
     */
    private val hourListener by lazy { HourSelectionListener(this) }
    private val minuteListener by lazy { MinuteSelectionListener(this) }
    private val secondListener by lazy { SecondSelectionListener(this) }

    /**
     * Implemented by the parent fragment or the hosting activity to receive the result; tag is
     * this fragment's tag, so one receiver can tell several pickers apart.
     */
    fun interface OnTimeSelectedListener {
        fun onTimeSelected(time: Time, tag: String?)
    }

    /**
     * Each flag reads the key that newInstance writes; with no arguments or a missing key, the
     * 24-hour layout is assumed, and reset, seconds and sunset/sunrise are off.
     */
    private fun is24Hour(): Boolean {
        return arguments?.getBoolean("24Hour", true) ?: true
    }

    private fun isResetVisible(): Boolean {
        return arguments?.getBoolean("reset", false) ?: false
    }

    private fun isSecondsEnabled(): Boolean {
        return arguments?.getBoolean("secOn", false) ?: false
    }

    private fun isSunsetSunriseAllowed(): Boolean {
        return arguments?.getBoolean("sunsetSunriseAllowed", false) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Picks the 24- or 12-hour layout; when the inflated layout lacks a view, findViewById
        // gives null and the ?. calls below skip it.
        val layoutId = if (is24Hour()) LayoutIds.timeInputTime24Hour else LayoutIds.timeInputTime12Hour
        val root = inflater.inflate(layoutId, container, false)
        root.setupContainer()

        confirmButton = root.findViewById(ViewIds.buttonConfirm)
        confirmButton?.setOnClickListener { onConfirmClicked(this, it) }

        resetButton = root.findViewById(ViewIds.buttonReset)
        resetButton?.apply {
            visibility = if (isResetVisible()) View.VISIBLE else View.GONE
            setOnClickListener { onResetClicked(this@TimeInputTimeDialogFragment, it) }
        }

        hourWheel = root.findViewById(ViewIds.wheelHour)
        hourWheel?.onSelectionChangedListener = hourListener
        // The hour wheel gets the special leading entries followed by the hours, so its positions
        // line up with the offset used in onViewCreated, updatePickers and emitSelectedTime.
        hourWheel?.setStringItems(
            hourItems(requireContext(), is24Hour(), isSunsetSunriseAllowed()),
        )
        hourLabel = root.findViewById(ViewIds.textHour)

        minuteWheel = root.findViewById(ViewIds.wheelMinute)
        minuteWheel?.onSelectionChangedListener = minuteListener
        // Position 0 is "--" and position n+1 shows minute n.
        minuteWheel?.setStringItems(minuteItems())
        minuteLabel = root.findViewById(ViewIds.textMinute)

        secondWheel = root.findViewById(ViewIds.wheelSecond)
        secondWheel?.onSelectionChangedListener = secondListener
        secondLabel = root.findViewById(ViewIds.textSecond)
        // When seconds are off, the wheel and label are GONE; updatePickers only touches them when
        // seconds are enabled, so they stay gone.
        if (!isSecondsEnabled()) {
            secondWheel?.visibility = View.GONE
            secondLabel?.visibility = View.GONE
        } else {
            secondWheel?.setStringItems(minuteItems())
        }

        amPmWheel = root.findViewById(ViewIds.wheelAmPm)
        // AM is position 0 and PM is position 1, which emitSelectedTime reads as isPm = selection
        // != 0.
        amPmWheel?.setItems(amPmItems())
        amPmLabel = root.findViewById(ViewIds.textAmPm)

        return root
    }

    /**
     * Drops listeners and view references once the view is torn down, since the fragment can
     * outlive its view hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        resetButton?.setOnClickListener(null)
        resetButton = null
        confirmButton?.setOnClickListener(null)
        confirmButton = null
        hourWheel?.onSelectionChangedListener = null
        hourWheel = null
        minuteWheel?.onSelectionChangedListener = null
        minuteWheel = null
        secondWheel = null
        amPmWheel = null
        hourLabel = null
        minuteLabel = null
        secondLabel = null
        amPmLabel = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.requestApplyInsets(view)

        // Falls back to a default Time when none was passed.
        val time = arguments?.getParcelableFromBundle("time", Time::class.java) ?: Time()
        // Offset counts the leading non-hour entries: "--" alone, or "--", sunset and sunrise.
        val offset = if (isSunsetSunriseAllowed()) 3 else 1

        // negative hours are special entries placed before the regular hours
        val hourSelection = when (time.hour) {
            -1 -> -offset
            -2 -> -2
            -3 -> -1
            else -> time.hour
        }

        // Hour -1 maps to position 0 ("--"); with sunset allowed, -2 to 1 (sunset) and -3 to 2
        // (sunrise). Hour 5 maps to 3 + 5 = 8, which shows "5".
        if (is24Hour()) {
            hourWheel?.setSelection(offset + hourSelection)
        } else {
            when {
                // The special entries sit before the hours, as on the 24-hour wheel.
                time.hour < 0 -> hourWheel?.setSelection(offset + hourSelection)

                // Midnight shows "12" AM: the hours start at offset with "1", so "12" sits at
                // offset + 11.
                time.hour == 0 -> {
                    hourWheel?.setSelection(offset + 11)
                    amPmWheel?.setSelection(0)
                }

                // Hour 5 with offset 1 goes to position 5, which shows "5" AM.
                time.hour < 12 -> {
                    hourWheel?.setSelection(offset + time.hour - 1)
                    amPmWheel?.setSelection(0)
                }

                time.hour == 12 -> {
                    hourWheel?.setSelection(offset + 11)
                    amPmWheel?.setSelection(1)
                }

                else -> {
                    // Hour 15 with offset 3 goes to 3 + 2 = 5, which shows "3" PM.
                    hourWheel?.setSelection(offset + time.hour - 13)
                    amPmWheel?.setSelection(1)
                }
            }
        }

        // The minute and second wheels are shifted by one for the leading "--", so minute 7 goes
        // to position 8.
        minuteWheel?.setSelection(time.min + 1)
        if (isSecondsEnabled()) {
            secondWheel?.setSelection(time.sec + 1)
        }
        // Brings the labels, wheel visibility and Confirm state in line with the initial
        // selections.
        updatePickers()
    }

    private fun onConfirmClicked(fragment: TimeInputTimeDialogFragment, view: View) {
        emitSelectedTime()
        fragment.dismiss()
    }

    private fun onResetClicked(fragment: TimeInputTimeDialogFragment, view: View) {
        emitResetTime()
        fragment.dismiss()
    }

    private fun emitSelectedTime() {
        // Reverses the position mapping done in onViewCreated.
        val hourSelection = hourWheel?.getSelection() ?: 0
        var hour = if (isSunsetSunriseAllowed()) {
            when (hourSelection) {
                // selection=0 - this is "--" -> -1
                0 -> -1
                // Position 1 (sunset) becomes hour -2 and position 2 (sunrise) becomes -3,
                // matching the decoding in onViewCreated.
                1 -> -2
                2 -> -3
                else -> {
                    if (is24Hour()) {
                        hourSelection - 3
                    } else {
                        val isPm = (amPmWheel?.getSelection() ?: 0) != 0
                        // The 12-hour entries start at position 3 with "1", so AM subtracts 2 and
                        // PM adds 10. Position 3 gives 1 for AM and 13 for PM. Position 14 ("12")
                        // gives 12, which becomes 0 for AM, or 24, which becomes 12 for PM.
                        val selection = if (isPm) hourSelection + 10 else hourSelection - 2
                        when (selection) {
                            12 -> 0
                            24 -> 12
                            else -> selection
                        }
                    }
                }
            }
        } else {
            if (is24Hour()) {
                hourSelection - 1
            } else if (hourSelection == 0) {
                -1
            } else {
                val isPm = (amPmWheel?.getSelection() ?: 0) != 0
                // Here position k shows "k": 12 AM becomes 0, 12 PM gives 24 which becomes 12, and
                // 3 PM becomes 15.
                val selection = if (isPm) hourSelection + 12 else hourSelection
                when (selection) {
                    12 -> 0
                    24 -> 12
                    else -> selection
                }
            }
        }
        // Minute and second drop the one-step shift; a "--" position gives -1, which coerceAtLeast
        // turns into 0, so a special hour is sent with 0 minutes and seconds.
        val min = (minuteWheel?.getSelection() ?: 0) - 1
        val sec = if (isSecondsEnabled()) (secondWheel?.getSelection() ?: 0) - 1 else 0
        val time = Time(hour, min.coerceAtLeast(0), sec.coerceAtLeast(0))

        // The parent fragment wins over the activity; if neither implements the listener, nothing
        // receives the time, but the dialog still dismisses.
        val listenerFragment = parentFragment
        if (listenerFragment is OnTimeSelectedListener) {
            listenerFragment.onTimeSelected(time, tag)
        } else {
            val listenerActivity = activity
            if (listenerActivity is OnTimeSelectedListener) {
                listenerActivity.onTimeSelected(time, tag)
            }
        }
    }

    /**
     * Sends a default Time instead of the wheel values, through the same
     * parent-fragment-then-activity lookup.
     */
    private fun emitResetTime() {
        val listenerFragment = parentFragment
        if (listenerFragment is OnTimeSelectedListener) {
            listenerFragment.onTimeSelected(Time(), tag)
        } else {
            val listenerActivity = activity
            if (listenerActivity is OnTimeSelectedListener) {
                listenerActivity.onTimeSelected(Time(), tag)
            }
        }
    }

    /**
     * Runs after each hour, minute or second change and once at start; the AM/PM wheel has no
     * listener, so switching it does not run this.
     */
    private fun updatePickers() {
        val offset = if (isSunsetSunriseAllowed()) 3 else 1
        val hours = hourWheel?.getSelection() ?: 0
        var minutes = (minuteWheel?.getSelection() ?: 0) - 1
        var seconds = (secondWheel?.getSelection() ?: 0) - 1

        // A position below offset is "--", sunset or sunrise, for which minutes and seconds do not
        // apply. INVISIBLE keeps the wheels' space while the label shows "--" in their place.
        // Minutes and seconds are forced to 0 so the checks below do not block Confirm.
        if (hours < offset) {
            // disable minute, second, am/pm selectors
            minuteWheel?.visibility = View.INVISIBLE
            minuteLabel?.apply {
                visibility = View.VISIBLE
                text = "--"
            }
            if (isSecondsEnabled()) {
                secondWheel?.visibility = View.INVISIBLE
                secondLabel?.apply {
                    visibility = View.VISIBLE
                    text = "--"
                }
            }
            if (!is24Hour()) {
                amPmWheel?.visibility = View.INVISIBLE
                amPmLabel?.apply {
                    visibility = View.VISIBLE
                    text = "--"
                }
            }
            minutes = 0
            seconds = 0
        } else {
            // enable minute, second, am/pm pickers
            minuteWheel?.visibility = View.VISIBLE
            minuteLabel?.visibility = View.INVISIBLE
            if (isSecondsEnabled()) {
                secondWheel?.visibility = View.VISIBLE
                secondLabel?.visibility = View.INVISIBLE
            }
            if (!is24Hour()) {
                amPmWheel?.visibility = View.VISIBLE
                amPmLabel?.visibility = View.INVISIBLE
            }
        }

        // disable submit button
        val isSubmitDisabled = if (isSunsetSunriseAllowed()) {
            if (hours >= offset) {
                if (isSecondsEnabled()) {
                    minutes < 0 || seconds < 0
                } else {
                    minutes < 0
                }
            } else {
                hours < 0
            }
        } else {
            if (isSecondsEnabled()) {
                hours < 0 || minutes < 0 || seconds < 0
            } else {
                hours < 0 || minutes < 0
            }
        }
        confirmButton?.isEnabled = !isSubmitDisabled
    }

    /**
     * Shows the hour text for a position, mirroring the wheel items. With sunset/sunrise, position
     * 3 shows 1 in 12-hour mode and 0 in 24-hour mode. Without them, position 1 shows 0 in 24-hour
     * mode and 1 in 12-hour mode.
     */
    private class HourSelectionListener(
        private val fragment: TimeInputTimeDialogFragment,
    ) : WheelRecyclerView.OnSelectionChangedListener {
        override fun onSelectionChanged(position: Int, fromUser: Boolean) {
            fragment.hourLabel?.apply {
                text = if (fragment.isSunsetSunriseAllowed()) when (position) {
                    0 -> "--"
                    1 -> fragment.requireContext().getString(ResourceIds.sunset)
                    2 -> fragment.requireContext().getString(ResourceIds.sunrise)
                    else -> "${if (fragment.is24Hour()) position - 3 else position - 2}"
                } else {
                    when (position) {
                        0 -> "--"
                        else -> (if (fragment.is24Hour()) position - 1 else position).toString()
                    }
                }
            }
            fragment.updatePickers()
        }
    }

    private class MinuteSelectionListener(
        private val fragment: TimeInputTimeDialogFragment,
    ) : WheelRecyclerView.OnSelectionChangedListener {
        override fun onSelectionChanged(position: Int, fromUser: Boolean) {
            // Position 0 is "--"; position 6 becomes minute 5 and is padded to "05" to match the
            // wheel items.
            val effectivePos = position - 1
            fragment.minuteLabel?.text = if (effectivePos < 0) {
                "--"
            } else if (effectivePos < 10) {
                "0$effectivePos"
            } else {
                effectivePos.toString()
            }
            fragment.updatePickers()
        }
    }

    private class SecondSelectionListener(
        private val fragment: TimeInputTimeDialogFragment,
    ) : WheelRecyclerView.OnSelectionChangedListener {
        override fun onSelectionChanged(position: Int, fromUser: Boolean) {
            // Uses the same formatting as the minute label, for the seconds wheel.
            val effectivePos = position - 1
            fragment.secondLabel?.text = if (effectivePos < 0) {
                "--"
            } else if (effectivePos < 10) {
                "0$effectivePos"
            } else {
                effectivePos.toString()
            }
            fragment.updatePickers()
        }
    }

    companion object {
        /**
         * Returns the leading special entries followed by "0" to "23" or "1" to "12"; with
         * sunset/sunrise in 24-hour mode, that is 27 items.
         */
        private fun hourItems(
            context: Context,
            is24Hour: Boolean,
            sunsetSunriseAllowed: Boolean,
        ): Array<String> {
            val maxSize = if (is24Hour) 24 else 12
            val items = if (is24Hour) {
                Array(maxSize) { "" }.mapIndexed { index, value -> index.toString() }
            } else {
                Array(maxSize) { "" }.mapIndexed { index, value -> "${index + 1}" }
            }
            val dummy = if (sunsetSunriseAllowed) {
                arrayOf(
                    "--",
                    context.getString(ResourceIds.sunset),
                    context.getString(ResourceIds.sunrise),
                )
            } else {
                arrayOf("--")
            }
            return dummy + items.toTypedArray()
        }

        /**
         * Returns 61 items, "--" then "00" to "59", used for both minutes and seconds.
         */
        private fun minuteItems(): Array<String> {
            val dummy = arrayOf("--")
            val items = Array(60) { "" }.mapIndexed { index, value ->
                if (index < 10) {
                    "0$index"
                } else {
                    "$index"
                }
            }
            return dummy + items.toTypedArray()
        }

        private fun amPmItems(): Array<CharSequence> {
            return arrayOf(
                "AM",
                "PM",
            )
        }

        /**
         * The keys written here are the ones the flag getters and onViewCreated read, so renaming
         * one needs both sides changed.
         */
        fun newInstance(
            time: Time,
            sunsetSunriseAllowed: Boolean,
            is24Hour: Boolean,
            secondsOn: Boolean,
            resetVisible: Boolean,
        ) = TimeInputTimeDialogFragment().apply {
            arguments = bundleOf(
                "time" to time,
                "sunsetSunriseAllowed" to sunsetSunriseAllowed,
                "24Hour" to is24Hour,
                "secOn" to secondsOn,
                "reset" to resetVisible,
            )
        }
    }
}
