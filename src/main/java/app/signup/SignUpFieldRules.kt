/*
 * Supplies default sign-up rules. getSignUpFields builds the account's meta fields through
 * MetaFieldBuilder and casts the result to an ArrayList. hasRequiredField reports whether the
 * settings' user meta fields include a required one with id 29, 30 or 31. A null settings object
 * or field list yields false, and the account argument is never read.
 */
package app.signup

import app.meta.AppMetaField
import app.meta.MetaFieldBuilder
import cc.zenbefen.model.core.Account
import cc.zenbefen.model.core.AppSettings
import cc.zenbefen.model.core.SignUpMetaField
import java.util.ArrayList

interface SignUpFieldRules {
    @Suppress("UNCHECKED_CAST")
    fun getSignUpFields(account: Account, appSettings: AppSettings): ArrayList<AppMetaField> {
        return MetaFieldBuilder.buildAccountFields(appSettings, account) as ArrayList<AppMetaField>
    }

    fun hasRequiredField(account: Account?, settings: AppSettings?): Boolean {
        val signUpMetaField = settings?.userMetaFields?.find { field ->
            checkReservedId(field) && field.isRequired
        }
        return signUpMetaField != null
    }

    companion object ReservedFieldChecker {
        private fun checkReservedId(field: SignUpMetaField) : Boolean {
            return field.id == 29 || field.id == 30 || field.id == 31
        }
    }
}
