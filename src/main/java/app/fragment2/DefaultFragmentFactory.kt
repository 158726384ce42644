/*
 * Picks and prepares the form fragment for one metadata field: type checks in a fixed order come
 * first, then the field's numeric id selects among the remaining fragment classes. The class is
 * open, so a subclass can override the choice.
 */
package app.fragment2

import androidx.fragment.app.Fragment
import app.fragment.factory.AppMetaFieldFragmentFactory
import app.forms.AbstractAppMetaFieldFragment
import app.forms.AddressFieldFragment
import app.forms.ContactFragment
import app.forms.GenericTextFragment
import app.forms.MultiLineMetaFieldFragment
import app.forms.NameFieldsFragment
import app.forms.NumberInputFragment
import app.forms.PasswordMetaFieldFragment
import app.forms.PhoneFieldFragment
import app.forms.PickerMetaFieldFragment
import app.forms.PlainTextFieldFragment
import app.forms.SecondaryTextFragment
import app.forms.TextInputFragment
import app.forms.TextMetaFieldFragment
import app.meta.IdentityMetaField
import app.meta.AppMetaField
import app.meta.ChoiceField
import app.meta.EmailMetaField2
import app.meta.NamePairMetaField
import app.meta.SignUpField

open class DefaultFragmentFactory : AppMetaFieldFragmentFactory {

    /**
     * Builds a new fragment on every call, and the first matching branch wins, so a field that
     * implements more than one of the checked types gets the fragment of the earliest check.
     */
    override fun createAppMetaFieldFragment(metaField: AppMetaField, evenOdd: Boolean): Fragment {
        val fragment: Fragment = when {
            metaField is IdentityMetaField -> AddressFieldFragment()
            metaField is NamePairMetaField -> NameFieldsFragment()
            metaField is ChoiceField -> PickerMetaFieldFragment()
            metaField is EmailMetaField2 -> ContactFragment()
            metaField is SignUpField -> PhoneFieldFragment()
            // Remaining fields are told apart by their numeric id
            else -> when (metaField.id) {
                1 -> NumberInputFragment()
                44 -> SecondaryTextFragment()
                132 -> GenericTextFragment()
                // Ids 11 and 30 share the multi-line fragment, and 12/31 and 13/32 pair up the
                // same way. Ids 1, 44, 132 and 33 each map to one class, and any other id falls
                // back to TextMetaFieldFragment.
                11, 30 -> {
                    MultiLineMetaFieldFragment()
                }
                12, 31 -> PasswordMetaFieldFragment()
                13, 32 -> PlainTextFieldFragment()
                33 -> TextInputFragment()
                else -> TextMetaFieldFragment()
            }
        }
        // Every branch reaches this line, so each returned fragment carries arguments built from
        // the field and evenOdd.
        fragment.arguments = AbstractAppMetaFieldFragment.createArguments(metaField, evenOdd)
        return fragment
    }
}
