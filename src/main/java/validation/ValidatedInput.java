package validation;

import android.widget.EditText;

/**
 * An input field of the UI kit that checks its own text: the text, number, phone number, password
 * and picker layouts. validate() shows and returns the first error (null when valid);
 * getValidationError() returns it without showing it.
 */
public interface ValidatedInput {
    EditText getEditText();

    String getValidationError();

    String validate();

    void setRequired(boolean required);

    void setText(CharSequence text);
}
