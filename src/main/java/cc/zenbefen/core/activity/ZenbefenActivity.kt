/*
 * Binds this activity to ZenbefenService while it is started and relays what the service reports
 * to listeners that subclasses register. The binder receives one ServiceCallback, which passes
 * status codes, responses and connection changes on to the listener collections below. Actions
 * sent before binding finishes are queued, and so is a requested reconnect; both are flushed in
 * onServiceConnected, which then calls onServiceReady. The callback is normally registered in
 * onResume and removed in onPause, but on N and later in multi-window mode this moves to onStart
 * and onStop, so a visible but unfocused window still gets events.
 */
package cc.zenbefen.core.activity

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.ArrayMap
import app.zenbefen.injection.ServiceCallback
import app.device.state.IntentProvider
import app.permission2.DeepLinkHandler
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.service.ZenbefenService
import cc.zenbefen.service.ZenbefenServiceBinder
import java.util.LinkedList

abstract class ZenbefenActivity : BaseActivity() {

    lateinit var intentProvider: IntentProvider

    private var deepLinkHandler: DeepLinkHandler? = null

    /**
     * Receives the connected flag from onConnectionChanged; when it is null, changes are ignored.
     */
    protected var stateListener: StateListener? = null

    protected var service: ZenbefenServiceBinder? = null

    private var bound = false

    private var connectPending = false

    /**
     * One-shot listeners grouped by action id; the whole group for an id is dropped after the
     * first matching response.
     */
    private val onceResponseListeners by lazy {
        ArrayMap<Short, MutableList<(ServerResponse) -> Unit>>()
    }
    private val globalResponseListeners by lazy {
        mutableListOf<(ServerResponse) -> Unit>()
    }
    private val responseListeners by lazy {
        ArrayMap<Short, MutableList<(ServerResponse) -> Unit>>()
    }
    private val transportCodeListeners by lazy {
        mutableListOf<(Short) -> Unit>()
    }
    /**
     * Actions queued while service is null, kept in FIFO order until the binder connects.
     */
    private val pendingActions by lazy {
        LinkedList<ServerAction>()
    }

    private val serverCallback: ServiceCallback by lazy {
        object : ServiceCallback {
            override fun onStatusCode(statusCode: Short) {
                transportCodeListeners.forEach { it(statusCode) }
            }

            /**
             * Dispatch order is global listeners, then persistent listeners for the id, then
             * one-shot listeners. For example, two one-shot listeners for id 5 both fire on the
             * first response with actionId 5, and a second such response reaches neither.
             */
            override fun onResponse(response: ServerResponse) {
                val actionId = response.actionId

                globalResponseListeners.forEach { it(response) }

                val listeners = responseListeners[actionId]
                listeners?.forEach { it(response) }

                // Skips the map lookup when no one-shot listeners exist.
                if (onceResponseListeners.isNotEmpty()) {
                    val onceListeners = onceResponseListeners[actionId]
                    onceListeners?.run {
                        forEach { it(response) }

                        onceResponseListeners.remove(actionId)
                    }
                }
            }

            override fun onConnected() {
                this@ZenbefenActivity.onConnected()
            }

            override fun onConnectionChanged(connected: Boolean) =
                stateListener?.onStateChanged(connected) ?: Unit

            /**
             * Losing the server connection closes the screen through the overridable
             * finishActivity.
             */
            override fun onDisconnected() {
                finishActivity()
            }
        }
    }

    private val serviceConnection: ServiceConnection by lazy {
        object : ServiceConnection {
            override fun onServiceDisconnected(className: ComponentName) {
                service = null
            }

            /**
             * The callback is added before queued actions are flushed, so their responses reach
             * the listeners; a reconnect requested earlier through connectService is issued at
             * this point.
             */
            override fun onServiceConnected(className: ComponentName, binder: IBinder) {
                service = binder as ZenbefenServiceBinder

                service!!.addOnServerResponseListener(serverCallback)

                if (connectPending) {
                    service!!.reconnect()
                    connectPending = false
                }

                pendingActions.forEach(service!!::sendAction)
                pendingActions.clear()

                onServiceReady()
            }
        }
    }

    open fun onSessionReady() {

    }

