/*
 * Fills a number input with the plain value of a number meta field. configureInput casts the field
 * it receives to NumberMetaField, and a field of another type throws.
 */
package app.contactfield

import cc.zenbefen.model.core.device.metafields.AbstractNumberMetaField
import cc.zenbefen.model.core.device.metafields.NumberMetaField
import cc.zenbefen.theme.input.ZenbefenNumberInputLayout

class NumberInputDelegate : NumberMetaFieldFragment(NumberMetaField::class.java) {

    override fun configureInput(layout: ZenbefenNumberInputLayout, field: AbstractNumberMetaField) {
        bindNumberField(layout, field as NumberMetaField)
    }

    protected fun bindNumberField(numberInputEditText: ZenbefenNumberInputLayout, metaField: NumberMetaField) {
        numberInputEditText.setValue(metaField.value)
    }
}
