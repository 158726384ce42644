/*
 * Produces SecureTokenResponse objects for a token request, with the body read as JSON through the
 * JsonBodyOperator base. getBodyClass names SecureTokenDTO as the body type, onParsed passes the
 * parsed object to createFromDto, and onParseError answers with code -2. Error replies get the
 * error code, or -1 with no error object, and its message, while a bare response keeps its code
 * with a null third argument.
 */
package app.zenbefen.response

import app.comm.parser.ErrorResponseParser
import app.comm.parser.JsonBodyOperator
import cc.zenbefen.client.protocol.Error
import cc.zenbefen.client.protocol.Response
import cc.zenbefen.client.protocol.ResponseWithBody
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.dto.SecureTokenDTO
import cc.zenbefen.client.protocol.response.SecureTokenResponse

class SecureTokenResponseFactory : JsonBodyOperator(), ErrorResponseParser {

    override fun getBodyClass(): Class<*> {
        return SecureTokenDTO::class.java
    }

    override fun parseError(
        e: Error?,
        messageId: Int,
        responseCode: Short,
        action: ServerAction?
    ): ServerResponse {
        return SecureTokenResponse(
            messageId,
            e?.code ?: (-1).toShort(),
            e?.message
        )
    }

    override fun parseResponse(
        response: Response,
        responseCode: Short,
        action: ServerAction?
    ): ServerResponse {
        return SecureTokenResponse(
            response.messageId,
            response.responseCode,
            null
        )
    }

    override fun onParsed(
        body: ResponseWithBody<*>,
        parsed: Any?,
        action: ServerAction?
    ): ServerResponse {
        // A parsed value of another type throws ClassCastException here; null passes through as a
        // null dto.
        return createFromDto(body, parsed as SecureTokenDTO?, action)
    }

    override fun onParseError(
        response: ResponseWithBody<*>,
        e: RuntimeException?,
        action: ServerAction?
    ): ServerResponse {
        // Code -2 keeps body parse failures apart from error replies, which fall back to -1.
        return SecureTokenResponse(
            response.messageId,
            (-2).toShort(),
            null
        )
    }

    protected open fun createFromDto(
        response: ResponseWithBody<*>,
        dto: SecureTokenDTO?,
        action: ServerAction?
    ): ServerResponse {
        return SecureTokenResponse(
            response.messageId,
            dto
        )
    }
}
