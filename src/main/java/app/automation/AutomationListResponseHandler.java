/*
 * Builds AutomationListResponse objects for replies that carry a JSON array of automation list
 * entries. The ErrorResponseParser methods cover error replies and plain replies. The
 * JsonTypeOperator hooks cover a body: getBodyType names the array type, and onParsed or
 * onParseError build the result. Unlike the DTO handler, no command value is stored or passed.
 */
package app.automation;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonTypeOperator;

import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.automation.AutomationListResponse;
import cc.zenbefen.model.core.automation.AutomationListEntry;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AutomationListResponseHandler extends JsonTypeOperator
        implements ErrorResponseParser {

    @Override
    public ServerResponse parseError(Error error,
                                     int messageId,
                                     short responseCode,
                                     ServerAction serverAction) {
        // A null Error gives a null message and code -1 rather than failing.
        return new AutomationListResponse(
                messageId,
                error == null ? null : error.getMessage(),
                error == null ? -1 : error.getCode()
        );
    }

    @Override
    public ServerResponse parseResponse(Response response,
                                        short responseCode,
                                        ServerAction serverAction) {
        // Takes only the message id and response code, so the response has no entries.
        return new AutomationListResponse(response.getMessageId(), response.getResponseCode());
    }

    @Override
    protected Type getBodyType() {
        // The TypeToken yields the array type as a Type; onParsed casts to AutomationListEntry[],
        // so both must name the same type.
        return new TypeToken<AutomationListEntry[]>() {}.getType();
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response,
                                          RuntimeException e,
                                          ServerAction serverAction) {
        // Code -2 marks a body that could not be parsed, as in the other handlers here; the
        // exception itself is not kept.
        return new AutomationListResponse(response.getMessageId(), (short) -2);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response,
                                      Object body,
                                      ServerAction serverAction) {
        return createListResponse(response, (AutomationListEntry[]) body, serverAction);
    }

    protected ServerResponse createListResponse(ResponseWithBody response,
                                                AutomationListEntry[] body,
                                                ServerAction serverAction) {
        // The parsed array is passed on whole, with no filtering, unlike the template and
        // data-stream handlers.
        return new AutomationListResponse(response.getMessageId(), body);
    }
}
