/*
 * Logs in, writes one value to the target's data stream, and reports results to a Handler. A
 * successful login sends WriteValueAction, then either builds ValueRefreshData from the login's
 * welteRa and posts it under tileWhat, or requests that data with GetWelteRaAction. A failed login
 * posts a failed ValueRefreshResult with no message under valueWhat. A WelteRaResponse posts tile
 * data under tileWhat and disconnects. Replies with action id 20 or 25 post an error result and
 * request tile data on error, or otherwise release the login and disconnect.
 */
package tiles

import android.os.Handler
import cc.zenbefen.client.protocol.ErrorServerResponse
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction
import cc.zenbefen.client.protocol.action.widget.WriteValueAction
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.model.core.datastream.DataStream
import app.websocket.ConnectionState
import app.websocket.ZenbefenWebSocketClient
import app.websocket.ServerResponseListener
import logging.logMessage
import controls.refresh.ValueRefreshData
import controls.refresh.ValueRefreshResult

class WriteValueTilesListener(
    private val targetId: Int,
    private val dataStream: DataStream,
    private val value: String,
    var handler: Handler?,
    private val valueWhat: Int,
    private val tileWhat: Int
) : ServerResponseListener {

    private var loginResponse: LoginResponse? = null

    override fun onServerResponse(client: ZenbefenWebSocketClient, message: ServerResponse) {
        this.logMessage("onServerResponse: $message")
        if (message is LoginResponse) {
            // Kept for preparing a later WelteRaResponse. That path dereferences it with !!,
            // so a login must arrive first.
            loginResponse = message
            if (message.isSuccess) {
                client.sendAction(
                    WriteValueAction.obtain(
                        targetId,
                        1,
                        dataStream,
                        value
                    )
                )

                if (message.loginDTO?.welteRa == null) {
                    client.sendAction(GetWelteRaAction(false))
                } else {
                    // This path does not disconnect, so the connection stays open for the write
                    // reply handled below.
                    val welteRa =
                        ValueRefreshData.prepare(message, message.loginDTO!!.welteRa, targetId)
                    handler?.sendMessage(handler!!.obtainMessage(tileWhat, welteRa))
                }
            } else {
                handler?.sendMessage(
                    handler!!.obtainMessage(
                        valueWhat, ValueRefreshResult(false, null)
                    )
                )
            }

            return
        }

        if (message is WelteRaResponse) {
            // The data is built before both responses are released, because prepare reads them.
            val tiles = ValueRefreshData.prepare(loginResponse!!, message, targetId)
            loginResponse?.release()
            message.release()

            handler?.sendMessage(handler!!.obtainMessage(tileWhat, tiles))
            client.disconnect()
            return
        }

        // Only these two action ids are handled beyond login and tile data; any other response is
        // just logged.
        if (message.actionId.toInt() == 20 || message.actionId.toInt() == 25) {
            if (message is ErrorServerResponse) {
                handler?.sendMessage(
                    handler!!.obtainMessage(
                        valueWhat, ValueRefreshResult(false, message.errorMessage)
                    )
                )
                // After a write error, tile data is still requested, so the WelteRaResponse branch
                // later posts tiles and disconnects.
                client.sendAction(GetWelteRaAction(false))
            } else {
                // A non-error reply ends the exchange without posting anything under valueWhat.
                loginResponse?.release()
                client.disconnect()
            }
        }
    }

    override fun onStateChanged(client: ZenbefenWebSocketClient, state: ConnectionState) {
        this.logMessage("onStateChanged: $state")
        if (state == ConnectionState.Closed) {
            // Nulling the handler makes every later ?. send a no-op once the connection has
            // closed.
            handler = null
        }
    }
}
