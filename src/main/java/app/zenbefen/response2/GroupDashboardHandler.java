/*
 * Builds GroupDashboardResponse objects from replies to a group dashboard request, each carrying
 * the group id that GetGroupDashboardAction.getGroupId reads from the originating action. Unlike
 * the class-based handlers, it names the body through a Gson TypeToken, so getBodyType returns a
 * Type rather than a Class. Errors, plain replies, parse failures and parsed GroupTemplate bodies
 * each map to their own constructor.
 */
package app.zenbefen.response2;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonTypeOperator;

import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.widget.GetGroupDashboardAction;
import cc.zenbefen.client.protocol.response.widget.GroupDashboardResponse;
import cc.zenbefen.model.core.widget.weltera.GroupTemplate;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class GroupDashboardHandler extends JsonTypeOperator implements ErrorResponseParser {

    @Override
    public ServerResponse parseError(Error error, int messageId, short event, ServerAction serverAction) {
        // With no error object, the response gets code -1 and a null message.
        short code = error == null ? -1 : error.getCode();
        String errorMessage = error == null ? null : error.getMessage();
        return new GroupDashboardResponse(messageId, code, errorMessage, GetGroupDashboardAction.getGroupId(serverAction));
    }

    @Override
    public ServerResponse parseResponse(Response response, short event, ServerAction serverAction) {
        return new GroupDashboardResponse(response.getMessageId(), response.getResponseCode(), GetGroupDashboardAction.getGroupId(serverAction));
    }

    @Override
    protected Type getBodyType() {
        // The anonymous TypeToken subclass captures GroupTemplate as a reflected Type; onParsed
        // casts to GroupTemplate, so both must change together.
        return new TypeToken<GroupTemplate>() {
        }.getType();
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException runtimeException, ServerAction serverAction) {
        // Parse failures are reported with code -2, and the exception is dropped.
        return new GroupDashboardResponse(response.getMessageId(), (short) -2, GetGroupDashboardAction.getGroupId(serverAction));
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object object, ServerAction serverAction) {
        return buildGroupDashboardResponse(response, (GroupTemplate) object, serverAction);
    }

    protected ServerResponse buildGroupDashboardResponse(ResponseWithBody response, GroupTemplate tileTemplate, ServerAction serverAction) {
        // A successful reply carries the parsed template in place of a code.
        return new GroupDashboardResponse(response.getMessageId(), tileTemplate, GetGroupDashboardAction.getGroupId(serverAction));
    }
}
