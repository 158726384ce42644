/*
 * Builds GroupResponse objects for group commands, one instance per command code given to the
 * constructor. Error replies and plain replies use the event passed in, while parse failures and
 * parsed Group bodies use the stored commandCode in its place. Every response carries the group id
 * from the action, and all but the parsed case also carry the group held by the action.
 */
package app.zenbefen.response2;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;

import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.widget.weltera.AbstractGroupAction;
import cc.zenbefen.client.protocol.response.widget.GroupResponse;
import cc.zenbefen.model.core.widget.weltera.Group;

public class GroupHandler extends JsonBodyOperator implements ErrorResponseParser {

    /**
     * Used as the event of responses built from a body, since onParseError and onParsed receive no
     * event.
     */
    private final short commandCode;

    public GroupHandler(short commandCode) {
        this.commandCode = commandCode;
    }

    @Override
    public ServerResponse parseError(Error error, int messageId, short event, ServerAction serverAction) {
        // A null error gives code -1 and a null message.
        return new GroupResponse(messageId, event, error == null ? -1 : error.getCode(), error == null ? null : error.getMessage(), AbstractGroupAction.getGroupId(serverAction), AbstractGroupAction.getGroup(serverAction));
    }

    @Override
    public ServerResponse parseResponse(Response response, short event, ServerAction serverAction) {
        return new GroupResponse(response.getMessageId(), event, response.getResponseCode(), AbstractGroupAction.getGroupId(serverAction), AbstractGroupAction.getGroup(serverAction));
    }

    @Override
    protected Class getBodyClass() {
        return Group.class;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException runtimeException, ServerAction serverAction) {
        // A body that fails to parse gets code -2 and keeps the action's group.
        return new GroupResponse(response.getMessageId(), commandCode, (short) -2, AbstractGroupAction.getGroupId(serverAction), AbstractGroupAction.getGroup(serverAction));
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object object, ServerAction serverAction) {
        return buildGroupResponse(response, (Group) object, serverAction);
    }

    protected ServerResponse buildGroupResponse(ResponseWithBody response, Group group, ServerAction serverAction) {
        // A parsed body gets the fixed code 200, and the group decoded from the reply replaces the
        // action's group.
        return new GroupResponse(response.getMessageId(), commandCode, (short) 200, AbstractGroupAction.getGroupId(serverAction), group);
    }
}
