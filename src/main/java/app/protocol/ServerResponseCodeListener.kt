package app.protocol

import cc.zenbefen.client.protocol.ServerResponse

/**
 * The dispatcher invokes the callback only for responses carrying this action id.
 */
internal data class ServerResponseCodeListener(
    val actionId: Short,
    val onServerResponse: (ServerResponse) -> Unit
)
