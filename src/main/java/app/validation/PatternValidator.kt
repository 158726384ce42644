/*
 * Requires the whole non-empty string to match the given pattern; null or empty input fails.
 */
package app.validation

import java.util.regex.Pattern

class PatternValidator(private val pattern: Pattern) : InputValidatorBase {

    override fun isValid(s: String?): Boolean {
        if (s.isNullOrEmpty()) {
            return false
        }
        return pattern.matcher(s).matches()
    }

}
