/*
 * Pairs a success flag with an optional message that defaults to null.
 */
package controls.refresh

data class ValueRefreshResult(
    val success: Boolean,
    val message: String? = null
)
