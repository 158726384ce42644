package app.validation

import org.apache.commons.validator.routines.UrlValidator

/**
 * Validates stream urls based on those schemes:
 * 1. http
 * 2. https
 * 3. ftp
 * 4. rtsp
 * 5. rtp
 *
 * See [UrlValidator] for all validation logic.
 *
 */
class StreamSchemeValidator : InputValidatorBase {

    /**
     * Built lazily on the first isValid call and shared by later calls on this instance.
     */
    private val validatorLazy = lazy {
        UrlValidator(arrayOf("http", "https", "ftp", "rtsp", "rtp"))
    }

    private val validator: UrlValidator by validatorLazy

    override fun isValid(s: String?): Boolean {
        return validator.isValid(s)
    }
}
