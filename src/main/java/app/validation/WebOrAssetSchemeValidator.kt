package app.validation

import org.apache.commons.validator.routines.UrlValidator

/**
 * Validates urls based on those schemes:
 * 1. http
 * 2. https
 * 3. assets
 *
 * See [UrlValidator] for all validation logic.
 *
 */
class WebOrAssetSchemeValidator : InputValidatorBase {

    /**
     * The UrlValidator is built on the first isValid call, then reused by this instance.
     */
    private val validatorLazy = lazy {
        UrlValidator(arrayOf("http", "https", "assets"))
    }

    private val validator: UrlValidator by validatorLazy

    override fun isValid(s: String?): Boolean {
        return validator.isValid(s)
    }
}
