/*
 * Edits a time-input widget's schedule (start time, optional stop time, timezone and weekdays),
 * then stores it on the widget and writes it to the widget's pin. When the widget loads,
 * applyWidget resolves the stored zone name and rebuilds the times and day list, and updateViews
 * shows or hides each picker according to the widget's flags. The time dialogs, the timezone list
 * and the day toggles report back through the listener methods, which update the shared fields. On
 * save, returnResult builds the message with buildValue, copies the fields into the widget, sends
 * a write action when a pin and data stream exist, and then calls the base class.
 */
package cc.zenbefen.ui.widgets.activity

import app.dashboard.TimeInputTimeDialogFragment
import app.dialogs.CountrySelectionListener
import app.dialogs.ListPickerDialog
import app.permission2.PaddingOrientation
import app.permission2.isInMultiWindow
import app.resources5.ResourceIds
import app.resources5.WeekdayFormatter
import app.util2.FormatUtils
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import cc.zenbefen.client.protocol.action.widget.WriteGroupValueAction
import cc.zenbefen.client.protocol.action.widget.WriteValueAction
import cc.zenbefen.model.additional.Time
import cc.zenbefen.model.core.HardwareMessage
import cc.zenbefen.model.core.datastream.WidgetDataStream
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.interfaces.TimeInput
import cc.zenbefen.theme.header.AppBarHeader
import cc.zenbefen.theme.input.ZenbefenPickerLayout
import cc.zenbefen.theme.material.ZenbefenMultiToggleLayout
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import java.time.DateTimeException
import java.time.Instant
import java.time.ZoneId
import org.apache.commons.lang3.ArrayUtils
import viewids.LayoutIds
import viewids.ViewIds

