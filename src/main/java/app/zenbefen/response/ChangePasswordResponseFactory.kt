/*
 * Turns the three kinds of server reply to a change-password request into a
 * ChangePasswordResponse. A parsed body counts as success with code 200, a bare response keeps its
 * own code, and an error reply takes the error's code, or -1 when no error object is given, plus
 * its message. Every variant also carries both password values read back from the originating
 * action through ChangePasswordAction's static getters.
 */
package app.zenbefen.response

import app.comm.parser.BodyResponseParser
import app.comm.parser.ErrorResponseParser
import cc.zenbefen.client.protocol.Error
import cc.zenbefen.client.protocol.Response
import cc.zenbefen.client.protocol.ResponseWithBody
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.user.ChangePasswordAction
import cc.zenbefen.client.protocol.response.user.ChangePasswordResponse
import com.google.gson.Gson

class ChangePasswordResponseFactory : BodyResponseParser, ErrorResponseParser {

    override fun parse(
        response: ResponseWithBody<*>,
        gson: Gson,
        action: ServerAction?
    ): ServerResponse {
        // The body content is not read; only the message id and the values from the action are
        // used.
        return ChangePasswordResponse(
            response.messageId,
            200.toShort(),
            ChangePasswordAction.getNewPassword(action),
            ChangePasswordAction.getNewPasswordBc(action)
        )
    }

    override fun parseError(
        e: Error?,
        messageId: Int,
        responseCode: Short,
        action: ServerAction?
    ): ServerResponse {
        return ChangePasswordResponse(
            messageId,
            e?.code ?: (-1).toShort(),
            e?.message,
            ChangePasswordAction.getNewPassword(action),
            ChangePasswordAction.getNewPasswordBc(action)
        )
    }

    override fun parseResponse(
        response: Response,
        responseCode: Short,
        action: ServerAction?
    ): ServerResponse {
        return ChangePasswordResponse(
            response.messageId,
            response.responseCode,
            ChangePasswordAction.getNewPassword(action),
            ChangePasswordAction.getNewPasswordBc(action)
        )
    }
}
