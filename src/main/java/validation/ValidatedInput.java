package validation;

import android.widget.EditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * An input field of the UI kit that checks its own text: the text, number, phone number, password
 * and picker layouts. validate() shows and returns the first error (null when valid);
 * getValidationError() returns it without showing it. The listener of setOnTextValidationChanged
 * gets the text and its error (null when valid) as the text changes; null removes it.
 */
public interface ValidatedInput {
    EditText getEditText();

    String getValidationError();

    String validate();

    void setRequired(boolean required);

    void setText(CharSequence text);

    void setOnTextValidationChanged(Function2<? super String, ? super String, Unit> listener);
}
