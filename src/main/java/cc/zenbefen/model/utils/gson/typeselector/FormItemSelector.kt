/*
 * Tells the shared enum-based selector which concrete form item class to build for each
 * FormItemType. The class hands the base selector the property name "type" and the full list of
 * FormItemType constants, and the base then calls getClass with the constant it resolved. getClass
 * holds the only mapping here, one constant to one class, so the classes this selector can produce
 * are exactly the branches below.
 */
package cc.zenbefen.model.utils.gson.typeselector

import cc.zenbefen.model.core.tracking.form.item.BaseFormItem
import cc.zenbefen.model.core.tracking.form.item.FormItemType
import cc.zenbefen.model.core.tracking.form.item.control.CheckboxFormItem
import cc.zenbefen.model.core.tracking.form.item.control.DateFormItem
import cc.zenbefen.model.core.tracking.form.item.control.DropdownFormItem
import cc.zenbefen.model.core.tracking.form.item.control.EmailFormItem
import cc.zenbefen.model.core.tracking.form.item.control.MultiLineInputFormItem
import cc.zenbefen.model.core.tracking.form.item.control.NumberButtonsFormItem
import cc.zenbefen.model.core.tracking.form.item.control.NumberSliderFormItem
import cc.zenbefen.model.core.tracking.form.item.control.PhoneNumberFormItem
import cc.zenbefen.model.core.tracking.form.item.control.QNAFormItem
import cc.zenbefen.model.core.tracking.form.item.control.RatingFormItem
import cc.zenbefen.model.core.tracking.form.item.control.SignatureFormItem
import cc.zenbefen.model.core.tracking.form.item.control.SingleLineInputFormItem
import cc.zenbefen.model.core.tracking.form.item.control.TimeFormItem
import cc.zenbefen.model.core.tracking.form.item.ui.SectionTextFormItem
import cc.zenbefen.model.core.tracking.form.item.ui.SectionTitleFormItem
import cc.zenbefen.model.core.tracking.form.item.ui.SeparatorLineFormItem
import cc.zenbefen.model.core.tracking.form.item.ui.StepBreakFormItem
import cc.zenbefen.model.core.tracking.form.item.ui.WhiteSpaceFormItem

/**
 * Unlike the group, tile, organization, meta field and value type selectors, no defaultValue is
 * passed here, so form items get whatever the base does without one.
 */
class FormItemSelector : AbstractEnumTypeSelector<FormItemType, BaseFormItem>(
    "type", enumTypeValues = FormItemType.entries.toTypedArray()
) {

    /**
     * The when has no else branch, so it must cover every FormItemType, and adding a constant
     * stops the build until a class is mapped for it. Example: FormItemType.PHONE_NUMBER returns
     * PhoneNumberFormItem::class.java.
     */
    override fun getClass(type: FormItemType): Class<out BaseFormItem> {
        return when (type) {
            //inputs
            FormItemType.SINGLE_INPUT -> SingleLineInputFormItem::class.java
            FormItemType.MULTILINE_INPUT -> MultiLineInputFormItem::class.java
            FormItemType.EMAIL -> EmailFormItem::class.java
            FormItemType.PHONE_NUMBER -> PhoneNumberFormItem::class.java
            FormItemType.QNA -> QNAFormItem::class.java
            //controls
            FormItemType.CHECKBOX -> CheckboxFormItem::class.java
            FormItemType.DATE -> DateFormItem::class.java
            FormItemType.TIME -> TimeFormItem::class.java
            FormItemType.DROPDOWN -> DropdownFormItem::class.java
            FormItemType.NUMBER_BUTTONS -> NumberButtonsFormItem::class.java
            FormItemType.NUMBER_SLIDER -> NumberSliderFormItem::class.java
            FormItemType.RATING -> RatingFormItem::class.java
            FormItemType.SIGNATURE -> SignatureFormItem::class.java
            //ui (not for filling)
            FormItemType.SECTION_TITLE -> SectionTitleFormItem::class.java
            FormItemType.SECTION_TEXT -> SectionTextFormItem::class.java
            FormItemType.SEPARATOR -> SeparatorLineFormItem::class.java
            FormItemType.WHITE_SPACE -> WhiteSpaceFormItem::class.java
            FormItemType.STEP_BREAK -> StepBreakFormItem::class.java
        }
    }
}
