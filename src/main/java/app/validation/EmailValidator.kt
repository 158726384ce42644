package app.validation

import androidx.core.util.PatternsCompat

/**
 * An input validator for email address. The validation is performed by simply matching a regular
 * expression.
 */
class EmailValidator(private val allowEmpty: Boolean = false) : InputValidatorBase {
    override fun isValid(s: String?): Boolean {
        // Null and empty pass only with allowEmpty; otherwise the whole string must match.
        if (s.isNullOrEmpty()) {
            return allowEmpty
        }

        return PatternsCompat.EMAIL_ADDRESS.matcher(s).matches()
    }
}
