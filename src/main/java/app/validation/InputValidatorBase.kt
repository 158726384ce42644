package app.validation

/**
 * Decides whether the text of an input is acceptable; the input layouts show their invalid error
 * when it is not.
 */
interface InputValidatorBase : java.io.Serializable {
    fun isValid(s: String?): Boolean
}
