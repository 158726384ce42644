/*
 * Base fragment for editing one AppMetaField. onViewCreated reads the field id and a parcelled
 * field, of the class the subclass passes in, from the arguments built by createArguments. It
 * binds that field to the prompt through bindMetaField and holds it until onDestroy. Subclasses
 * supply promptView and may override isValid. validate runs isValid and, only when it passes,
 * hands the held field to a parent fragment or activity that implements
 * OnAppMetaFieldChangedListener. attachValidationListener links an input's validation callback to
 * updates of that same held field, so edits land on the object later given to listeners.
 */
package app.forms

import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import app.meta.AppMetaField
import app.util2.getParcelableFromBundle
import cc.zenbefen.theme.material.setupInsets
import validation.ValidatedInput

/**
 * metaFieldClass is the class used to read the parcelled field back out of the arguments in
 * onViewCreated.
 */
abstract class AbstractAppMetaFieldFragment(private val metaFieldClass: Class<out AppMetaField>) :
    Fragment() {
    private var fieldId = 0
    /**
     * Held from onViewCreated until onDestroy. It stays null when the arguments carry no field,
     * and then validate notifies no one.
     */
    private var metaField: AppMetaField? = null

    abstract val promptView: TextView

    protected fun getMetaField(): AppMetaField? {
        return metaField
    }

    /**
     * A non-empty hint wins. Otherwise index is used as a string resource id. With no hint and an
     * index of -1, the prompt is hidden. Subclasses call this first and then bind their own views.
     */
    open fun bindMetaField(metaField: AppMetaField) {
        val promptView: TextView = this.promptView
        if (metaField.hint.isNullOrEmpty() && metaField.index == -1) {
            promptView.visibility = View.GONE
        } else if (!metaField.hint.isNullOrEmpty()) {
            promptView.text = metaField.hint
            promptView.visibility = View.VISIBLE
        } else {
            promptView.setText(metaField.index)
            promptView.visibility = View.VISIBLE
        }
    }

    interface OnAppMetaFieldChangedListener {
        fun onMetaFieldChanged(metaField: AppMetaField)
    }

    /**
     * Listeners hear about the field only when isValid passes; a failing check returns false and
     * notifies nobody.
     */
    fun validate(): Boolean {
        val valid = isValid()
        if (valid) {
            notifyListener()
        }
        return valid
    }

    open fun isValid(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        metaField = null
    }

    override fun onPause() {
        super.onPause()
        isValid()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setupInsets()
        ViewCompat.requestApplyInsets(view)
        val arguments = arguments
        // With no argument bundle, the id falls back to 0 and the field is null, so nothing is
        // bound.
        fieldId = arguments?.getInt("metaFieldId") ?: 0
        val metaField = arguments?.getParcelableFromBundle("metaField", metaFieldClass)
        if (metaField != null) {
            bindMetaField(metaField)
        }
        // The field is stored only after bindMetaField has run, so code inside bindMetaField must
        // use its parameter, not getMetaField.
        this.metaField = metaField
    }

    /**
     * The parent fragment is notified first, then the host activity. Each is notified only when it
     * implements the listener and a field is held.
     */
    private fun notifyListener() {
        val parentFragment = parentFragment
        val metaField = metaField

        if (parentFragment is OnAppMetaFieldChangedListener) {
            if (metaField != null) {
                parentFragment.onMetaFieldChanged(metaField)
            }
        }

        val activity = activity
        if (activity is OnAppMetaFieldChangedListener) {
            if (metaField != null) {
                activity.onMetaFieldChanged(metaField)
            }
        }
    }

    companion object {
        /**
         * Builds the bundle that onViewCreated reads, passing the field through AppMetaField.copy
         * before storing it. The nameVisible entry is not read by this class.
         */
        fun createArguments(metaField: AppMetaField, nameVisible: Boolean): Bundle {
            return bundleOf(
                "metaFieldId" to metaField.id,
                "metaField" to AppMetaField.copy(metaField),
                "nameVisible" to nameVisible
            )
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        protected fun <T : AppMetaField> attachValidationListener(
            inputLayout: ValidatedInput,
            fragment: AbstractAppMetaFieldFragment,
            map: ArrayMap<String, String?>? = null,
            key: String? = null,
            update: (T, String) -> Unit
        ) {
            // When both key and map are given, each validation result is recorded under key,
            // including null for a pass. The held field is updated only when the result is null or
            // empty, and the text is trimmed first. Example: "  abc " passing validation calls
            // update(field, "abc").
            val listener: (String, String?) -> Unit = listener@{ charSequence, validateResult ->
                if (key != null) {
                    map?.put(key, validateResult)
                }
                if (!validateResult.isNullOrEmpty())
                    return@listener
                val field = fragment.getMetaField()
                if (field != null)
                    update(field as T, charSequence.trim().toString())
            }
            inputLayout.setOnTextValidationChanged(listener)
        }
    }
}
