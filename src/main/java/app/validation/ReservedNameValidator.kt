/*
 * Rejects exact, case-sensitive matches with the given names; null or empty input counts as valid.
 */
package app.validation

class ReservedNameValidator(private val reservedNames: Array<String>) : InputValidatorBase {

    override fun isValid(s: String?): Boolean {
        if (s.isNullOrEmpty()) {
            return true
        }
        return !reservedNames.any { it == s }
    }
}
