/*
 * Empty-bodied overrides of nv-websocket-client listener callbacks, so a concrete listener
 * overrides only the events it reacts to. Interface callbacks not overridden here stay abstract in
 * this class, and every concrete subclass must implement them. Any callback left empty silently
 * drops its event, errors included.
 */
package app.websocket

import com.neovisionaries.ws.client.ThreadType
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFrame
import com.neovisionaries.ws.client.WebSocketListener

/**
 * Base listener whose callbacks do nothing; subclasses override only what they need.
 */
abstract class SocketListenerAdapter(
) : WebSocketListener {
    /**
     * The String and raw-byte onTextMessage variants are separate overrides, so overriding one
     * leaves the other empty.
     */
    override fun onTextMessage(websocket: WebSocket, text: String?) {}
    override fun onTextMessage(websocket: WebSocket, data: ByteArray?) {}
    override fun onFrame(websocket: WebSocket, frame: WebSocketFrame?) {}
    override fun onSendingFrame(websocket: WebSocket, frame: WebSocketFrame?) {}
    override fun onBinaryMessage(websocket: WebSocket, binary: ByteArray?) {}
    override fun onTextFrame(websocket: WebSocket, frame: WebSocketFrame?) {}
    override fun onSendError(
        websocket: WebSocket,
        cause: WebSocketException?,
        frame: WebSocketFrame?
    ) {
    }

    override fun onCloseFrame(
        websocket: WebSocket,
        frame: WebSocketFrame?
    ) {
    }

    override fun onTextMessageError(
        websocket: WebSocket,
        cause: WebSocketException?,
        data: ByteArray?
    ) {
    }

    /**
     * The library reports exceptions thrown by other callbacks here, and the empty body discards
     * them, so a failing subclass callback leaves no trace unless this is overridden.
     */
    override fun handleCallbackError(
        websocket: WebSocket,
        cause: Throwable?
    ) {
    }

    override fun onFrameError(
        websocket: WebSocket,
        cause: WebSocketException?,
        frame: WebSocketFrame?
    ) {
    }

    override fun onPingFrame(
        websocket: WebSocket,
        frame: WebSocketFrame?
    ) {
    }

    override fun onContinuationFrame(
        websocket: WebSocket,
        frame: WebSocketFrame?
    ) {
    }

    override fun onFrameSent(
        websocket: WebSocket,
        frame: WebSocketFrame?
    ) {
    }

    override fun onPongFrame(
        websocket: WebSocket,
        frame: WebSocketFrame?
    ) {
    }

    override fun onFrameUnsent(
        websocket: WebSocket,
        frame: WebSocketFrame?
    ) {
    }

    override fun onBinaryFrame(
        websocket: WebSocket,
        frame: WebSocketFrame?
    ) {
    }

    /**
     * Empty by default, so connection errors go unnoticed until a subclass overrides this or one
     * of the more specific error callbacks.
     */
    override fun onError(
        websocket: WebSocket,
        cause: WebSocketException?
    ) {
    }

    /**
     * compressed holds the message data that could not be decompressed, and it is ignored here.
     */
    override fun onMessageDecompressionError(
        websocket: WebSocket,
        cause: WebSocketException?,
        compressed: ByteArray?
    ) {
    }

    /**
     * The thread callbacks take the library's ThreadType, and the thread itself may be null.
     */
    override fun onThreadCreated(
        websocket: WebSocket,
        threadType: ThreadType,
        thread: Thread?
    ) {
    }

    override fun onThreadStarted(
        websocket: WebSocket,
        threadType: ThreadType,
        thread: Thread?
    ) {
    }

    /**
     * Each headers element is a name/value pair array, and every parameter is nullable, so an
     * override must null-check before use.
     */
    override fun onSendingHandshake(
        websocket: WebSocket,
        requestLine: String?,
        headers: List<Array<String?>?>?
    ) {
    }

    override fun onMessageError(
        websocket: WebSocket,
        cause: WebSocketException?,
        frames: List<WebSocketFrame?>?
    ) {
    }

    override fun onThreadStopping(
        websocket: WebSocket,
        threadType: ThreadType,
        thread: Thread?
    ) {
    }

}
