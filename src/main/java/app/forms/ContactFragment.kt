/*
 * Edits a contact name and email held in an EmailMetaField2 through two inputs. bindMetaField
 * fills the inputs and records each input's current validation error under "name" or "email".
 * onCreateView hands the same map, keys and setter objects to attachValidationListener. Every use
 * of binding is null-safe except promptView, so binding a meta field without a view changes
 * nothing.
 */
package app.forms

import app.databinding.ContactFormBinding
import app.meta.AppMetaField
import app.meta.EmailMetaField2

import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

class ContactFragment : AbstractAppMetaFieldFragment(EmailMetaField2::class.java) {

    private var binding: ContactFormBinding? = null

    private val errors = ArrayMap<String, String?>()

    override val promptView: TextView
        get() = binding!!.prompt

    // Forwards to the typed overload below.
    override fun bindMetaField(metaField: AppMetaField) {
        bindMetaField(metaField as EmailMetaField2)
    }

    /**
     * Both validate() calls run so both inputs can show errors; without a view both results are
     * null and the form counts as valid.
     */
    override fun isValid(): Boolean {
        val b = binding

        val error1 = b?.editContactName?.validate()
        val error2 = b?.editContactEmail?.validate()

        return error1.isNullOrEmpty() && error2.isNullOrEmpty()
    }

    fun bindMetaField(metaField: EmailMetaField2) {
        super.bindMetaField(metaField)

        // Skipped when no view exists; otherwise the errors entry is seeded from the input's state
        // right after its text and required flag are set.
        binding?.editContactName?.also { v ->
            v.setText(metaField.getNameValue())
            v.setRequired(metaField.isNameSet())
            errors["name"] = v.validationError
        }

        binding?.editContactEmail?.also { v ->
            v.setText(metaField.getEmailValue())
            v.setRequired(metaField.isEmailSet())
            errors["email"] = v.validationError
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val b = ContactFormBinding.inflate(inflater, container, false)
        binding = b
        attachValidationListener(b.editContactName, this, errors, "name", ContactNameSetter)
        attachValidationListener(b.editContactEmail, this, errors, "email", ContactEmailSetter)

        return b.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding?.also { b ->
            b.editContactName.setOnTextValidationChanged(null)
            b.editContactEmail.setOnTextValidationChanged(null)
        }
        binding = null
    }

    companion object

    /**
     * Stateless setters passed to attachValidationListener that write the name and the email into
     * the meta field.
     */
    private object ContactNameSetter : Function2<EmailMetaField2, String, Unit> {

        override fun invoke(metaField: EmailMetaField2, value: String) {
            metaField.setName(value)
        }
    }

    private object ContactEmailSetter : Function2<EmailMetaField2, String, Unit> {

        override fun invoke(metaField: EmailMetaField2, value: String) {
            metaField.setEmail(value)
        }
    }
}
