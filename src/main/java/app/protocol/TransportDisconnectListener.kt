package app.protocol

/**
 * A screen's callback for transport failures (`ServerEventListener.onEventWithCallback`); it
 * receives the code passed to `onShortEvent`.
 */
internal class TransportDisconnectListener(
    val onTransportDisconnected: ((Short) -> Unit)?
)