class TimeInputActivity :
    BaseTimeInputActivity<TimeInput>(
        TimeInput::class.java,
        LayoutIds.activity_time_input,
        false,
    ),
    CountrySelectionListener,
    TimeInputTimeDialogFragment.OnTimeSelectedListener {
    /**
     * Zone id used for every conversion; set by applyWidget and the timezone picker, and replaced
     * by buildValue with the zone it actually resolved.
     */
    private var timezone: String? = null
    private var startTime: Time? = null
    private var stopTime: Time? = null
    private var startLayout: ZenbefenPickerLayout? = null
    private var stopLayout: ZenbefenPickerLayout? = null
    private var timezoneLayout: ZenbefenPickerLayout? = null
    private var dayLayout: ZenbefenMultiToggleLayout? = null
    private var insetsHandler: PaddingOrientation? = null
    /**
     * Day codes taken from dayCodes, not button ids, kept in the order they were checked.
     */
    private var selectedDays = IntArray(0)
    /**
     * dayTitles and dayCodes are read as parallel arrays: the same index links a toggle button id
     * to its day code.
     */
    private val dayTitles: IntArray = WeekdayFormatter.getWeekOrderIds()
    private val dayCodes: IntArray = WeekdayFormatter.getWeekOrder()

    // Message: start, stop, timezone, days, current UTC offset in seconds
    private fun buildValue(): String {
        // An id that ZoneId.of rejects falls back to the device zone instead of failing the save.
        val zoneId =
            try {
                ZoneId.of(timezone)
            } catch (_: IllegalArgumentException) {
                ZoneId.systemDefault()
            } catch (_: DateTimeException) {
                ZoneId.systemDefault()
            }
        // Written back so the zone name in the message matches the zone whose offset is sent.
        timezone = zoneId.id
        val convertStr = convertDaysToString()
        // A missing time is sent as 0; the last field is the zone's offset at this moment, for
        // example 7200 for a zone two hours ahead of UTC.
        return HardwareMessage.create(
            startTime?.toSecondsInTZasString(timezone) ?: 0,
            stopTime?.toSecondsInTZasString(timezone) ?: 0,
            timezone,
            convertStr,
            zoneId.rules.getOffset(Instant.now()).totalSeconds,
        )
    }

    /**
     * An empty or null tzName means the device zone; a name that cannot be parsed also falls back
     * to it.
     */
    private fun applyWidget(input: TimeInput) {
        timezone =
            if (TextUtils.isEmpty(input.tzName)) {
                ZoneId.systemDefault().id
            } else {
                val zoneId =
                    try {
                        ZoneId.of(input.tzName)
                    } catch (_: IllegalArgumentException) {
                        ZoneId.systemDefault()
                    } catch (_: DateTimeException) {
                        ZoneId.systemDefault()
                    }
                zoneId.id
            }

        // Stored start and stop values are turned back into Time objects in the resolved zone.
        startTime = Time.createTimeFromTZ(input.startAt, timezone)
        stopTime = Time.createTimeFromTZ(input.stopAt, timezone)
        // A separate copy, so toggling days changes the widget only when returnResult assigns it.
        selectedDays = ArrayUtils.clone(input.days)
    }

    /**
     * Joins the day codes with commas, for example codes 1, 3 and 5 become "1,3,5"; gives an empty
     * string when weekdays are disabled or none are chosen.
     */
    private fun convertDaysToString(): String {
        if (!(widget as TimeInput).isDayOfWeekAllowed) return ""
        if (selectedDays.size == 0) return ""
        val out = StringBuilder()
        for (day in selectedDays) {
            if (out.isNotEmpty()) out.append(",")
            out.append(day)
        }
        return out.toString()
    }

    /**
     * The "start" tag tells onTimeSelected which field to fill; if the widget is not a TimeInput,
     * sunrise/sunset and seconds are off and the 24-hour clock is used.
     */
    private fun showStartPicker() {
        TimeInputTimeDialogFragment
            .newInstance(
                startTime ?: Time(),
                (widget as? TimeInput)?.isSunsetSunriseAllowed ?: false,
                (widget as? TimeInput)?.is24HourFormat ?: true,
                (widget as? TimeInput)?.isSecondsAllowed ?: false,
                true,
            ).show(supportFragmentManager, "start")
    }

    private fun showStopPicker() {
        TimeInputTimeDialogFragment
            .newInstance(
                stopTime ?: Time(),
                (widget as? TimeInput)?.isSunsetSunriseAllowed ?: false,
                (widget as? TimeInput)?.is24HourFormat ?: true,
                (widget as? TimeInput)?.isSecondsAllowed ?: false,
                true,
            ).show(supportFragmentManager, "stop")
    }

    /**
     * The dialog tag picks the field to update; any other tag is ignored.
     */
    override fun onTimeSelected(
        time: Time,
        tag: String?,
    ) {
        if ("start" == tag) {
            startTime = time
            showTime(startLayout!!, widget as TimeInput, time)
        } else if ("stop" == tag) {
            stopTime = time
            showTime(stopLayout!!, widget as TimeInput, time)
        }
    }

    /**
     * The zone id is stored as given; buildValue later falls back to the device zone if it cannot
     * be parsed.
     */
    override fun onCountrySelected(
        tag: String?,
        index: Int,
        zoneId: String?,
    ) {
        timezone = zoneId
        timezoneLayout?.setText(FormatUtils.getTimeZoneName(zoneId))
    }

    /**
     * Connects each picker layout to its dialog; the day toggle listener keeps selectedDays in
     * step with the buttons.
     */
    override fun initViews() {
        super.initViews()

        startLayout = findViewById(ViewIds.startTime)
        startLayout?.setOnClickListener { showStartPicker() }
        stopLayout = findViewById(ViewIds.stopTime)
        stopLayout?.setOnClickListener { showStopPicker() }
        timezoneLayout = findViewById(ViewIds.timezone)
        // The current zone is passed to the picker, which answers through onCountrySelected.
        timezoneLayout?.setOnClickListener {
            ListPickerDialog.factory.createTimeZonePicker(timezone).show(supportFragmentManager, "list")
        }

        val dryDayToggles: ZenbefenMultiToggleLayout? = findViewById(ViewIds.days)
        dayLayout = dryDayToggles
        dryDayToggles?.apply {
            setItems(dayTitles)
            setOnButtonCheckedListener(
                object : ZenbefenMultiToggleLayout.OnButtonCheckedListener {
                    override fun onButtonChecked(
                        group: ZenbefenMultiToggleLayout,
                        buttonId: Int,
                        isChecked: Boolean,
                    ) {
                        // Button id to code by position: the button at index 2 of dayTitles yields
                        // dayCodes[2]; an unknown id is ignored.
                        val position = dayTitles.indexOf(buttonId)
                        if (position < 0) return
                        val code = dayCodes[position]
                        // The contains checks make a repeated check or uncheck event for the same
                        // day leave the array unchanged.
                        if (isChecked && !selectedDays.contains(code)) {
                            selectedDays = selectedDays + code
                        } else if (!isChecked && selectedDays.contains(code)) {
                            selectedDays = ArrayUtils.removeElement(selectedDays, code)
                        }
                    }
                },
            )
        }
    }

    override fun onWidgetLoaded(widget: TimeInput) {
        updateViews(widget)
    }

    override fun returnResult() {
        // Captured before buildValue runs, so the widget's times and tzName use the zone as it was
        // when the user saved.
        val tz = timezone
        val value = buildValue()

        (widget as? TimeInput)?.also {
            // Times are stored as seconds in that zone; a missing time becomes 0.
            it.startAt = startTime?.toSecondsInTZ(tz) ?: 0
            it.stopAt = stopTime?.toSecondsInTZ(tz) ?: 0
            it.tzName = tz
            it.days = selectedDays
            it.value = value
        }

        // The value is sent only for a single-pin widget whose pin is set and whose data stream is
        // found; group dashboards use the group write action.
        if (widget is OnePinWidget) {
            if ((widget as OnePinWidget).isPinNotEmpty) {
                val dataStreams = findDataStreams()
                val dataStream = WidgetDataStream.find(dataStreams, (widget as TimeInput).dataStreamId)
                if (dataStream != null) {
                    if (dashboardType == DashBoardType.GROUP) {
                        val action =
                            WriteGroupValueAction
                                .obtain(
                                    (widget as TimeInput).targetId,
                                    widgetId,
                                    dataStream,
                                    value,
                                )
                        sendAction(action)
                    } else {
                        val action =
                            WriteValueAction
                                .obtain(
                                    (widget as TimeInput).targetId,
                                    widgetId,
                                    dataStream,
                                    value,
                                )
                        sendAction(action)
                    }
                }
            }
        }

        // Called last, so the base class sees the widget with the new values.
        super.returnResult()
    }

    /**
     * applyWidget must run before showTime because it fills startTime and stopTime, which the
     * non-null assertions rely on.
     */
    protected fun updateViews(widget: TimeInput) {
        super.onWidgetLoaded(widget)

        applyWidget(widget)

        showTime(startLayout!!, widget, startTime!!)
        if (widget.isStartStopAllowed) {
            showTime(stopLayout!!, widget, stopTime!!)
        } else {
            // Hiding the stop picker does not clear stopTime; returnResult still saves it.
            stopLayout?.visibility = View.GONE
        }

        if (widget.isDayOfWeekAllowed) {
            // Restores the checked buttons by mapping each stored code back to its title id; codes
            // not in dayCodes are skipped.
            for (day in selectedDays) {
                val index: Int = dayCodes.indexOf(day)
                if (index >= 0) {
                    dayLayout?.checkButton(dayTitles[index])
                }
            }
        } else {
            dayLayout?.visibility = View.GONE
        }

        if (widget.isTimezoneAllowed) {
            // Shows a display name for the zone id rather than the raw id.
            timezoneLayout?.editText?.setText(FormatUtils.getTimeZoneName(timezone))
        } else {
            timezoneLayout?.visibility = View.GONE
        }
    }

    /**
     * Padding is recalculated whenever multi-window mode or the configuration changes, once
     * insetsHandler exists.
     */
    override fun onMultiWindowModeChanged(
        isInMultiWindowMode: Boolean,
        newConfig: Configuration,
    ) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        insetsHandler?.handleConfigurationChange(lifecycle, newConfig, isInMultiWindowMode)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        insetsHandler?.handleConfigurationChange(lifecycle, newConfig, isInMultiWindow())
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The back button is hidden and navigation closes without saving; only the save action
        // calls returnResult before finishing.
        val toolbar = findViewById<AppBarHeader>(ViewIds.header)!!
        toolbar.hideBackButton()
        toolbar.setNavigationOnClickListener { supportFinishAfterTransition() }
        toolbar.addPrimaryTextAction(
            ViewIds.actionSave,
            ResourceIds.saveTitle,
            contentDescResId = ResourceIds.saveLabel,
        )
        toolbar.setOnActionClick {
            returnResult()
            supportFinishAfterTransition()
        }
        val contentView = findViewById<View>(ViewIds.content)
        // Created here, so the insets calls before onCreate finishes are skipped by the null
        // checks.
        insetsHandler = PaddingOrientation(contentView)
        (toolbar.parent as View).setAppBarInsetsListenerFlagged(
            toolbar,
            contentView,
        )
    }

    public override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Applies padding for the starting configuration once creation is complete.
        insetsHandler?.handleConfigurationChange(lifecycle, resources.configuration, isInMultiWindow())
    }

    companion object {
        /**
         * Sunrise and sunset show fixed labels; other times are formatted using the widget's
         * 24-hour and seconds settings, and the layout is marked selected unless the time is a
         * never value.
         */
        private fun showTime(
            layout: ZenbefenPickerLayout,
            input: TimeInput,
            time: Time,
        ) {
            if (time.isSunrise) {
                layout.editText.setText(ResourceIds.sunrise)
            } else if (time.isSunset) {
                layout.editText.setText(ResourceIds.sunset)
            } else {
                layout.setText(time.toString(input.is24HourFormat, input.isSecondsAllowed))
            }
            layout.isSelected = !time.isNever
        }
    }
}
