/*
 * Time-zone meta field. It replaces the generic list with a dedicated time-zone picker preselected
 * to the field's current value. The chosen option is stored as the field value, and the text shown
 * is FormatUtils' name for that value.
 */
package app.contactfield

import app.dialogs.ListPickerDialog
import app.util2.FormatUtils
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.metafields.TimeZoneMetaField

class TimeZoneMetaFieldFragment : PickerMetaFieldFragment(TimeZoneMetaField::class.java) {

    override fun getOptions(metaField: MetaField): Array<String> {
        return getTimeZoneOptions(metaField as TimeZoneMetaField)
    }

    override fun getSelectedText(metaField: MetaField): String? {
        return getTimeZoneText(metaField as TimeZoneMetaField)
    }

    override fun onOptionSelected(index: Int, option: String) {
        (metaField as TimeZoneMetaField?)?.value = option
    }

    override fun showPicker() {
        ListPickerDialog.factory.createTimeZonePicker((metaField as TimeZoneMetaField?)?.value)
            .show(childFragmentManager, "tzPicker")
    }

    /**
     * The empty list is never shown, because showPicker is overridden and does not use getOptions.
     */
    protected fun getTimeZoneOptions(metaField: TimeZoneMetaField): Array<String> {
        return emptyArray()
    }

    protected fun getTimeZoneText(metaField: TimeZoneMetaField): String {
        return FormatUtils.getTimeZoneName(metaField.value)
    }

}
