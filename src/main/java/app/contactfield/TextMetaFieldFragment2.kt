/*
 * Base class for text meta fields whose layout comes from the subclass through getLayout, so each
 * use here checks for null first. onViewCreated makes Enter validate the text and hide the
 * keyboard, and adds a validator that stores accepted text into the field. The keyboard opens on
 * resume and closes on pause. onDestroyView removes the listeners.
 */
package app.contactfield

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import app.permission2.hideInputKeyboard
import app.permission2.showInputKeyboard
import cc.zenbefen.model.core.device.MetaField
import cc.zenbefen.model.core.device.metafields.AbstractTextMetaField
import cc.zenbefen.theme.input.ZenbefenTextInputLayout

abstract class TextMetaFieldFragment2(clazz: Class<out MetaField>) : MetaFieldFragment(clazz) {

    override fun validate(): Boolean {
        // This call's result is ignored; it runs so the layout shows its own error state, and
        // super decides the return value.
        getLayout()?.validate()
        return super.validate()
    }

    override fun getInputText(): String? {
        // The message from validate is returned as is; with no layout, the result is null.
        return getLayout()?.validate()
    }

    abstract fun getLayout() : ZenbefenTextInputLayout?

    protected open fun bindTextField(metaField: AbstractTextMetaField) {
        getLayout()?.run {
            setText(metaField.value)
            setRequired(metaField.isMandatory)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        getLayout()?.run {
            setOnKeyListener(null)
            setOnTextValidationChanged(null)
        }
    }

    override fun onPause() {
        super.onPause()
        getLayout()?.run {
            hideInputKeyboard(this)
        }
    }

    override fun onResume() {
        super.onResume()
        getLayout()?.run {
            showInputKeyboard(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        getLayout()?.run {
            setOnKeyListener { _: View?, keyCode: Int, _: KeyEvent? ->
                if (keyCode == KeyEvent.KEYCODE_ENTER
                ) {
                    getLayout()?.run {
                        validate()
                        hideInputKeyboard(this)
                    }
                    return@setOnKeyListener true
                }
                false
            }

            // This fragment is passed in, and the lambda writes each validated string into the
            // field's value.
            setTextValidator<AbstractTextMetaField>(this@TextMetaFieldFragment2) { metaField: AbstractTextMetaField, value: String ->
                metaField.value = value
            }
        }
        // super runs only after the listeners and validator are in place.
        super.onViewCreated(view, savedInstanceState)
    }
}
