/*
 * Turns each outcome of a server reply into an AutomationDTOResponse that carries the command code
 * given to the constructor. The ErrorResponseParser methods handle an Error object or a plain
 * Response. The JsonBodyOperator hooks handle a reply with a body: getBodyClass names the body
 * type, onParsed receives the parsed object, and onParseError receives the failure. Every path
 * copies the same command, along with the reply's message id.
 */
package app.automation;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;

import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.automation.AutomationDTOResponse;
import cc.zenbefen.model.core.automation.AutomationResponseDTO;

public class AutomationDtoResponseHandler extends JsonBodyOperator implements ErrorResponseParser {

    /**
     * Set once per instance and copied into every response built here, so one handler class can
     * tag replies for different commands.
     */
    private final short command;

    public AutomationDtoResponseHandler(short command) {
        this.command = command;
    }

    @Override
    public ServerResponse parseError(Error error,
                                     int messageId,
                                     short responseCode,
                                     ServerAction serverAction) {
        // A null Error still yields a response, with a null message and code -1.
        return new AutomationDTOResponse(
                messageId,
                command,
                error == null ? null : error.getMessage(),
                error == null ? -1 : error.getCode()
        );
    }

    @Override
    public ServerResponse parseResponse(Response response,
                                        short responseCode,
                                        ServerAction serverAction) {
        // Only the message id and response code of the plain Response are carried over.
        return new AutomationDTOResponse(response.getMessageId(), command, response.getResponseCode());
    }

    @Override
    protected Class getBodyClass() {
        // onParsed casts the body to this class, so the two must be changed together or the cast
        // throws ClassCastException.
        return AutomationResponseDTO.class;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response,
                                          RuntimeException e,
                                          ServerAction serverAction) {
        // -2 marks a body that could not be parsed
        return new AutomationDTOResponse(response.getMessageId(), this.command, (short) -2);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response,
                                      Object body,
                                      ServerAction serverAction) {
        return createDtoResponse(response, (AutomationResponseDTO)body, serverAction);
    }

    protected ServerResponse createDtoResponse(ResponseWithBody response,
                                               AutomationResponseDTO body,
                                               ServerAction serverAction) {
        // Protected and non-final, so a subclass can override it to build another response from
        // the same DTO; onParsed always goes through it.
        return new AutomationDTOResponse(response.getMessageId(), this.command, body);
    }
}
