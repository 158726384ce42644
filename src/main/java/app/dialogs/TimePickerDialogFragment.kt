/*
 * Lets the user pick a time of day on wheels for hours, minutes, optional seconds and AM/PM, then
 * reports it to whichever parent fragment or activity implements OnTimeSelectedListener.
 * newInstance stores the starting time and three flags as arguments. onCreateView chooses the
 * layout by the 24-hour flag, fills the wheels and hooks up the listeners, and onViewCreated
 * scrolls the wheels to the starting time. The confirm button turns the wheel positions back into
 * a LocalTime, and the reset button sends null; both then dismiss. The selection listeners mirror
 * each wheel's position into a text view.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import app.res3.LayoutIds
import app.res3.ViewIds
import app.util2.getSerializableFromBundle
import cc.zenbefen.theme.material.ZenbefenMaterialButton
import cc.zenbefen.theme.material.setTopPaddingInsetsListener
import cc.zenbefen.theme.wheel.WheelRecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.time.LocalTime

class TimePickerDialogFragment : BottomSheetDialogFragment() {
    
    /**
     * These getters read the arguments on every access; with no arguments the picker is 24-hour,
     * hides reset and hides seconds.
     */
    private val is24Hour: Boolean get() = arguments?.getBoolean("24Hour", true) ?: true
    private val isReset: Boolean get() = arguments?.getBoolean("reset", false) ?: false
    private val isSecondsOn: Boolean get() = arguments?.getBoolean("secOn", false) ?: false

    // Views
    private var confirmButton: ZenbefenMaterialButton? = null
    private var resetButton: ZenbefenMaterialButton? = null
    private var hourWheel: WheelRecyclerView? = null
    private var minuteWheel: WheelRecyclerView? = null
    private var secondWheel: WheelRecyclerView? = null
    private var amPmWheel: WheelRecyclerView? = null
    private var hourText: TextView? = null
    private var minuteText: TextView? = null
    private var secondText: TextView? = null
    private var amPmText: TextView? = null
    
    // Listeners
    private val hourListener: WheelRecyclerView.OnSelectionChangedListener by lazy {
        // Created once per fragment instance on first use, so the listener keeps pointing at this
        // fragment and writes to whatever text view it currently holds.
        HourSelectionListener(this)
    }
    private val minuteListener: WheelRecyclerView.OnSelectionChangedListener by lazy {
        MinuteSelectionListener(this)
    }
    private val secondListener: WheelRecyclerView.OnSelectionChangedListener by lazy {
        SecondSelectionListener(this)
    }

    companion object {
        private fun buildHourLabels(is24Hour: Boolean): Array<String> {
            return if (is24Hour) {
                // The 24-hour labels run 0..23 unpadded, so a wheel position equals the hour.
                Array(24) { it.toString() }
            } else {
                // The 12-hour labels run 1..12; position 11 is "12", which serves for both
                // midnight and noon.
                Array(12) { (it + 1).toString() }
            }
        }
        
        private fun buildMinuteLabels(): Array<String> {
            // The labels run 00..59 zero-padded; the seconds wheel reuses this list because both
            // wheels have 60 positions equal to their value.
            return Array(60) { if (it < 10) "0$it" else "$it" }
        }
        
        private fun buildAmPmLabels(): Array<CharSequence> {
            return arrayOf<CharSequence>("AM", "PM")
        }
        
        fun newInstance(time: LocalTime, is24Hour: Boolean, showSeconds: Boolean, showReset: Boolean) =
            TimePickerDialogFragment().apply {
                // The keys here must match those read by the getters above and by onViewCreated,
                // which reads the time back as a Serializable.
                arguments = bundleOf(
                    "time" to time,
                    "24Hour" to is24Hour,
                    "secOn" to showSeconds,
                    "reset" to showReset
                )
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Each view lookup below is nullable and used with safe calls, so a view missing from the
        // chosen layout is skipped instead of failing.
        val layoutRes = if (is24Hour) LayoutIds.timePicker24Hour else LayoutIds.timePicker12Hour
        val view = inflater.inflate(layoutRes, container, false)
        
        view.setTopPaddingInsetsListener()
        
        // Buttons
        confirmButton = view.findViewById(ViewIds.buttonConfirm)
        confirmButton?.setOnClickListener(::onConfirmClick)
        
        resetButton = view.findViewById<ZenbefenMaterialButton>(ViewIds.buttonReset)?.apply {
            visibility = if (isReset) View.VISIBLE else View.GONE
            setOnClickListener(::onResetClick)
        }
        
        // Hour picker
        hourWheel = view.findViewById<WheelRecyclerView>(ViewIds.wheelHour)?.apply {
            onSelectionChangedListener = hourListener
        }
        hourWheel?.setStringItems(buildHourLabels(is24Hour))
        hourText = view.findViewById(ViewIds.textHour)
        
        // Minute picker
        minuteWheel = view.findViewById<WheelRecyclerView>(ViewIds.wheelMinute)?.apply {
            onSelectionChangedListener = minuteListener
        }
        minuteWheel?.setStringItems(buildMinuteLabels())
        minuteText = view.findViewById(ViewIds.textMinute)
        
        // Second picker
        secondWheel = view.findViewById<WheelRecyclerView>(ViewIds.wheelSecond)?.apply {
            onSelectionChangedListener = secondListener
        }
        secondText = view.findViewById(ViewIds.textSecond)

        if (!isSecondsOn) {
            // Without seconds, this wheel is hidden and never filled, and notifyTimeSelected uses
            // 0 seconds whatever its position.
            secondWheel?.visibility = View.GONE
            secondText?.visibility = View.GONE
        } else {
            secondWheel?.setStringItems(buildMinuteLabels())
        }
        
        // AM/PM picker
        amPmWheel = view.findViewById<WheelRecyclerView>(ViewIds.wheelAmPm)?.apply {
            // The AM/PM wheel gets plain CharSequence items and no listener, so no text view
            // follows it; position 0 means AM and 1 means PM.
            setItems(buildAmPmLabels())
        }
        amPmText = view.findViewById(ViewIds.textAmPm)
        
        return view
    }

    private fun onConfirmClick(v: View) {
        notifyTimeSelected()
        dismiss()
    }
    
    private fun onResetClick(v: View) {
        notifyTimeReset()
        dismiss()
    }

    /**
     * Converts the wheel positions into a LocalTime and sends it with the fragment tag, so a host
     * with several pickers can tell which one answered.
     */
    private fun notifyTimeSelected() {
        val hour = if (is24Hour) {
            hourWheel?.getSelection() ?: 0
        } else {
            // 12-hour wheel positions 0..11 show the hours 1..12
            val h = (hourWheel?.getSelection() ?: 0) + 1
            // For AM, 12 becomes hour 0 and 1..11 stay as they are, so position 11 gives 00. For
            // PM, 12 stays 12 and 1..11 gain 12, so position 2 (label 3) gives 15.
            if ((amPmWheel?.getSelection() ?: 0) == 0) {
                when (h) {
                    12 -> 0
                    else -> h
                }
            } else {
                when (h) {
                    12 -> 12
                    else -> h + 12
                }
            }
        }
        
        val minute = minuteWheel?.getSelection() ?: 0
        // This parses as if (isSecondsOn) (secondWheel?.getSelection() ?: 0) else 0, so hidden
        // seconds always give 0.
        val second = if (isSecondsOn) secondWheel?.getSelection() ?: 0 else 0
        
        // LocalTime.of throws DateTimeException for out-of-range values, so the positions must
        // stay within 0..23, 0..59 and 0..59.
        val selectedTime = LocalTime.of(hour, minute, second)
        
        // The parent fragment is asked first, and the activity only when the parent does not
        // implement the listener; if neither does, the result is dropped.
        when (val parentFragment = parentFragment) {
            is OnTimeSelectedListener -> parentFragment.onTimeSelected(selectedTime, tag)
            else -> when (activity) {
                is OnTimeSelectedListener -> (activity as OnTimeSelectedListener).onTimeSelected(selectedTime, tag)
            }
        }
    }

    /**
     * Reset sends a null time through the same parent-then-activity lookup, so the host receives
     * null instead of a time.
     */
    private fun notifyTimeReset() {
        when (val parentFragment = parentFragment) {
            is OnTimeSelectedListener -> parentFragment.onTimeSelected(null, tag)
            else -> when (activity) {
                is OnTimeSelectedListener -> (activity as OnTimeSelectedListener).onTimeSelected(null, tag)
            }
        }
    }

    /**
     * Clears every view reference, along with the click listeners and the hour and minute
     * selection listeners, once the view is destroyed.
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
        hourText = null
        minuteText = null
        secondText = null
        amPmText = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Asks for insets to be dispatched so the top-padding listener set in onCreateView is
        // applied.
        ViewCompat.requestApplyInsets(view)
        
        // Without a stored time, the wheels start at the current clock time.
        val initialTime = (arguments?.getSerializableFromBundle("time", LocalTime::class.java)) ?: LocalTime.now()

        if (is24Hour) {
            hourWheel?.setSelection(initialTime.hour)
        } else {
            // This is the inverse of the conversion in notifyTimeSelected. Hour 0 maps to position
            // 11 with AM, 1..11 to hour-1 with AM, 12 to 11 with PM, and 13..23 to hour-13 with
            // PM; for example, 15:00 gives position 2 (label 3) with PM.
            when {
                initialTime.hour == 0 -> {
                    hourWheel?.setSelection(11)
                    amPmWheel?.setSelection(0)
                }
                initialTime.hour < 12 -> {
                    hourWheel?.setSelection(initialTime.hour - 1)
                    amPmWheel?.setSelection(0)
                }
                initialTime.hour == 12 -> {
                    hourWheel?.setSelection(11)
                    amPmWheel?.setSelection(1)
                }
                else -> {
                    hourWheel?.setSelection(initialTime.hour - 13)
                    amPmWheel?.setSelection(1)
                }
            }
        }
        
        minuteWheel?.setSelection(initialTime.minute)
        // Seconds are scrolled only when their wheel was filled in onCreateView.
        if (isSecondsOn) {
            secondWheel?.setSelection(initialTime.second)
        }
    }

    /**
     * Implemented by the hosting fragment or activity; time is null after a reset, and tag is this
     * fragment's tag.
     */
    interface OnTimeSelectedListener {
        fun onTimeSelected(time: LocalTime?, tag: String?)
    }

    private class HourSelectionListener(private val fragment: TimePickerDialogFragment) : WheelRecyclerView.OnSelectionChangedListener {
        override fun onSelectionChanged(position: Int, idle: Boolean) {
            // Shows the label value rather than the position, so in 12-hour mode position 0
            // displays 1.
            fragment.hourText?.text = (if (fragment.is24Hour) position else position + 1).toString()
        }
    }

    private class MinuteSelectionListener(private val fragment: TimePickerDialogFragment) : WheelRecyclerView.OnSelectionChangedListener {
        override fun onSelectionChanged(position: Int, idle: Boolean) {
            // Shows the value unpadded, unlike the wheel labels, so position 5 displays 5 rather
            // than 05.
            fragment.minuteText?.text = position.toString()
        }
    }

    private class SecondSelectionListener(private val fragment: TimePickerDialogFragment) : WheelRecyclerView.OnSelectionChangedListener {
        override fun onSelectionChanged(position: Int, idle: Boolean) {
            fragment.secondText?.text = position.toString()
        }
    }
}
