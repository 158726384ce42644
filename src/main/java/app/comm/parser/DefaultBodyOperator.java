/*
 * Fallback parser that wraps a body as its raw string and copies codes and ids into a
 * ServerResponse without decoding any JSON.
 */
package app.comm.parser;

import cc.zenbefen.client.protocol.DefaultBodyServerResponse;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;

import com.google.gson.Gson;

class DefaultBodyOperator implements BodyResponseParser, ErrorResponseParser {

	@Override
	public ServerResponse parse(ResponseWithBody bodyResponse, Gson gson, ServerAction action) {
        return new DefaultBodyServerResponse(bodyResponse.getMessageId(), bodyResponse.getActionId(), bodyResponse.getBodyAsString());
	}

    public ServerResponse parseError(cc.zenbefen.client.protocol.Error error, int messageId, short origActionId, ServerAction action) {
        // A null error gives code -1 and a null message; otherwise the error's code is cast to
        // short, which keeps only the low 16 bits if getCode returns a wider type.
        return new DefaultBodyServerResponse(messageId, (short) (error == null ? -1 : error.getCode()), origActionId, error == null ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseResponse(Response response, short origActionId, ServerAction action) {
        return ServerResponse.obtain(response.getMessageId(), response.getResponseCode(), origActionId);
    }
}
