/*
 * Runs one client session with the server over a WebSocket, taking it from connect through
 * authentication, redirect, traffic and close. A connect method builds a socket, and when it opens
 * the shared listener sends the stored sign-in, sign-up or reset action with message id 0. Each
 * binary frame starts with a one-byte action id and a two-byte message id; `readFrame` matches the
 * message id against `pendingActions` and passes the reply to the parser worker, which hands it
 * back through `handler` on the looper. State changes go through `setState`, then through
 * `handleState` on the looper, which starts or stops keep-alive and the throttled queue. Queued
 * actions are sent only while the looper-side state is `Authenticated`.
 */
package app.websocket

import android.os.Looper
import android.os.Message
import cc.zenbefen.client.protocol.BinaryMessageBase
import cc.zenbefen.client.protocol.CommandHelper
import cc.zenbefen.client.protocol.MessageBase
import cc.zenbefen.client.protocol.Response
import cc.zenbefen.client.protocol.ResponseWithBody
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.user.PingAction
import cc.zenbefen.client.protocol.response.organization.OrganizationResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.client.protocol.response.user.RegisterResponse
import cc.zenbefen.client.protocol.response.user.ResetPasswordResponse
import cc.zenbefen.model.core.billing.ClientType
import app.websocket.ConnectionState.Authenticated
import app.websocket.ConnectionState.Authenticating
import app.websocket.ConnectionState.Closed
import app.websocket.ConnectionState.Closing
import app.websocket.ConnectionState.Connected
import app.websocket.ConnectionState.Connecting
import app.websocket.ConnectionState.Created
import app.websocket.ConnectionState.Initialized
import app.websocket.ConnectionState.Initializing
import app.websocket.ConnectionState.NotAuthenticated
import app.websocket.ConnectionState.NotConnected
import app.websocket.ConnectionState.NotCreated
import app.websocket.ConnectionState.NotRedirected
import app.websocket.ConnectionState.Redirecting
import app.util2.ByteBufferUtils
import app.util2.InflateUtils
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFactory
import com.neovisionaries.ws.client.WebSocketFrame
import com.neovisionaries.ws.client.WebSocketListener
import com.neovisionaries.ws.client.WebSocketState
import app.comm.parser.CommunicationParserThread
import app.comm.parser.ResponseHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.logException
import logging.logMessage
import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * A Zenbefen WebSocket session. Socket and worker callbacks only write `state` and post messages.
 * `currentState`, `handleState` and listener calls all run on `looper`, so listeners see states in
 * the order they were set.
 */
