/*
 * Turns server replies to a login request into LoginResponse objects. An error reply keeps the
 * server's error code, or -1 when there is no Error, along with its message. A reply without a
 * body keeps its response code, and a reply whose body fails to parse gets code -2. A parsed body
 * is typed as UserData through getBodyClass and becomes code 200 with the data, or 19 when the
 * data is null.
 */
package app.login

import app.comm.parser.ErrorResponseParser
import app.comm.parser.JsonBodyOperator
import cc.zenbefen.client.protocol.Error
import cc.zenbefen.client.protocol.Response
import cc.zenbefen.client.protocol.ResponseWithBody
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.model.core.UserData

class LoginResponseHandler : JsonBodyOperator(), ErrorResponseParser {

    override fun parseError(
        error: Error?,
        messageId: Int,
        responseCode: Short,
        action: ServerAction?,
    ): ServerResponse {
        return LoginResponse(messageId, error?.code ?: -1, error?.message)
    }

    override fun parseResponse(
        response: Response,
        responseCode: Short,
        action: ServerAction?,
    ): ServerResponse {
        return LoginResponse(response.messageId, response.responseCode)
    }

    /**
     * JsonBodyOperator deserializes the body into this class, which is why onParsed can cast the
     * result to UserData.
     */
    override fun getBodyClass(): Class<*> {
        return UserData::class.java
    }

    override fun onParseError(
        response: ResponseWithBody<*>,
        ex: RuntimeException,
        action: ServerAction?,
    ): ServerResponse {
        return LoginResponse(response.messageId, -2)
    }

    override fun onParsed(
        body: ResponseWithBody<*>,
        o: Any?,
        action: ServerAction?,
    ): ServerResponse {
        // The nullable cast lets a missing body through as null instead of throwing.
        return createUserResponse(body, o as UserData?, action)
    }

    protected fun createUserResponse(
        response: ResponseWithBody<*>,
        data: UserData?,
        action: ServerAction?,
    ): ServerResponse {
        // For example, non-null data with action id 125 gives code 200 and a true flag, while a
        // null action always gives false.
        return LoginResponse(
            response.messageId,
            if (data == null) 19 else 200,
            data,
            action != null && action.actionId.toInt() == 125,
        )
    }
}
