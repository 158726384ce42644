/*
 * Carries the outcome of a billing call: a success flag, a numeric response code and an optional
 * debug message. Two results are equal only when all three fields match, and a null message adds 0
 * to the hash.
 */
package app.billing2

class BillingResult(val success: Boolean, val responseCode: Int, val debugMessage: String?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BillingResult) return false

        if (success != other.success) return false
        if (responseCode != other.responseCode) return false
        if (debugMessage != other.debugMessage) return false

        return true
    }

    override fun hashCode(): Int {
        var result = success.hashCode()
        result = 31 * result + responseCode
        result = 31 * result + (debugMessage?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BillingResult(success=$success, responseCode=$responseCode, debugMessage=$debugMessage)"
    }
}
