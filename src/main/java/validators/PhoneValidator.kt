package validators

import android.util.Patterns
import app.validation.InputValidatorBase

/** Accepts text that the platform's phone pattern matches as a whole. */
class PhoneValidator : InputValidatorBase {
    override fun isValid(s: String?): Boolean = !s.isNullOrEmpty() && Patterns.PHONE.matcher(s).matches()
}