class ZenbefenWebSocketClient(
    private val appId: String,
    private val clientType: ClientType = ClientType.ANDROID,
    private val host: String,
    private var serverName: String? = null,
    looper: Looper = Looper.getMainLooper(),
    listener: ServerResponseListener? = null,
    keepAlive: Boolean = false
) {
    private class ConnectParams(host: String, s: String?, private val secure: Boolean) {
        private val serverNames = if (s != null && !s.isEmpty()) arrayOf(host, s) else arrayOf(host)
        private val uri = "wss://" + (if (s != null && !s.isEmpty()) s else host) + "/mobilews"
        /**
         * True makes `connect` call `connectAsynchronously`; false makes it call the blocking
         * `connect` on the current thread.
         */
        fun isSecure(): Boolean {
            return secure
        }

        fun getServerNames(): Array<String> {
            return serverNames
        }

        val uRI: String
            get() = uri
    }

    private var socket: WebSocket? = null
    private var signIn: SignInData? = null
    private var signUp: AuthAction? = null
    private var passwordReset: ResetPasswordRequest? = null
    /**
     * Set by `release`/`releaseAsync`; read by `onConnected`, the redirect branch of `handleState`
     * and `sendAction` to stop new work.
     */
    private var released = false
    /**
     * Written from socket and coroutine threads through `setState`; `currentState` below is the
     * looper-side copy that listeners and the queue see.
     */
    @Volatile
    private var state: ConnectionState = Created
    private var currentState: ConnectionState = state
    private val handler: ResponseHandler
    /**
     * Reset to 0 before each authentication action, so that action gets message id 0 and later
     * actions count up from 1.
     */
    private val idCounter = AtomicInteger(1)
    private val sizeLimiter = RangeChecker(MAX_MESSAGE_SIZE)
    /**
     * Three header bytes: the unsigned action id byte and the unsigned-short message id, reused
     * for every frame.
     */
    private val headerBuffer: ByteBuffer = ByteBuffer.allocate(3)
    /**
     * Four bytes read at payload offset 3 to get the status code of frames whose action id is 0.
     */
    private val bodyBuffer: ByteBuffer = ByteBuffer.allocate(4)
    private val commandHelper: CommandHelper = CommandHelper.getWebSocketHeaderHelper()
    /**
     * Sent actions keyed by their 16-bit message id; a reply removes its entry and carries the
     * action to the worker.
     */
    private val pendingActions = ConcurrentHashMap<Int, ServerAction>()
    /**
     * One lazily built listener instance, so `removeListener(getExtension())` removes exactly the
     * listener that `connect` added.
     */
    private val deflateExtension: WebSocketListener by lazy {
        object : SocketListenerAdapter() {
            override fun onBinaryMessage(
                websocket: WebSocket,
                binary: ByteArray?
            ) {
                val payload = binary ?: return
                headerBuffer.clear()
                // A frame under three bytes makes this `put` throw; the buffer is cleared before
                // and flipped after so reads start at byte 0.
                headerBuffer.put(payload, 0, 3)
                headerBuffer.flip()
                readFrame(headerBuffer, payload)
            }

            override fun onUnexpectedError(
                websocket: WebSocket,
                cause: WebSocketException?
            ) {
                logMessage("onUnexpectedError: cause=$cause"
                )
            }

            override fun onConnectError(
                websocket: WebSocket,
                cause: WebSocketException
            ) {
                logMessage("onConnectError: cause=$cause")
                // Both resulting states make `handleState` call `disconnect`.
                setState(
                    if (state is Redirecting) NotRedirected(
                        cause.message
                    ) else NotConnected(
                        cause.message
                    )
                )
            }

            override fun onStateChanged(
                websocket: WebSocket,
                newState: WebSocketState
            ) {
                logMessage("onStateChanged: newState=$newState")
                // During a redirect the new socket's CREATED, CONNECTING and OPEN are not
                // reported, so the state stays `Redirecting` until `onConnected` replaces it;
                // CLOSING and CLOSED still pass through.
                if (state is Redirecting) {
                    when (newState) {
                        WebSocketState.CREATED, WebSocketState.CONNECTING, WebSocketState.OPEN -> {}
                        else -> setState(newState.toState())
                    }
                } else {
                    setState(newState.toState())
                }
            }

            override fun onDisconnected(
                websocket: WebSocket,
                serverCloseFrame: WebSocketFrame?,
                clientCloseFrame: WebSocketFrame?,
                closedByServer: Boolean
            ) {
                logMessage("onDisconnected: closedByServer=$closedByServer"
                )
                // After this the socket sends no more events here, so a later close cannot change
                // the state.
                websocket.removeListener(this)
            }

            override fun onConnected(
                websocket: WebSocket,
                headers: Map<String, List<String>>
            ) {
                // A shadowing local copy of the flag for the log line; the check below reads the
                // field again.
                val released = this@ZenbefenWebSocketClient.released
                logMessage("onConnected: cause=$headers released=$released"
                )
                // sign in takes precedence, then sign up, then password reset
                val action = signIn?.toLoginAction(clientType) ?: signUp.let { signUpCopy ->
                    if (signUpCopy != null) {
                        // Reached only when there is no sign-in; a sign-in stored earlier wins
                        // over a later sign-up or reset.
                        signUpCopy.toServerAction(appId, clientType)
                    } else {
                        passwordReset?.createAction(appId, clientType)
                    }
                }
                if (action != null && !this@ZenbefenWebSocketClient.released) {
                    // Only action ids 2, 125 and 18 move to `Authenticating`; any other keeps the
                    // current state, such as `Connected` or `Redirecting`.
                    if (action.actionId.isRetryable()) {
                        setState(Authenticating)
                    }
                    // Clearing replies left from an earlier socket and restarting ids makes the
                    // authentication action id 0, which `readFrame` handles in its message-id-0
                    // branch.
                    pendingActions.clear()
                    idCounter.set(0)
                    sendActionStatic(action)
                } else {
                    // With nothing to send, or after release, this state leads `handleState` to
                    // disconnect.
                    setState(if (state is Redirecting) NotRedirected() else NotAuthenticated())
                }
            }
        }
    }
    private val worker: CommunicationParserThread

    private var keepAliveHelper: KeepAlive? = null
    private val actionQueue: ThrottledActionQueue
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    /**
     * Called on the looper for every state change and for most responses.
     */
    var listener: ServerResponseListener?
    private fun checkNotReleased() {
        check(!released) { "is released" }
    }

    /**
     * Runs `connect` on the caller's thread with the blocking connect, so it returns only after
     * the handshake ends or fails.
     */
    fun signIn(signIn: SignInData) {
        checkNotReleased()
        this.signIn = signIn
        connect(ConnectParams(host, serverName, false))
    }

    /**
     * Reset password
     */
    fun resetPassword(resetPassword: ResetPasswordRequest) {
        checkNotReleased()
        // If `signIn` or `signUp` is already set, `onConnected` sends that instead of this reset
        // action.
        this.passwordReset = resetPassword
        //on connect action will be used reset password action.
        scope.launch {
            this@ZenbefenWebSocketClient.connect(ConnectParams(host, serverName, true))
        }
    }

    fun signInAndSync(signIn: SignInData) {
        checkNotReleased()
        this.signIn = signIn
        scope.launch {
            this@ZenbefenWebSocketClient.connect(ConnectParams(host, serverName, true))
        }
    }

    fun signUpAsync(
        signUp: AuthAction
    ) {
        checkNotReleased()
        this.signUp = signUp
        scope.launch {
            this@ZenbefenWebSocketClient.connect(ConnectParams(host, serverName, true))
        }
    }

    /**
     * Same as `disconnect` except that it throws once released.
     */
    fun disconnectAsync() {
        checkNotReleased()
        logMessage("disconnectAsync")
        logMessage("disconnect")
        actionQueue.pause()
        if (keepAliveHelper != null) {
            keepAliveHelper!!.stop()
        }
        // The socket of this moment: a connect that follows at once must not lose its new socket
        // to this disconnect.
        val closing = socket
        scope.launch {
            closing?.disconnect()
        }
    }

    fun disconnect() {
        logMessage("disconnectStateLoss")
        actionQueue.pause()
        if (keepAliveHelper != null) {
            keepAliveHelper!!.stop()
        }
        // The socket of this moment: a connect that follows at once must not lose its new socket
        // to this disconnect.
        val closing = socket
        scope.launch {
            closing?.disconnect()
        }
    }

    /**
     * Closes the socket held at call time, on the calling thread; `reconnect` uses it from the IO
     * scope before connecting again.
     */
    private fun disconnectNow() {
        logMessage("disconnectStateLoss")
        actionQueue.pause()
        if (keepAliveHelper != null) {
            keepAliveHelper!!.stop()
        }
        socket?.disconnect()
    }

    fun getCurrentState(): ConnectionState {
        return currentState
    }

    private fun getExtension(): WebSocketListener {
        return deflateExtension
    }

    /**
     * Runs on the looper only, from the state message in `handler`, so calls here follow the order
     * of `setState`.
     */
    private fun handleState(state: ConnectionState) {
        when (state) {
            is NotCreated, is NotConnected, is NotRedirected -> disconnect()
            is Redirecting -> {
                // The redirect body becomes the server name, so the next `ConnectParams` targets
                // it for both URI and second server name.
                serverName = state.host
                if (!released) {
                    scope.launch {
                        this@ZenbefenWebSocketClient.reconnect()
                    }
                }
            }
            is NotAuthenticated -> {
                disconnect()
            }
            is Authenticated -> {
                // Keep-alive and queued sending start only once authentication succeeds.
                if (keepAliveHelper != null) {
                    keepAliveHelper!!.start()
                }
                actionQueue.resume()
            }
            Closing -> {
                if (keepAliveHelper != null) {
                    keepAliveHelper!!.stop()
                }
                actionQueue.pause()
            }
            else -> {}
        }
    }

    @Throws(IOException::class)
    private fun readFrame(buf: ByteBuffer, payload: ByteArray) {
        val actionId = ByteBufferUtils.readUnsignedByte(buf)
        val messageId = ByteBufferUtils.readUnsignedShort(buf)
        // The entry is removed whatever the frame type, so a late or repeated reply with the same
        // id gets a null action.
        val action = pendingActions.remove(messageId)
        // Message id 0 is the reply to the authentication action sent from `onConnected`, or a
        // frame no action asked for.
        if (messageId == 0) {
            if (actionId.toInt() == 0) {
                bodyBuffer.clear()
                bodyBuffer.put(payload, 3, 4)
                bodyBuffer.flip()
                // Here the code is cut to 16 bits, so 65538 becomes 2; the branch for other ids
                // keeps the full int.
                val code = bodyBuffer.int.toShort()
                logMessage("read: id=$messageId cmd=" + (action?.actionId ?: 0) + " code=" + code
                )
                worker.postResponse(0, action?.actionId ?: 0, Response.obtain(messageId, code.toInt()), action)
            } else {
                val bytesSize = payload.size - 3
                if (sizeLimiter.isInRange(actionId, bytesSize)) {
                    val body = ByteArray(bytesSize)
                    System.arraycopy(payload, 3, body, 0, bytesSize)
                    val bodyString = String(body, Charsets.UTF_8)
                    logMessage("read: id=$messageId cmd=" + (action?.actionId ?: actionId) + " body=" + bodyString
                    )
                    // A redirect is acted on only when it arrives with message id 0.
                    if (actionId.toInt() == ACTION_TYPE_REDIRECT) {
                        setState(Redirecting(bodyString))
                    } else {
                        worker.postBodyResponse(
                            0,
                            action?.actionId ?: actionId,
                            MessageBase.obtain(actionId, messageId, bodyString),
                            action
                        )
                    }
                } else {
                    logMessage("read: failure")
                    // Inside the id-0 branch a rejected size fails authentication; for other ids
                    // the same failure calls `disconnectAsync` instead.
                    setState(NotAuthenticated())
                }
            }
        } else if (actionId.toInt() == 0) {
            bodyBuffer.clear()
            bodyBuffer.put(payload, 3, 4)
            bodyBuffer.flip()
            val code = bodyBuffer.int
            logMessage("read: id=$messageId cmd=" + (action?.actionId ?: 0) + " code=" + code
            )
            worker.postResponse(0, action?.actionId ?: 0, Response.obtain(messageId, code), action)
        } else {
            val bytesSize = payload.size - 3
            if (sizeLimiter.isInRange(actionId, bytesSize)) {
                val body = ByteArray(bytesSize)
                System.arraycopy(payload, 3, body, 0, bytesSize)
                logMessage("read: id=$messageId cmd=" + (action?.actionId ?: actionId) + " body=" + String(
                        body,
                        Charsets.UTF_8
                    )
                )
                // Action ids 60 and 166 carry a compressed body that is inflated into bytes;
                // others are read as UTF-8 text.
                val message: ResponseWithBody<*> = if (actionId.isFatal()) {
                    BinaryMessageBase(actionId, messageId, InflateUtils.inflate(body))
                } else {
                    MessageBase.obtain(actionId, messageId, String(body, Charsets.UTF_8))!!
                }
                worker.postBodyResponse(0, action?.actionId ?: actionId, message, action)
            } else {
                logMessage("read: failure")
                // This call throws `IllegalStateException` if the client is already released.
                disconnectAsync()
            }
        }
    }

    /**
     * Removes the listener first, so the old socket's closing events cannot overwrite
     * `Redirecting`; the new connect uses the blocking path on an IO thread.
     */
    private fun reconnect() {
        socket?.removeListener(getExtension())
        scope.launch {
            disconnectNow()
            connect(ConnectParams(host, serverName, false))
        }
    }

    /**
     * Detaches and stops the worker so no more responses reach `handler`, then closes the socket;
     * `released` is set last because `disconnect` does not check it.
     */
    fun release() {
        worker.setResponseHandler(null)
        worker.quitSafely()
        if (keepAliveHelper != null) {
            keepAliveHelper!!.stop()
        }
        actionQueue.pause()
        disconnect()
        released = true
    }

    /**
     * Like `release`, but the close and the `released` flag happen later on an IO thread, so
     * `sendAction` can still queue actions until then.
     */
    fun releaseAsync() {
        worker.setResponseHandler(null)
        worker.quitSafely()
        if (keepAliveHelper != null) {
            keepAliveHelper!!.stop()
        }
        actionQueue.pause()
        scope.launch {
            disconnect()
            released = true
        }
    }

    /**
     * Queued rather than sent; the queue callback in `init` sends only while `currentState` is
     * `Authenticated`.
     */
    fun sendAction(action: ServerAction) {
        if (released) {
            return
        }
        actionQueue.offer(action)
    }

    private fun sendActionStatic(action: ServerAction) {
        // Masked to fit the two-byte header field, so a counter value of 65537 gives id 1 and ids
        // wrap to 0.
        action.id = idCounter.getAndIncrement() and 0xFFFF
        pendingActions[action.id] = action
        socket?.sendBinary(commandHelper.getBytes(action))
        val body: CharSequence? = action.body
        if (body != null && body.length != 0) {
            logMessage("write: id=" + action.id + " cmd=" + action.actionId + " bodyLength=" + body.length
            )
        } else {
            logMessage("write: id=" + action.id + " cmd=" + action.actionId)
        }
    }

    /**
     * Callable from any thread: the field is written at once, while `currentState`, `handleState`
     * and listeners follow when the looper handles the posted message.
     */
    private fun setState(state: ConnectionState) {
        this.state = state
        logMessage("state=$state")
        handler.sendMessage(handler.obtainMessage(MESSAGE_TYPE_STATE, state))
    }

    /**
     * Configures a new factory per attempt with the custom SSL factory, the server names, hostname
     * checking and a 45000 ms timeout.
     */
    private fun connect(params: ConnectParams) {
        val m = WebSocketFactory()
        m.setSSLSocketFactory(SecureSocketFactory())
        m.setServerNames(params.getServerNames())
        m.setVerifyHostname(true)
        m.setConnectionTimeout(SOCKET_CONNECTION_TIMEOUT)
        // During a redirect these setup states are not reported, so the state stays `Redirecting`.
        if (state !is Redirecting) {
            setState(Initializing)
        }
        logMessage("connect: uri=" + params.uRI + " names=" + params.getServerNames())
        // As in `reconnect`: the previous socket's closing events must not change this
        // connection's state.
        socket?.removeListener(getExtension())
        socket = try {
            m.createSocket(params.uRI)
        } catch (e: IOException) {
            // The failure state makes `handleState` call `disconnect`, which finds no socket to
            // close.
            setState(if (state is Redirecting) NotRedirected(e.message) else NotCreated(e.message))
            null
        }
        if (socket == null) return
        socket?.addExtension(WEBSOCKET_EXTENSION_DEFLATE)
        socket?.addListener(getExtension())
        if (state !is Redirecting) {
            setState(Initialized)
        }
        // The asynchronous connect returns at once; the blocking one logs any failure and
        // disconnects.
        if (params.isSecure()) {
            socket?.connectAsynchronously()
        } else {
            try {
                socket?.connect()
            } catch (e: WebSocketException) {
                logException(
                    "Client",
                    "connect",
                    e
                )
                disconnect()
            } catch (e: Throwable) {
                logException(
                    "Client",
                    "connect",
                    e
                )
                disconnect()
            }
        }
    }

    companion object {
        /**
         * `what` codes of the two message kinds posted to `handler`.
         */
        private const val MESSAGE_TYPE_STATE = 10
        private const val MESSAGE_TYPE_RESPONSE = 20
        private const val ACTION_PING = 6
        private const val ACTION_LOAD_PROFILE = 20
        private const val ACTION_ORGANIZATION_LOGIN = 170
        private const val ACTION_TYPE_REDIRECT = 41
        private const val ERROR_SERVER_IS_BUSY = 11
        /**
         * Ten mebibytes (10 × 1024 × 1024), passed to the size check for incoming bodies.
         */
        private const val MAX_MESSAGE_SIZE = 10485760
        /**
         * Connection timeout in milliseconds.
         */
        private const val SOCKET_CONNECTION_TIMEOUT = 45000
        private const val WEBSOCKET_EXTENSION_DEFLATE = "permessage-deflate"

        // actions whose body arrives as binary data
        private fun Short.isFatal(): Boolean {
            return this.toInt() == 60 || this.toInt() == 166
        }

        // actions that move the client into the authenticating state
        private fun Short.isRetryable(): Boolean {
            return this.toInt() == 2 || this.toInt() == 125 || this.toInt() == 18
        }

        /**
         * Maps each library socket state to the client state with the same meaning.
         */
        private fun WebSocketState.toState(): ConnectionState {
            return when (this) {
                WebSocketState.CREATED -> Created
                WebSocketState.CONNECTING -> Connecting
                WebSocketState.OPEN -> Connected
                WebSocketState.CLOSING -> Closing
                WebSocketState.CLOSED -> Closed
            }
        }
    }

    init {
        // Receives responses from the worker thread and reposts them so that both responses and
        // states are handled on `looper`.
        handler = object : ResponseHandler(looper) {
            override fun onResponse(what: Int, response: ServerResponse) {
                sendMessage(obtainMessage(MESSAGE_TYPE_RESPONSE, response))
            }

            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    MESSAGE_TYPE_RESPONSE -> {
                        val response = msg.obj as ServerResponse
                        val code = response.code
                        // After a partner or invite login the sign-up becomes stored sign-in data,
                        // so a later connect, such as after a redirect, signs in instead of
                        // repeating it.
                        if (response is LoginResponse) {
                            val signUpCopy = signUp
                            if (signUpCopy is AuthAction.PartnerAuthAction.PartnerLoginAction) {
                                signIn = signUpCopy.toAuthParams()
                            } else if (signUpCopy is AuthAction.InviteAuthAction.InviteLoginAction) {
                                signIn = signUpCopy.toAuthParams()
                            }
                            setState(
                                if (response.isSuccess) Authenticated else NotAuthenticated(
                                    response.code,
                                    response.getErrorMessage()
                                )
                            )
                        } else if (response is RegisterResponse || response is ResetPasswordResponse) {
                            // A finished registration or reset closes the connection; the response
                            // still goes on to the listener.
                            disconnect()
                        } else if (response is OrganizationResponse) {
                            // A successful organization login keeps its organization id in the
                            // sign-in data, so the next connect signs in with it.
                            if (response.actionId.toInt() == ACTION_ORGANIZATION_LOGIN && response.isSuccess) {
                                signIn?.let { signIn = SignInData(it.login, it.password, it.passwordBc, response.objectBody?.id) }
                            }
                        } else if (response.actionId.toInt() == ACTION_PING) {
                            if (keepAliveHelper != null) {
                                keepAliveHelper!!.onPong()
                            }
                        } else if (code.toInt() == ERROR_SERVER_IS_BUSY && response.actionId.toInt() == ACTION_LOAD_PROFILE) {
                            return
                        }
                        if (this@ZenbefenWebSocketClient.listener != null) {
                            this@ZenbefenWebSocketClient.listener!!.onServerResponse(this@ZenbefenWebSocketClient, msg.obj as ServerResponse)
                        }
                    }
                    MESSAGE_TYPE_STATE -> {
                        val newState = msg.obj as ConnectionState
                        // Updated before `handleState` and the listener, so both see the new state
                        // through `getCurrentState`.
                        currentState = newState
                        handleState(newState)
                        if (this@ZenbefenWebSocketClient.listener != null) {
                            this@ZenbefenWebSocketClient.listener!!.onStateChanged(this@ZenbefenWebSocketClient, msg.obj as ConnectionState)
                        }
                    }
                }
            }
        }
        // The worker parses posted frames and reports back through `handler`; it is started once
        // here and stopped in `release`.
        worker = CommunicationParserThread()
        worker.setResponseHandler(handler)
        worker.start()
        this.listener = listener
        // Pings skip the throttled queue and go out straight through `sendActionStatic`; the
        // second lambda disconnects when keep-alive gives up.
        if (keepAlive) {
            keepAliveHelper = KeepAlive(looper, {
                val pingAction = PingAction.obtain()
                sendActionStatic(pingAction)
            }) { disconnect() }
        }
        // Returning false leaves the action unsent when not authenticated; true reports it was
        // written to the socket.
        this.actionQueue = ThrottledActionQueue(looper) { action ->
            return@ThrottledActionQueue if (currentState == Authenticated) {
                sendActionStatic(action)
                true
            } else {
                false
            }
        }
    }
}
