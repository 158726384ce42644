/*
 * Builds AutomationResponse objects for a single automation, each tagged with the fixed command
 * value 37. On the error, plain-reply and unparsable-body paths, the response also carries an
 * automation id that GetAutomationAction reads from the server action. A parsed body is cast to
 * Automation in onParsed and wrapped by createAutomationResponse.
 */
package app.automation;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;

import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.automation.GetAutomationAction;
import cc.zenbefen.client.protocol.response.automation.AutomationResponse;
import cc.zenbefen.model.core.automation.Automation;

public class AutomationResponseHandler extends JsonBodyOperator implements ErrorResponseParser {

    @Override
    public ServerResponse parseError(Error error,
                                     int messageId,
                                     short responseCode,
                                     ServerAction serverAction) {
        // The message and code come from the Error, or null and -1 without one; the automation id
        // comes from the server action, not from the reply.
        return new AutomationResponse(
                messageId,
                (short) 37,
                error == null ? null : error.getMessage(),
                error == null ? -1 : error.getCode(),
                GetAutomationAction.getAutomationId(serverAction)
        );
    }

    @Override
    public ServerResponse parseResponse(Response response,
                                        short responseCode,
                                        ServerAction serverAction) {
        // The reply's own response code is kept here, together with the same automation id taken
        // from the server action.
        return new AutomationResponse(
                response.getMessageId(),
                (short) 37,
                response.getResponseCode(),
                GetAutomationAction.getAutomationId(serverAction)
        );
    }

    @Override
    protected Class getBodyClass() {
        // Must match the cast in onParsed, or every parsed body throws ClassCastException.
        return Automation.class;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response,
                                          RuntimeException e,
                                          ServerAction serverAction) {
        // Code -2 flags an unparsable body; the id still comes from the server action, so the
        // response stays tied to the requested automation.
        return new AutomationResponse(response.getMessageId(), (short) 37, (short) -2,
                        GetAutomationAction.getAutomationId(serverAction)
        );
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response,
                                      Object body,
                                      ServerAction serverAction) {
        return createAutomationResponse(response, (Automation)body, serverAction);
    }

    protected ServerResponse createAutomationResponse(ResponseWithBody response,
                                                      Automation body,
                                                      ServerAction serverAction) {
        // This constructor takes the Automation itself rather than an id from the server action.
        return new AutomationResponse(response.getMessageId(), (short) 37, body);
    }
}
