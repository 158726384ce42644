package app.validation

import java.util.regex.Pattern

/**
 * Input Validator for Zipcodes. Currently, the accepted pattern is XXXXX or XXXXX-XXXX where X is
 * any digit between 0-9.
 */
class ZipCodeValidator(private val allowEmpty: Boolean = false) : InputValidatorBase {

    override fun isValid(s: String?): Boolean {
        if (s.isNullOrEmpty()) {
            return allowEmpty
        }

        return ZIP_CODE_PATTERN.matcher(s).matches()
    }

    companion object {
        /**
         * Accepts "12345" or "12345-6789"; "1234" and "12345-678" fail. Null or empty is governed
         * by allowEmpty.
         */
        private val ZIP_CODE_PATTERN = Pattern.compile("^[0-9]{5}(?:-[0-9]{4})?$")
    }
}
