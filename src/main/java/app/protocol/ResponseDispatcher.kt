/*
 * Sits between server events and a sender that may not exist yet. Auth requests and server actions
 * arriving before onSubscribe are buffered, then flushed to the new sender. Separately, it keeps
 * per-observer queues of response listeners, matched by action id, and transport-disconnect
 * listeners. onEvent drops both kinds for an observer.
 */
package app.protocol

import app.websocket.AuthAction
import app.websocket.ResetPasswordRequest
import app.websocket.SignInData
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.ServerResponse
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue

internal class ResponseDispatcher : ServerEventListener {

    /**
     * Null until onSubscribe and again after onConnectionLost, and while null, outgoing calls are
     * buffered.
     */
    private var sender: ServerActionListener? = null

    /**
     * Each slot keeps only the latest request of its kind, so a second call before subscribing
     * overwrites the first.
     */
    private var pendingSignIn: SignInData? = null
    private var pendingSignUp: AuthAction? = null
    private var pendingReset: ResetPasswordRequest? = null
    /**
     * Unlike auth requests, every action is kept in arrival order, and onConnectionLost leaves
     * them in place.
     */
    private val pendingActions = LinkedList<ServerAction>()

    private val responseListeners =
        ConcurrentHashMap<Any, LinkedBlockingQueue<ServerResponseCodeListener>>()

    private val transportListeners =
        ConcurrentHashMap<Any, LinkedBlockingQueue<TransportDisconnectListener>>()

    /**
     * Removing an observer that never registered does nothing.
     */
    override fun onEvent(observer: Any) {
        responseListeners.remove(observer)
        transportListeners.remove(observer)
    }

    /**
     * Every matching listener across all observers fires. For example, with ids 3 and 5 registered
     * and a response id of 5, only the second listener fires. A duplicate registration fires
     * twice.
     */
    override fun onResponse(response: ServerResponse) {
        for (entry in responseListeners.entries) {
            val list = entry.value
            if (list != null) {
                list.forEach {
                    if (it.actionId == response.actionId) {
                        it.onServerResponse.invoke(response)
                    }
                }
            }
        }
    }

    override fun onServerAction(action: ServerAction) {
        // Queued only when no sender is set.
        sender?.onServerAction(action)?: pendingActions.add(action)
    }

    override fun onSignUp(signUp: AuthAction) {
        sender?.onSignUp(signUp) ?: run { pendingSignUp = signUp }
    }

    override fun onSignIn(signIn: SignInData) {
        sender?.onSignIn(signIn) ?: run { pendingSignIn = signIn }
    }

    override fun onResetPassword(resetPassword: ResetPasswordRequest) {
        sender?.onResetPassword(resetPassword) ?: run { pendingReset = resetPassword }
    }

    /**
     * Pending actions survive here and are replayed on the next subscribe.
     */
    override fun onConnectionLost() {
        sender = null
        pendingSignIn = null
        pendingSignUp = null
        pendingReset = null
    }

    /**
     * The queue is created on first registration, and later registrations append, so the same
     * lambda added twice runs twice.
     */
    override fun onEventWithCallback(observer: Any, listener: (Short) -> Unit) {
        var list = transportListeners[observer]
        if (list == null) {
            list = LinkedBlockingQueue()
            transportListeners[observer] = list
        }
        list.add(TransportDisconnectListener(listener))
    }

    /**
     * The code reaches every transport listener of every observer.
     */
    override fun onShortEvent(code: Short) {
        for (entry in transportListeners.entries) {
            for (marker in entry.value) {
                marker.onTransportDisconnected?.invoke(code)
            }
        }
    }

    /**
     * Adds one listener per code, all sharing the same callback, and an empty array still creates
     * an empty queue.
     */
    override fun onEventWithArray(
        observer: Any,
        codes: ShortArray,
        listener: (ServerResponse) -> Unit
    ) {
        var list = responseListeners[observer]
        if (list == null) {
            list = LinkedBlockingQueue()
            responseListeners[observer] = list
        }
        for (actionId in codes) {
            list.add(ServerResponseCodeListener(actionId, listener))
        }
    }

    override fun onSubscribe(activeSender: ServerActionListener) {
        sender = activeSender

        // only one pending auth request is forwarded: sign-in first, then sign-up, then reset
        pendingSignIn?.let {
            // Each branch clears all three slots, so a pending sign-in that is forwarded also
            // discards a pending sign-up or reset. Because each let block yields Unit, the chain
            // stops at the first non-null slot.
            activeSender.onSignIn(it)
            pendingSignIn = null
            pendingSignUp = null
            pendingReset = null
        } ?: pendingSignUp?.let {
            activeSender.onSignUp(it)
            pendingSignIn = null
            pendingSignUp = null
            pendingReset = null
        } ?: pendingReset?.let {
            activeSender.onResetPassword(it)
            pendingSignIn = null
            pendingSignUp = null
            pendingReset = null
        }

        // Actions are replayed in arrival order, then cleared so each is sent once.
        for (action in pendingActions) {
            activeSender.onServerAction(action)
        }
        pendingActions.clear()
    }

}
