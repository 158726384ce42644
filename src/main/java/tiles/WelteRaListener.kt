/*
 * Waits on a websocket connection for login and tile-data responses, builds TileRefreshData for
 * the given device ids, posts it to the Handler under messageWhat, and then disconnects. If a
 * successful login already carries welteRa, the data is built at once. Otherwise the login is
 * stored and a GetWelteRaAction is sent, and the reply is combined with the stored login. A failed
 * login is ignored, and once the connection closes the handler is dropped.
 */
package tiles

import android.os.Handler
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import app.websocket.ConnectionState
import app.websocket.ZenbefenWebSocketClient
import app.websocket.ServerResponseListener
import logging.logMessage
import controls.refresh.TileRefreshData

class WelteRaListener(
    private val deviceIds: IntArray,
    var handler: Handler?,
    private val messageWhat: Int
) : ServerResponseListener {

    private var loginResponse: LoginResponse? = null

    override fun onServerResponse(client: ZenbefenWebSocketClient, message: ServerResponse) {
        this.logMessage("onServerResponse: $message")
        if (message is LoginResponse) {
            if (message.isSuccess) {
                val welteRa = message.loginDTO?.welteRa
                if (welteRa == null) {
                    // Stored only when tiles must be requested. The WelteRaResponse path
                    // dereferences it with !!.
                    loginResponse = message
                    client.sendAction(GetWelteRaAction(false))
                } else {
                    val refreshData =
                        TileRefreshData.prepare(message, welteRa, deviceIds)
                    // The login is not stored on this path, so it is released right after the data
                    // is built.
                    message.release()
                    handler?.sendMessage(handler!!.obtainMessage(messageWhat, refreshData))
                    client.disconnect()
                }
            }
            // Returning here keeps a LoginResponse out of the WelteRaResponse branch.
            return
        }

        if (message is WelteRaResponse) {
            val refreshData = TileRefreshData.prepare(loginResponse!!, message, deviceIds)
            // Both responses are released only after prepare has read them.
            loginResponse?.release()

            message.release()
            handler?.sendMessage(handler!!.obtainMessage(messageWhat, refreshData))
            client.disconnect()
        }
    }

    override fun onStateChanged(client: ZenbefenWebSocketClient, state: ConnectionState) {
        this.logMessage("onStateChanged: $state")
        // With the handler nulled, the ?. sends above post nothing after the connection closes.
        if (state == ConnectionState.Closed) {
            handler = null
        }
    }
}
