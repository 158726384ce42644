/*
 * Base fragment that edits one meta field read from its arguments and reports edits or errors to a
 * parent fragment. createArguments builds the bundle; onViewCreated reads the field back with the
 * class given to the constructor and passes it to the subclass's bindMetaField. Validation results
 * go out through reportError or notifyValueChanged. Both calls reach the parent only while a field
 * is held and the parent implements MetaFieldEditListener. onDestroyView drops the field, so later
 * callbacks do nothing.
 */
package app.contactfield

import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.util2.getParcelableFromBundle
import cc.zenbefen.model.core.device.MetaField
import validation.ValidatedInput

abstract class MetaFieldFragment(private val metaFieldClass: Class<*>) : Fragment() {

    var metaField: MetaField? = null
        private set

    /**
     * Subclasses inflate their binding in onCreateView, which runs before this, so bindMetaField
     * already has views to fill.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        metaField = arguments?.getParcelableFromBundle("metaField", metaFieldClass as Class<MetaField>)
        metaField?.let {
            bindMetaField(it)
        }
    }

    protected fun reportError(message: String) {
        // Without a listening parent or a bound field, the error is silently dropped.
        if (metaField != null && parentFragment is MetaFieldEditListener) {
            (parentFragment as MetaFieldEditListener).onMetaFieldError(metaField!!, message)
        }
    }

    protected fun notifyValueChanged() {
        if (metaField != null && parentFragment is MetaFieldEditListener) {
            (parentFragment as MetaFieldEditListener).onMetaFieldChanged(metaField!!)
        }
    }

    // -1 when no deviceId argument was given.
    protected val deviceId: Int
        get() = arguments?.getInt("deviceId", -1) ?: -1

    /**
     * Defaults to true when the argument or the arguments bundle is missing.
     */
    protected val isNameVisible: Boolean
        get() = arguments?.getBoolean("nameVisible", true) ?: true

    /**
     * getInputText is read as an error message: null or empty means the input is valid, and any
     * other text is passed on as the error.
     */
    open fun validate(): Boolean {
        val text = getInputText()
        if (text.isNullOrEmpty()) {
            if (metaField != null) {
                notifyValueChanged()
            }
            return true
        } else {
            reportError(text)
            return false //error in input
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        metaField = null
    }

    protected abstract fun getInputText(): String?

    protected abstract fun bindMetaField(metaField: MetaField)

    interface MetaFieldEditListener {
        fun onMetaFieldChanged(metaField: MetaField)
        fun onMetaFieldError(metaField: MetaField, message: String)
    }

    companion object {

        /**
         * Hooks validation of a ValidatedInput to the fragment. metaFields maps each tracked field
         * id to its current error, with null meaning valid. Valid text is trimmed and handed to
         * metafieldFunc for storing on the field.
         */
        @JvmStatic
        protected fun <T : MetaField> ValidatedInput.setTextValidator(
            fragment: MetaFieldFragment,
            metaFields: ArrayMap<String, String?>? = null,
            metafieldId: String? = null,
            metafieldFunc: (T, String) -> Unit
        ) {
            setOnTextValidationChanged { originalText, error ->
                metaFields?.run {
                    metafieldId?.let {
                        put(it, error)
                    }
                }
                if (error.isNullOrEmpty()) {
                    val metaField = fragment.metaField as T?
                    metaField?.let {
                        metafieldFunc(it, originalText.trim().toString())
                        // with several tracked fields, notify only when none of them reports an error
                        if (metaFields == null) {
                            fragment.notifyValueChanged()
                        } else {
                            // Example: with {"min": null, "max": "too large"} the non-null list is
                            // ["too large"], so no change is sent until "max" validates.
                            if (metaFields.values.filterNotNull().firstOrNull() == null) {
                                fragment.notifyValueChanged()
                            }
                        }
                    }
                } else {
                    fragment.reportError(error)
                }

            }
        }

        /**
         * The keys must match the ones read by onViewCreated, deviceId and isNameVisible.
         */
        fun createArguments(metaField: MetaField, deviceId: Int, isNameVisible: Boolean): Bundle {
            return bundleOf(
                "deviceId" to deviceId,
                "metaFieldId" to metaField.id,
                "metaField" to metaField,
                "nameVisible" to isNameVisible
            )
        }
    }

}
