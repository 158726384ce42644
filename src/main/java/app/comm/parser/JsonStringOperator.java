/*
 * Template for body parsers whose subclass decodes the body itself in parseBody, given the raw
 * JSON, a Gson and the originating action, so the result type can vary per request. A result goes
 * to onParsed; one of the four caught runtime exceptions, thrown by either step, is logged and
 * goes to onParseError.
 */
package app.comm.parser;

import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import logging.LogUtils;

public abstract class JsonStringOperator implements BodyResponseParser {
	
	public ServerResponse parse(ResponseWithBody bodyResponse, Gson gson, ServerAction action) {
        String json = bodyResponse.getBodyAsString();
        try {
            Object body = parseBody(json, configureGson(gson), action);
            return onParsed(bodyResponse, body, action);
        } catch (JsonSyntaxException | ClassCastException | IllegalStateException | NullPointerException e) {
            // Logs under the JsonBodyOperator prefix followed by this subclass's simple name.
            LogUtils.logException("JsonBodyOperator - " + getClass().getSimpleName(), json, e);
            return onParseError(bodyResponse, e, action); 
        }
	}

	protected Gson configureGson(Gson gsonInstance) {
		return gsonInstance;
	}

    protected abstract Object parseBody(String json, Gson gson, ServerAction action);
    protected abstract ServerResponse onParsed(ResponseWithBody bodyResponse, Object body, ServerAction action);
    protected abstract ServerResponse onParseError(ResponseWithBody bodyResponse, RuntimeException error, ServerAction action);
}
