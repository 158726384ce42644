package validators

import app.validation.InputValidatorBase

/** Accepts text made only of digits. */
class NumericValidator : InputValidatorBase {
    override fun isValid(s: String?): Boolean = !s.isNullOrEmpty() && s.all { it in '0'..'9' }
}
