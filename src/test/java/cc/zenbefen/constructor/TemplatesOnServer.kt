package cc.zenbefen.constructor

import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse

/** The organization's templates with their widgets, as the server has them now. */
fun ServerLink.templates() = responses.size.let { before ->
    events.onServerAction(GetWelteRaAction(true, false))
    until { responses.drop(before).any { it is WelteRaResponse && it.isWithWidgets } }
    (responses.drop(before).last { it is WelteRaResponse && it.isWithWidgets } as WelteRaResponse).objectBody!!
}
