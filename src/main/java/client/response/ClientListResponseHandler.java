/*
 * Builds ClientListResponse objects for a client-list request. A JSON body is read as a Client
 * array through the type-based operator hooks, and a failed parse yields code -2. An error payload
 * yields its own code or -1, and parseResponse reports only the status code; each response carries
 * the reply's message id.
 */
package client.response;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonTypeOperator;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.organization.ClientListResponse;
import cc.zenbefen.model.core.business.Client;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ClientListResponseHandler extends JsonTypeOperator implements ErrorResponseParser {

    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException exception, ServerAction action) {
        return new ClientListResponse(response.getMessageId(), (short) -2);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object result, ServerAction action) {
        // The cast assumes the parsed object matches getBodyType(); anything else throws
        // ClassCastException.
        return buildResponse(response, (Client[]) result, action);
    }

    protected ServerResponse buildResponse(ResponseWithBody response, Client[] result, ServerAction action) {
        return new ClientListResponse(response.getMessageId(), result);
    }

    @Override
    protected Type getBodyType() {
        // The anonymous TypeToken subclass captures Client[] as a reflective Type for Gson.
        return new TypeToken<Client[]>() {
        }.getType();
    }

    @Override
    public ServerResponse parseError(final cc.zenbefen.client.protocol.Error error, final int messageId, final short responseCode, final ServerAction action) {
        // A null error gives code -1 and a null message; responseCode is ignored.
        return new ClientListResponse(messageId, (error == null) ? -1 : error.getCode(), (error == null) ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseResponse(final Response response, final short orgId, final ServerAction action) {
        return new ClientListResponse(response.getMessageId(), response.getResponseCode());
    }
}
