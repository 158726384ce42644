/*
 * Carries one user's answer to a form: who answered (id, display name and email), the submitted
 * values and when the answer was last updated. Every field is final and set once in the
 * constructor. The values array is kept by reference, so the caller and every holder of this
 * object share the same array.
 */
package cc.zenbefen.client.protocol.dto;

import cc.zenbefen.model.core.tracking.form.value.BaseFormValueItem;

import java.time.ZonedDateTime;

public class FormAnswerDTO {

    private final long userId;
    private final String userName;
    private final String email;
    private final BaseFormValueItem[] formValues;
    private final ZonedDateTime updateAt;

    public FormAnswerDTO(long userId, String userName, String email, BaseFormValueItem[] formValues, ZonedDateTime updateAt) {
        this.userId = userId;
        this.userName = userName;
        this.email = email;
        this.formValues = formValues;
        this.updateAt = updateAt;
    }

    public String getEmail() {
        return email;
    }

    public BaseFormValueItem[] getFormValues() {
        return formValues;
    }

    public ZonedDateTime getUpdateAt() {
        return updateAt;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
