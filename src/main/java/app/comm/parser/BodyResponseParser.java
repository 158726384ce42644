/*
 * Contract for parsers of responses that carry a body, given the thread's shared Gson and the
 * originating action.
 */
package app.comm.parser;

import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;

import com.google.gson.Gson;

public interface BodyResponseParser extends ResponseParser {
    ServerResponse parse(ResponseWithBody bodyResponse, Gson gson, ServerAction action);
}
