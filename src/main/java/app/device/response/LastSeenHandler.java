/*
 * Decodes a last-seen reply into a LastSeenDTOResponse. The inherited JsonBodyOperator reads the
 * body as a LastSeenDTO, and the overridden onParsed wraps it with the message id. Decode
 * failures, error replies and replies without a body yield a response with a status and no data.
 * No action fields are read anywhere in this class.
 */
package app.device.response;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;

import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.device.LastSeenDTOResponse;
import cc.zenbefen.client.protocol.dto.LastSeenDTO;

public class LastSeenHandler extends JsonBodyOperator implements ErrorResponseParser {

    @Override
    protected Class getBodyClass() {
        return LastSeenDTO.class;
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody body, Object bodyObject, ServerAction originalAction) {
        // The cast depends on getBodyClass returning LastSeenDTO.class.
        return buildResponse(body, (LastSeenDTO) bodyObject, originalAction);
    }

    protected ServerResponse buildResponse(ResponseWithBody body, LastSeenDTO data, ServerAction originalAction) {
        return new LastSeenDTOResponse(
                body.getMessageId(),
                data
        );
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody body, RuntimeException runtimeException, ServerAction originalAction) {
        // Status -2 with a null third argument; the exception is not kept.
        return new LastSeenDTOResponse(
                body.getMessageId(),
                (short) -2,
                null
        );
    }

    @Override
    public ServerResponse parseError(Error error, int messageId, short httpResponseCode, ServerAction originalAction) {
        // Here a null Error yields -2, the same status onParseError uses, rather than the -1 used
        // by the other handlers in this package.
        return new LastSeenDTOResponse(
                messageId,
                error == null ? (short) -2 : error.getCode(),
                error == null ? null : error.getMessage()
        );
    }

    @Override
    public ServerResponse parseResponse(Response response, short httpResponseCode, ServerAction originalAction) {
        // The server's response code is passed through, with null as the third argument.
        return new LastSeenDTOResponse(
                response.getMessageId(),
                response.getResponseCode(),
                null
        );
    }
}
