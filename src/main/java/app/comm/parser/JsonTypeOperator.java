/*
 * Template for body parsers that decode into a reflective Type rather than a Class, which lets a
 * subclass name a parameterized type such as a list of elements. The Type is requested once and
 * kept; decoding, onParsed and onParseError then follow the same path as JsonBodyOperator.
 */
package app.comm.parser;

import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import logging.LogUtils;

public abstract class JsonTypeOperator implements BodyResponseParser {
	
	/**
	 * Filled on the first parse; since the registry keeps one parser per action id, getBodyType
	 * runs once per id unless it returns null.
	 */
	private Type resolvedType;

    public ServerResponse parse(ResponseWithBody bodyResponse, Gson gson, ServerAction action) {
        String json = bodyResponse.getBodyAsString();
        try {
        	if (resolvedType == null) {
        		resolvedType = getBodyType();
        	}
            Object body = configureGson(gson).fromJson(json, resolvedType);
            return onParsed(bodyResponse, body, action);
        } catch (JsonSyntaxException | ClassCastException | IllegalStateException | NullPointerException e) {
            LogUtils.logException("JsonBodyOperator - " + getClass().getSimpleName(), json, e);
            return onParseError(bodyResponse, e, action); 
        }
	}

	protected Gson configureGson(Gson gsonInstance) {
		return gsonInstance;
	}

    protected abstract Type getBodyType();
    protected abstract ServerResponse onParsed(ResponseWithBody bodyResponse, Object body, ServerAction action);
    protected abstract ServerResponse onParseError(ResponseWithBody bodyResponse, RuntimeException error, ServerAction action);
}
