/*
 * Decodes error-packet bodies into ErrorPacket and builds an ErrorServerResponse from its code and
 * message, tagged with the ServerAction's id when an action is present and with the body's own id
 * otherwise.
 */
package app.comm.parser;

import cc.zenbefen.client.protocol.ErrorPacket;
import cc.zenbefen.client.protocol.ErrorServerResponse;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;

class ErrorPacketOperator extends JsonBodyOperator {

	@Override
	public ServerResponse parseResponse(Response response, short actionId, ServerAction action) {
		return ServerResponse.obtain(response.getMessageId(), response.getResponseCode(), actionId);
	}

	@Override
	protected Class getBodyClass() {
		return ErrorPacket.class;
	}

	@Override
	protected ServerResponse onParseError(ResponseWithBody bodyResponse, RuntimeException error, ServerAction action) {
		final short actionId = bodyResponse.getActionId();
        final short finalActionId = action != null ? action.getActionId() : actionId;
		// Decoding failed, so no server code is known and the fixed code 19 is used.
		return ServerResponse.obtain(bodyResponse.getMessageId(), (short) 19, finalActionId);
	}

	@Override
	protected ServerResponse onParsed(ResponseWithBody bodyResponse, Object body, ServerAction action) {
		// The cast runs inside JsonBodyOperator's try block, so a ClassCastException here also
		// ends in onParseError.
		return parseErrorPacket(bodyResponse, (ErrorPacket) body, action);
	}

	protected ServerResponse parseErrorPacket(ResponseWithBody bodyResponse, ErrorPacket errorResponse, ServerAction action) {
		cc.zenbefen.client.protocol.Error error = errorResponse == null ? null : errorResponse.getError();
		final short actionId = bodyResponse.getActionId();
        final short finalActionId = action != null ? action.getActionId() : actionId;
		// A null packet, which Gson returns for an empty body, and a packet without an error both
		// get code 19, the same as a parse failure.
		if (error == null) {
			return ServerResponse.obtain(bodyResponse.getMessageId(), (short) 19, finalActionId);
		}
		return ErrorServerResponse.obtain(bodyResponse.getMessageId(), error.getCode(), finalActionId, error.getMessage());
	}
}
