/*
 * Turns the server's replies to a delete-automation request into a DeleteAutomationResponse,
 * whether the reply carries a body, an error or only a status code. All three paths take the
 * automation id from the originating action, not from the reply, so each result can be matched to
 * the automation that was deleted.
 */
package app.automation

import app.comm.parser.BodyResponseParser
import app.comm.parser.ErrorResponseParser
import cc.zenbefen.client.protocol.Error
import cc.zenbefen.client.protocol.Response
import cc.zenbefen.client.protocol.ResponseWithBody
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.automation.DeleteAutomationAction
import cc.zenbefen.client.protocol.response.automation.DeleteAutomationResponse
import com.google.gson.Gson

class DeleteAutomationResponseBuilder : BodyResponseParser, ErrorResponseParser {
    /**
     * The body and gson are not read, and the code is always reported as 200.
     */
    override fun parse(response: ResponseWithBody<*>, gson: Gson, action: ServerAction?): ServerResponse {
        return DeleteAutomationResponse(
            response.messageId,
            200,
            DeleteAutomationAction.getAutomationId(action),
        )
    }

    override fun parseError(
        error: Error?,
        messageId: Int,
        responseCode: Short,
        action: ServerAction?,
    ): ServerResponse {
        // With no error object the message is null and the code falls back to -1; the responseCode
        // argument is not used.
        return DeleteAutomationResponse(
            messageId,
            error?.message,
            error?.code ?: (-1).toShort(),
            DeleteAutomationAction.getAutomationId(action),
        )
    }

    override fun parseResponse(response: Response, responseCode: Short, action: ServerAction?): ServerResponse {
        return DeleteAutomationResponse(
            response.messageId,
            response.responseCode,
            DeleteAutomationAction.getAutomationId(action),
        )
    }
}
