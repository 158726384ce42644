/*
 * Template for parsers that decode a body into one fixed class with Gson: parse decodes, then
 * hands the object to onParsed, or hands the exception to onParseError when decoding or onParsed
 * fails with one of four runtime exceptions.
 */
package app.comm.parser;

import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import logging.LogUtils;

public abstract class JsonBodyOperator implements BodyResponseParser {
	
	public ServerResponse parse(ResponseWithBody bodyResponse, Gson gson, ServerAction action) {
        String json = bodyResponse.getBodyAsString();
        try {
            Object body = configureGson(gson).fromJson(json, getBodyClass());
            return onParsed(bodyResponse, body, action);
        } catch (JsonSyntaxException | ClassCastException | IllegalStateException | NullPointerException e) {
            LogUtils.logException("JsonBodyOperator - " + getClass().getSimpleName(), json, e);
            return onParseError(bodyResponse, e, action); 
        }
	}

	/**
	 * Hook for a differently configured Gson; the default uses the instance passed in.
	 */
	protected Gson configureGson(Gson gsonInstance) {
		return gsonInstance;
	}

    protected abstract Class getBodyClass();
    protected abstract ServerResponse onParsed(ResponseWithBody bodyResponse, Object body, ServerAction action);
    protected abstract ServerResponse onParseError(ResponseWithBody bodyResponse, RuntimeException error, ServerAction action);
}
