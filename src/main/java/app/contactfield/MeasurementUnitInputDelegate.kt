/*
 * Fills a number input from a measurement-unit meta field, passing the unit suffix along with the
 * value when one is set. configureInput casts the field it is given to MeasurementUnitMetaField
 * before binding.
 */
package app.contactfield

import cc.zenbefen.model.core.device.metafields.AbstractNumberMetaField
import cc.zenbefen.model.core.device.metafields.MeasurementUnitMetaField
import cc.zenbefen.theme.input.ZenbefenNumberInputLayout

class MeasurementUnitInputDelegate : NumberMetaFieldFragment(MeasurementUnitMetaField::class.java) {

    override fun configureInput(layout: ZenbefenNumberInputLayout, field: AbstractNumberMetaField) {
        bindMeasurementField(layout, field as MeasurementUnitMetaField)
    }

    protected fun bindMeasurementField(numberInputEditText: ZenbefenNumberInputLayout, metaField: MeasurementUnitMetaField) {
        // A null units object, a null suffix and an empty suffix all fall through to the
        // value-only setValue call below; the early return skips that call.
        metaField.units?.let {
            it.suffix?.let { suffix ->
                if (suffix.isNotEmpty()) {
                    numberInputEditText.setValue(metaField.value, it.suffix)
                    return
                }
            }
        }
        numberInputEditText.setValue(metaField.value)
    }
}
