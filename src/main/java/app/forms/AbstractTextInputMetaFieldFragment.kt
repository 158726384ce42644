/*
 * Base for text-input field fragments. After the base binds the prompt, it sets the required flag,
 * label and current text on the subclass's input layout. onViewCreated wires validation so that
 * each passing edit writes the trimmed text into the held field's label. isValid defers to the
 * layout's validate, treating a null or empty result as valid. The keyboard is shown on resume and
 * hidden on pause, and Enter runs validation and hides it.
 */
package app.forms

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import app.meta.AppMetaField
import app.permission2.hideInputKeyboard
import app.permission2.showInputKeyboard
import cc.zenbefen.theme.input.ZenbefenTextInputLayout

abstract class AbstractTextInputMetaFieldFragment : AbstractAppMetaFieldFragment(
    AppMetaField::class.java
) {
    abstract fun getInputLayout(): ZenbefenTextInputLayout

    override fun bindMetaField(metaField: AppMetaField) {
        super.bindMetaField(metaField)

        val inputLayout = getInputLayout()
        inputLayout.setRequired(metaField.isRequired())
        // A non-empty name is used as the label. Otherwise type is used as a resource id, unless
        // it is -1, in which case no label is set.
        if (metaField.name.isNullOrEmpty()) {
            if (metaField.type != -1) {
                inputLayout.setLabel(metaField.type)
            }
        } else {
            inputLayout.setLabel(metaField.name)
        }
        inputLayout.setText(metaField.label)
    }

    override fun isValid(): Boolean {
        return getInputLayout().validate().isNullOrEmpty()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This runs before subclasses null their binding, since they call super first;
        // getInputLayout would throw afterwards.
        getInputLayout().setOnTextValidationChanged(null)
    }

    override fun onPause() {
        super.onPause()
        this.hideInputKeyboard(getInputLayout())
    }

    override fun onResume() {
        super.onResume()
        this.showInputKeyboard(getInputLayout())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AbstractAppMetaFieldFragment.attachValidationListener<AppMetaField>(getInputLayout(), this) { metaField, newValue ->
            metaField.label = newValue.trim().toString()
        }
        // Enter and numpad Enter are consumed. Other keys return false so the view handles them as
        // usual.
        getInputLayout().setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
            ) {
                this.isValid()
                this.hideInputKeyboard(getInputLayout())
                return@setOnKeyListener true
            } else {
                return@setOnKeyListener false
            }
        }
    }
}
