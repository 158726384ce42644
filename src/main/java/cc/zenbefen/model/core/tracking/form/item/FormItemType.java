/*
 * Lists every kind of form item, including layout-only kinds such as separators and step breaks.
 * getValueType maps each kind one to one onto its FormValueItemType. The order of the constants is
 * part of the parcel format, because BaseFormItem stores the type as its ordinal. getEntries
 * exposes the constants as a list created once with Kotlin's enumEntries helper.
 */
package cc.zenbefen.model.core.tracking.form.item;

import cc.zenbefen.model.core.tracking.form.value.FormValueItemType;

import kotlin.NoWhenBranchMatchedException;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FormItemType {
    SINGLE_INPUT,
    MULTILINE_INPUT,
    EMAIL,
    PHONE_NUMBER,
    QNA,
    CHECKBOX,
    DATE,
    TIME,
    DROPDOWN,
    NUMBER_BUTTONS,
    NUMBER_SLIDER,
    RATING,
    SIGNATURE,
    SECTION_TITLE,
    SECTION_TEXT,
    SEPARATOR,
    WHITE_SPACE,
    STEP_BREAK;

    public final FormValueItemType getValueType() {
        FormValueItemType formValueItemType;
        // Each constant maps to the value type with the same name plus a _VALUE suffix, for
        // example DATE to DATE_VALUE. A new constant added without its own case falls through to
        // default and throws NoWhenBranchMatchedException at runtime.
        switch (this) {
            case SINGLE_INPUT -> formValueItemType = FormValueItemType.SINGLE_INPUT_VALUE;
            case MULTILINE_INPUT -> formValueItemType = FormValueItemType.MULTILINE_INPUT_VALUE;
            case EMAIL -> formValueItemType = FormValueItemType.EMAIL_VALUE;
            case PHONE_NUMBER -> formValueItemType = FormValueItemType.PHONE_NUMBER_VALUE;
            case QNA -> formValueItemType = FormValueItemType.QNA_VALUE;
            case CHECKBOX -> formValueItemType = FormValueItemType.CHECKBOX_VALUE;
            case DATE -> formValueItemType = FormValueItemType.DATE_VALUE;
            case TIME -> formValueItemType = FormValueItemType.TIME_VALUE;
            case DROPDOWN -> formValueItemType = FormValueItemType.DROPDOWN_VALUE;
            case NUMBER_BUTTONS -> formValueItemType = FormValueItemType.NUMBER_BUTTONS_VALUE;
            case NUMBER_SLIDER -> formValueItemType = FormValueItemType.NUMBER_SLIDER_VALUE;
            case RATING -> formValueItemType = FormValueItemType.RATING_VALUE;
            case SIGNATURE -> formValueItemType = FormValueItemType.SIGNATURE_VALUE;
            case SECTION_TITLE -> formValueItemType = FormValueItemType.SECTION_TITLE_VALUE;
            case SECTION_TEXT -> formValueItemType = FormValueItemType.SECTION_TEXT_VALUE;
            case SEPARATOR -> formValueItemType = FormValueItemType.SEPARATOR_VALUE;
            case WHITE_SPACE -> formValueItemType = FormValueItemType.WHITE_SPACE_VALUE;
            case STEP_BREAK -> formValueItemType = FormValueItemType.STEP_BREAK_VALUE;
            default -> throw new NoWhenBranchMatchedException();
        }
        return formValueItemType;
    }

    public static EnumEntries<FormItemType> getEntries() {
        return ENTRIES;
    }

    /**
     * ENTRIES is built once from values() when the enum class initializes. Calling getEntries
     * therefore avoids the fresh array that each values() call allocates.
     */
    private static final EnumEntries<FormItemType> ENTRIES = EnumEntriesKt.enumEntries(values());
}
