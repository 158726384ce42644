/*
 * Holds the billing connection state; a failure keeps its numeric code and optional message.
 */
package app.billing3

sealed class ConnectionState {
    data object None : ConnectionState()

    data object Disconnected : ConnectionState()

    data class ConnectionFailure(
        val code: Int,
        val message: String?
    ) : ConnectionState()

    data object Connected : ConnectionState()
}
