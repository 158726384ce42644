/*
 * Closed set of states for a websocket connection, covering creation, initialization, redirect,
 * connect, close and authentication. States without data are data objects, so one instance stands
 * for each. Failure states carry a reason and compare by value.
 */
package app.websocket

sealed class ConnectionState {
    data object Unknown : ConnectionState()
    data object Creating : ConnectionState()
    /**
     * The reason is private, so it can only be read through toString, which prints "NotRedirected:
     * null" when no reason was given.
     */
    data class NotRedirected(private val reason: String? = null) : ConnectionState() {
        override fun toString(): String = "NotRedirected: $reason"
    }
    data class NotCreated(private val reason: String?) : ConnectionState() {
        override fun toString(): String = "NotCreated: $reason"
    }
    data object Created : ConnectionState()
    data object Initializing : ConnectionState()
    data object Initialized : ConnectionState()
    data class Redirecting(val host: String) : ConnectionState() {
        override fun toString(): String = "Redirecting: $host"
    }

    data object Connecting : ConnectionState()
    data object Connected : ConnectionState()
    data class NotConnected(private val reason: String?) : ConnectionState() {
        override fun toString(): String = "NotConnected: $reason"
    }
    data object Closing : ConnectionState()
    data object Closed : ConnectionState()

    data object Authenticating : ConnectionState()
    /**
     * With no arguments, code is -1 and message is null, giving "NotAuthenticated: -1, null".
     */
    data class NotAuthenticated(
        private val code: Short = -1,
        private val message: String? = null,
    ) : ConnectionState() {
        override fun toString(): String = "NotAuthenticated: $code, $message"
    }

    data object Authenticated : ConnectionState()
}
