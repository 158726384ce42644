/*
 * Builds TileTemplateResponse objects from server replies to tile template actions, each keyed by
 * the template id read from the action. Error and plain replies carry the status the caller passes
 * in, while decoded and failed-decode replies carry instead the short code given at construction.
 * Bodies are decoded as a single TileTemplate through getBodyClass.
 */
package app.zenbefen.response2;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;

import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.widget.weltera.AbstractTileTemplateAction;
import cc.zenbefen.client.protocol.action.widget.weltera.TileTemplateAction;
import cc.zenbefen.client.protocol.response.widget.TileTemplateResponse;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;

/**
 * Response parser for tile template responses.
 */
public class TileTemplateHandler extends JsonBodyOperator implements ErrorResponseParser {

    /**
     * Fills the status slot of responses built in onParseError and buildResponse, where no status
     * argument reaches the method.
     */
    private final short code;

    public TileTemplateHandler(short code) {
        this.code = code;
    }

    @Override
    public ServerResponse parseError(cc.zenbefen.client.protocol.Error error, int messageId, short status, ServerAction serverAction) {
        // A null error gives error code -1 and a null message.
        return new TileTemplateResponse(messageId, status, error == null ? (short) -1 : error.getCode(), error == null ? null : error.getMessage(),
                AbstractTileTemplateAction.getTemplateId(serverAction));
    }

    @Override
    public ServerResponse parseResponse(Response response, short status, ServerAction serverAction) {
        // Plain replies echo the template held by the action, not one decoded from a body.
        return new TileTemplateResponse(response.getMessageId(), status, response.getResponseCode(), AbstractTileTemplateAction.getTemplateId(serverAction), TileTemplateAction.getTemplate(serverAction));
    }

    @Override
    protected Class getBodyClass() {
        return TileTemplate.class;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException e, ServerAction serverAction) {
        // Code -2 marks a body that failed to decode; the template from the action is still
        // attached.
        return new TileTemplateResponse(response.getMessageId(), code, (short) -2, AbstractTileTemplateAction.getTemplateId(serverAction), TileTemplateAction.getTemplate(serverAction));
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object body, ServerAction serverAction) {
        return buildResponse(response, (TileTemplate) body, serverAction);
    }

    protected ServerResponse buildResponse(ResponseWithBody response, TileTemplate body, ServerAction serverAction) {
        // The decoded body takes the place of the action's template in the success response.
        return new TileTemplateResponse(response.getMessageId(), code, body, AbstractTileTemplateAction.getTemplateId(serverAction));
    }
}