    fun handleUrl(url: String): Boolean {
        return deepLinkHandler?.handleUrl(url, this) ?: false
    }

    /**
     * Does nothing while unbound; the callback is added again on connect regardless.
     */
    protected open fun unregisterCallback() {
        service?.removeOnServerResponseListener(serverCallback)
    }

    protected open fun registerCallback() {
        service?.addOnServerResponseListener(serverCallback)
    }

    open fun onConnected() {
        // no-op
    }

    open fun finishActivity() {
        finish()
    }

    protected open fun onServiceReady() {

    }

    fun addGlobalResponseListener(onServerResponse: (ServerResponse) -> Unit) {
        globalResponseListeners.add(onServerResponse)
    }

    /**
     * Appends to any existing list, so registering the same lambda twice makes it fire twice per
     * response.
     */
    fun addActionResponseListener(actionName: Short, onServerResponse: (ServerResponse) -> Unit) {
        val responseListener = responseListeners[actionName]
        if (responseListener == null) {
            responseListeners[actionName] = mutableListOf(onServerResponse)
        } else {
            responseListener.add(onServerResponse)
        }
    }

    fun addActionResponseListeners(actionIds: ShortArray, onServerResponse: (ServerResponse) -> Unit) {
        actionIds.forEach { addActionResponseListener(it, onServerResponse) }
    }

    fun addTransportCodeListener(onTransportCode: (Short) -> Unit) {
        transportCodeListeners.add(onTransportCode)
    }

    /**
     * Before binding completes, the reconnect is deferred by setting connectPending.
     */
    fun connectService() {
        if (service == null) {
            connectPending = true
        } else {
            service!!.reconnect()
        }
    }

    /**
     * Unbound sends are queued, not dropped, and go out in order once the service connects.
     */
    fun sendAction(action: ServerAction) {
        if (service != null) {
            service!!.sendAction(action)
        } else {
            pendingActions.add(action)
        }
    }

    /**
     * Removal matches by lambda equality, so the same instance that was added must be passed; an
     * emptied list stays in the map.
     */
    fun removeActionResponseListener(actionName: Short, onServerResponse: (ServerResponse) -> Unit) {
        responseListeners[actionName]?.remove(onServerResponse)
    }

    fun removeTransportCodeListener(onTransportCode: (Short) -> Unit) {
        transportCodeListeners.remove(onTransportCode)
    }

    fun addOnceActionResponseListener(actionName: Short, onServerResponse: (ServerResponse) -> Unit) {
        val responseListener = onceResponseListeners[actionName]
        if (responseListener == null) {
            onceResponseListeners[actionName] = mutableListOf(onServerResponse)
        } else {
            responseListener.add(onServerResponse)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        deepLinkHandler = DeepLinkHandler(this)
        deepLinkHandler?.handleIntent(intent, savedInstanceState)
    }

    /**
     * Only listener collections are cleared; queued actions stay in pendingActions.
     */
    override fun onDestroy() {
        super.onDestroy()
        onceResponseListeners.clear()
        globalResponseListeners.clear()
        responseListeners.clear()
        transportCodeListeners.clear()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        deepLinkHandler?.handleIntent(intent, null)
    }

    /**
     * In multi-window mode on N and later, the callback stays registered while paused; onStop
     * removes it instead.
     */
    override fun onPause() {
        super.onPause()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!isInMultiWindowMode) {
                unregisterCallback()
            }
        } else {
            unregisterCallback()
        }
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!isInMultiWindowMode) {
                registerCallback()
            }
        } else {
            registerCallback()
        }
    }

    override fun onStart() {
        super.onStart()
        // The bind result is kept so that onStop unbinds only after a successful bind.
        bound = bindService(Intent(this, ZenbefenService::class.java), serviceConnection, BIND_AUTO_CREATE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode) {
            registerCallback()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode) {
            unregisterCallback()
        }
        // Android does not call onServiceDisconnected on an explicit unbind, so service is nulled
        // here, which makes later sendAction calls queue.
        if (bound) {
            service?.removeOnServerResponseListener(serverCallback)
            unbindService(serviceConnection)
            service = null
        }
    }

    interface StateListener {
        fun onStateChanged(connected: Boolean)
    }
}
