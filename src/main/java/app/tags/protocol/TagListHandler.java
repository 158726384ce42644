/*
 * Turns server replies to a tag-list request into TagListResponse objects. Each response carries
 * the entity type and id read back from the action that was sent. Error replies carry the error's
 * code and message, and plain replies the response's own message id and code. Replies with a body
 * are read as a Tag array; if that body cannot be parsed, the code is -2. getBodyType names Tag[]
 * as the body type.
 */
package app.tags.protocol;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonTypeOperator;

import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.GetTagListAction;
import cc.zenbefen.client.protocol.response.TagListResponse;
import cc.zenbefen.model.core.Tag;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TagListHandler
    extends JsonTypeOperator
    implements ErrorResponseParser {

    @Override
    public ServerResponse parseError(cc.zenbefen.client.protocol.Error error, int messageId, short responseCode, ServerAction serverAction) {
        // A null error still yields a response, with code -1 and a null message.
        return new TagListResponse(
            messageId,
            error == null ? -1 : error.getCode(),
            error == null ? null : error.getMessage(),
            GetTagListAction.getEntityType(serverAction),
            GetTagListAction.getEntityId(serverAction));
    }

    @Override
    public ServerResponse parseResponse(Response response, short responseCode, ServerAction serverAction) {
        // Message id and code are both taken from the response object itself.
        return new TagListResponse(
            response.getMessageId(),
            response.getResponseCode(),
            GetTagListAction.getEntityType(serverAction),
            GetTagListAction.getEntityId(serverAction));
    }

    @Override
    protected Type getBodyType() {
        // The anonymous TypeToken subclass keeps the array type available at runtime for Gson.
        return new TypeToken<Tag[]>() {}.getType();
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody responseWithBody,
                                          RuntimeException cause,
                                          ServerAction serverAction) {
        // -2 marks a body that could not be parsed
        return new TagListResponse(
            responseWithBody.getMessageId(),
            (short) -2,
            GetTagListAction.getEntityType(serverAction),
            GetTagListAction.getEntityId(serverAction));
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody responseWithBody, Object body, ServerAction serverAction) {
        // The body is cast to Tag[], so it must match the type getBodyType reports; anything else
        // throws ClassCastException.
        return createTagListResponse(responseWithBody, (Tag[]) body, serverAction);
    }

    /**
     * Subclasses can override this to build a different response from the parsed tags.
     */
    protected ServerResponse createTagListResponse(ResponseWithBody typedResponseWithBody,
                                                   Tag[] body,
                                                   ServerAction serverAction) {
        return new TagListResponse(
            typedResponseWithBody.getMessageId(),
            body,
            GetTagListAction.getEntityType(serverAction),
            GetTagListAction.getEntityId(serverAction));
    }
}
