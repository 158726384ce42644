/*
 * Contract for turning a header-only response into a ServerResponse, given the request's original
 * action id.
 */
package app.comm.parser;

import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;

public interface ResponseParser {
		ServerResponse parseResponse(Response response, short origActionId, ServerAction action);
	}
