/*
 * Builds WelteRaResponse objects from replies to a GetWelteRaAction request. Every response copies
 * the action's with-widgets and with-blueprints flags, read through GetWelteRaAction. Error
 * replies, plain replies, parse failures and parsed WelteRa bodies each use their own constructor,
 * and only the parsed case carries a WelteRa.
 */
package app.zenbefen.response2;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;

import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction;
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse;
import cc.zenbefen.model.core.widget.weltera.WelteRa;

public class WelteRaHandler extends JsonBodyOperator implements ErrorResponseParser {

    @Override
    public ServerResponse parseError(Error error, int messageId, short event, ServerAction serverAction) {
        // A null error gives code -1 and a null message.
        return new WelteRaResponse(messageId, error == null ? -1 : error.getCode(), error == null ? null : error.getMessage(), GetWelteRaAction.isWithWidgets(serverAction), GetWelteRaAction.isWithBlueprints(serverAction));
    }

    @Override
    public ServerResponse parseResponse(Response response, short event, ServerAction serverAction) {
        // Plain replies carry the server's response code and no body.
        return new WelteRaResponse(response.getMessageId(), response.getResponseCode(), GetWelteRaAction.isWithWidgets(serverAction), GetWelteRaAction.isWithBlueprints(serverAction));
    }

    @Override
    protected Class getBodyClass() {
        // The body is parsed as WelteRa. onParsed casts to this class, so the two must be
        // changed together.
        return WelteRa.class;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException runtimeException, ServerAction serverAction) {
        // Parse failures are reported as code -2, and the exception is not kept.
        return new WelteRaResponse(response.getMessageId(), (short) -2, GetWelteRaAction.isWithWidgets(serverAction), GetWelteRaAction.isWithBlueprints(serverAction));
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object object, ServerAction serverAction) {
        // onParsed hands off to buildTilesResponse, which a subclass can override to shape the
        // successful response.
        return buildTilesResponse(response, (WelteRa) object, serverAction);
    }

    protected ServerResponse buildTilesResponse(ResponseWithBody response, WelteRa welteRa, ServerAction serverAction) {
        return new WelteRaResponse(response.getMessageId(), welteRa, GetWelteRaAction.isWithWidgets(serverAction), GetWelteRaAction.isWithBlueprints(serverAction));
    }
}
