/*
 * Maps the replies to an edit-profile-settings request onto ProfileSettingsResponse, always
 * attaching the settings taken from the originating action. parse treats a body reply as success
 * with code 200, parseResponse keeps the reply's own code, and parseError uses the error's code
 * and message, with -1 when the error is null.
 */
package app.zenbefen.response

import app.comm.parser.BodyResponseParser
import app.comm.parser.ErrorResponseParser
import cc.zenbefen.client.protocol.Error
import cc.zenbefen.client.protocol.Response
import cc.zenbefen.client.protocol.ResponseWithBody
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.user.EditProfileSettingsAction
import cc.zenbefen.client.protocol.response.ProfileSettingsResponse
import com.google.gson.Gson

class ProfileSettingsResponseFactory : ErrorResponseParser, BodyResponseParser {
    override fun parse(
        response: ResponseWithBody<*>,
        gson: Gson,
        action: ServerAction?
    ): ServerResponse {
        return ProfileSettingsResponse(
            response.messageId,
            200.toShort(),
            EditProfileSettingsAction.getProfileSettings(action)
        )
    }

    override fun parseError(
        e: Error?,
        messageId: Int,
        responseCode: Short,
        action: ServerAction?
    ): ServerResponse {
        // The responseCode parameter is not used; without an error object the code becomes -1 and
        // the message null.
        return ProfileSettingsResponse(
            messageId,
            e?.code ?: (-1).toShort(),
            e?.message,
            EditProfileSettingsAction.getProfileSettings(action)
        )
    }

    override fun parseResponse(
        response: Response,
        responseCode: Short,
        action: ServerAction?
    ): ServerResponse {
        return ProfileSettingsResponse(
            response.messageId,
            response.responseCode,
            EditProfileSettingsAction.getProfileSettings(action)
        )
    }
}
