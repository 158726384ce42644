/*
 * Chooses the concrete class for a filled-in form value from its FormValueItemType, in the same
 * way FormItemSelector chooses the class for a form item definition. The base selector receives
 * the property name "type" and every FormValueItemType constant, and asks getClass for the class
 * of the constant it resolved. Each of the eighteen branches pairs by name with a FormItemSelector
 * branch, with a _VALUE suffix on the constant and Value in the class name.
 */
package cc.zenbefen.model.utils.gson.typeselector

import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem
import cc.zenbefen.model.core.tracking.form.value.FormValueItemType
import cc.zenbefen.model.core.tracking.form.value.item.control.CheckboxFormValueItem
import cc.zenbefen.model.core.tracking.form.value.item.control.DateFormValueItem
import cc.zenbefen.model.core.tracking.form.value.item.control.DropdownFormValueItem
import cc.zenbefen.model.core.tracking.form.value.item.control.EmailFormValueItem
import cc.zenbefen.model.core.tracking.form.value.item.control.MultiLineInputFormValueItem
import cc.zenbefen.model.core.tracking.form.value.item.control.NumberButtonsFormValueItem
import cc.zenbefen.model.core.tracking.form.value.item.control.NumberSliderFormValueItem
import cc.zenbefen.model.core.tracking.form.value.item.control.PhoneNumberFormValueItem
import cc.zenbefen.model.core.tracking.form.value.item.control.QNAFormValueItem
import cc.zenbefen.model.core.tracking.form.value.item.control.RatingFormValueItem
import cc.zenbefen.model.core.tracking.form.value.item.control.SignatureFormValueItem
import cc.zenbefen.model.core.tracking.form.value.item.control.SingleLineInputFormValueItem
import cc.zenbefen.model.core.tracking.form.value.item.control.TimeFormValueItem
import cc.zenbefen.model.core.tracking.form.value.item.ui.SectionTextFormValueItem
import cc.zenbefen.model.core.tracking.form.value.item.ui.SectionTitleFormValueItem
import cc.zenbefen.model.core.tracking.form.value.item.ui.SeparatorLineFormValueItem
import cc.zenbefen.model.core.tracking.form.value.item.ui.StepBreakFormValueItem
import cc.zenbefen.model.core.tracking.form.value.item.ui.WhiteSpaceFormValueItem

/**
 * No defaultValue is passed, as in FormItemSelector, so value items also get the base's behaviour
 * without a default.
 */
class FormValueItemSelector : AbstractEnumTypeSelector<FormValueItemType, BaseFormValueItem>(
    "type", enumTypeValues = FormValueItemType.entries.toTypedArray()
) {

    /**
     * The when is exhaustive with no else, so a new FormValueItemType constant will not compile
     * until it gets a branch, and every constant stays mapped to exactly one class. Example:
     * FormValueItemType.RATING_VALUE returns RatingFormValueItem::class.java.
     */
    override fun getClass(type: FormValueItemType): Class<out BaseFormValueItem> {
        return when (type) {
            //inputs
            FormValueItemType.SINGLE_INPUT_VALUE -> SingleLineInputFormValueItem::class.java
            FormValueItemType.MULTILINE_INPUT_VALUE -> MultiLineInputFormValueItem::class.java
            FormValueItemType.EMAIL_VALUE -> EmailFormValueItem::class.java
            FormValueItemType.PHONE_NUMBER_VALUE -> PhoneNumberFormValueItem::class.java
            FormValueItemType.QNA_VALUE -> QNAFormValueItem::class.java
            //controls
            FormValueItemType.CHECKBOX_VALUE -> CheckboxFormValueItem::class.java
            FormValueItemType.DATE_VALUE -> DateFormValueItem::class.java
            FormValueItemType.TIME_VALUE -> TimeFormValueItem::class.java
            FormValueItemType.DROPDOWN_VALUE -> DropdownFormValueItem::class.java
            FormValueItemType.NUMBER_BUTTONS_VALUE -> NumberButtonsFormValueItem::class.java
            FormValueItemType.NUMBER_SLIDER_VALUE -> NumberSliderFormValueItem::class.java
            FormValueItemType.RATING_VALUE -> RatingFormValueItem::class.java
            FormValueItemType.SIGNATURE_VALUE -> SignatureFormValueItem::class.java
            //ui (not for filling)
            FormValueItemType.SECTION_TITLE_VALUE -> SectionTitleFormValueItem::class.java
            FormValueItemType.SECTION_TEXT_VALUE -> SectionTextFormValueItem::class.java
            FormValueItemType.SEPARATOR_VALUE -> SeparatorLineFormValueItem::class.java
            FormValueItemType.WHITE_SPACE_VALUE -> WhiteSpaceFormValueItem::class.java
            FormValueItemType.STEP_BREAK_VALUE -> StepBreakFormValueItem::class.java
        }
    }
}
