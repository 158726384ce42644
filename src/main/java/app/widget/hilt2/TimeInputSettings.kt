/*
 * Builds and handles the settings list for a time input widget. buildSettings puts the base
 * one-pin items first, then adds a header, a format row and four switches; createItems and
 * buildSettingsItems both lead to it. Tapping the format row opens an options sheet whose option
 * ids are positions in TimeInput.TIME_FORMATS, and the sheet reports the choice back through
 * onOptionSelected, which turns the position back into a format string. Each switch writes its
 * flag straight into the widget through observeWidget.
 */
package app.widget.hilt2

import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.interfaces.TimeInput
import cc.zenbefen.theme.list.getLeadingIcon
import app.dialogs.OptionsSheet
import app.listitem.ListItem
import app.res.ViewIds
import app.resources5.ResourceIds
import app.widget.settings.OnePinSettingsBase

/**
 * Gives the base class a one-element array holding DataType.STRING, and listens for the options
 * sheet it shows itself.
 */
class TimeInputSettings : OnePinSettingsBase(arrayOf(DataType.STRING)), OptionsSheet.OptionSelectedListener {

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)

        // One option per known time format, identified by its index
        adapter.setOnListItemClickListener(ViewIds.timeFormat) { v ->
            OptionsSheet.newInstanceWithTitleRes(ResourceIds.timeFormatTitle, TimeInput.TIME_FORMATS.mapIndexed { index, timeFormat ->
                OptionsSheet.Option.newBuilder(index)
                    .setTitle(timeFormat)
                    .build()
            }.toTypedArray())
                .show(childFragmentManager, "format")
        }
        adapter.setOnCheckedChangedListener(ViewIds.allowStartStop) { _, isChecked ->
            observeWidget<TimeInput> {
                it.isStartStopAllowed = isChecked
                // Switch handlers return false from the observeWidget block, while a format change
                // in onOptionSelected returns true.
                false
            }
        }
        adapter.setOnCheckedChangedListener(ViewIds.allowDayOfWeek) { _, isChecked ->
            observeWidget<TimeInput> {
                it.isDayOfWeekAllowed = isChecked
                false
            }
        }
        adapter.setOnCheckedChangedListener(ViewIds.allowSunsetSunrise) { _, isChecked ->
            observeWidget<TimeInput> {
                it.isSunsetSunriseAllowed = isChecked
                false
            }
        }
        adapter.setOnCheckedChangedListener(ViewIds.allowTimezone) { _, isChecked ->
            observeWidget<TimeInput> {
                it.isTimezoneAllowed = isChecked
                false
            }
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        // The cast throws ClassCastException if the widget given here is not a TimeInput.
        return buildSettings(widget as TimeInput)
    }

    override fun onOptionSelected(fragmentTag: String?, item: Int) {
        observeWidget<TimeInput> {
            // An index outside the known formats keeps the current format
            it.format = TimeInput.TIME_FORMATS.getOrNull(item) ?: it.format
            // Returned even when the index was out of range and the format was kept.
            true
        }
    }

    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        // Same cast and delegation as createItems, so both entry points build an identical list.
        return buildSettings((widget as TimeInput))
    }

    fun buildSettings(widget: TimeInput): Array<ListItem> {
        // A null or empty format shows the empty-text icon, and any other format shows the
        // standard start icon.
        val formatIcon = getLeadingIcon(widget.format)

        // Base items come first and the time rows follow in a fixed order; the format subtitle
        // shows the current format string as it is stored on the widget.
        return super.buildSettingsItems(widget) +
                ListItem.HeaderListItem(ViewIds.timeInputHeader, titleResId = ResourceIds.timeSettingsTitle) +
                ListItem.FullBlockListItem(
                    ViewIds.timeFormat,
                    titleResId = ResourceIds.timeFormatTitle,
                    subtitle = widget.format,
                    labelResId = ResourceIds.timeFormatHint,
                    labelIconResId = formatIcon
                ) +
                ListItem.TitleSwitchListItem(ViewIds.allowStartStop, titleResId = ResourceIds.allowStartStopTitle, isChecked = widget.isStartStopAllowed) +
                ListItem.TitleSwitchListItem(ViewIds.allowDayOfWeek, titleResId = ResourceIds.allowDayOfWeekTitle, isChecked = widget.isDayOfWeekAllowed) +
                ListItem.TitleSwitchListItem(ViewIds.allowSunsetSunrise, titleResId = ResourceIds.allowSunsetSunriseTitle, isChecked = widget.isSunsetSunriseAllowed) +
                ListItem.TitleSwitchListItem(ViewIds.allowTimezone, titleResId = ResourceIds.allowTimezoneTitle, isChecked = widget.isTimezoneAllowed)

    }
}
