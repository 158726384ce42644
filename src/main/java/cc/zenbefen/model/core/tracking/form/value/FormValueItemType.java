/*
 * Kinds of form value, entry controls first and content controls after; items parcel a kind by its
 * ordinal, so reordering constants changes what is decoded (CHECKBOX_VALUE is 5).
 */
package cc.zenbefen.model.core.tracking.form.value;

public enum FormValueItemType {
    // User entry form controls
    SINGLE_INPUT_VALUE,
    MULTILINE_INPUT_VALUE,
    EMAIL_VALUE,
    PHONE_NUMBER_VALUE,
    QNA_VALUE,
    CHECKBOX_VALUE,
    DATE_VALUE,
    TIME_VALUE,
    DROPDOWN_VALUE,
    NUMBER_BUTTONS_VALUE,
    NUMBER_SLIDER_VALUE,
    RATING_VALUE,
    SIGNATURE_VALUE,

    // content & presentation form controls
    SECTION_TITLE_VALUE,
    SECTION_TEXT_VALUE,
    SEPARATOR_VALUE,
    WHITE_SPACE_VALUE,
    STEP_BREAK_VALUE
}
