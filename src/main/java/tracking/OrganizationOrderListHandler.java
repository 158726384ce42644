/*
 * Builds OrderListResponse objects for an organization-wide order list, stamping each with the
 * fixed code 40 and the owner id -1L. The action is never read, and the code argument is ignored.
 * getBodyType declares the body as Order[]. onParsed casts the decoded body and hands it to
 * createResponseWithBody, while the other paths build responses without a body.
 */
package tracking;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonTypeOperator;
import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.tracking.OrderListResponse;
import cc.zenbefen.model.core.tracking.Order;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class OrganizationOrderListHandler extends JsonTypeOperator implements ErrorResponseParser {
    @Override
    public ServerResponse parseError(Error error, int msgId, short code, ServerAction action) {
        // A null error falls back to code -1 and a null message rather than failing.
        return new OrderListResponse(msgId,
                error == null ? (short) -1 : error.getCode(),
                (short) 40,
                error == null ? null : error.getMessage(),
                -1L);
    }

    @Override
    public ServerResponse parseResponse(Response response, short code, ServerAction action) {
        // There is no null fallback here, so response must be non-null.
        return new OrderListResponse(
                response.getMessageId(), response.getResponseCode(),
                (short) 40,
                -1L);
    }

    @Override
    protected Type getBodyType() {
        // The anonymous TypeToken subclass keeps the generic array type at runtime for Gson.
        return new TypeToken<Order[]>(){}.getType();
    }

    @Override
    protected ServerResponse onParseError(
            ResponseWithBody response, RuntimeException e, ServerAction action) {
        // Decoding failure is reported as code -2; the exception e is not carried into the
        // response.
        return new OrderListResponse(response.getMessageId(),
                (short) -2,
                (short) 40,
                -1L);
    }

    @Override
    protected ServerResponse onParsed(
            ResponseWithBody response, Object body, ServerAction action) {
        // The cast holds only if the body was decoded with the Order[] type from getBodyType.
        return createResponseWithBody(response, (Order[]) body, action);
    }

    protected ServerResponse createResponseWithBody(
            ResponseWithBody response, Order[] body, ServerAction action) {
        return new OrderListResponse(response.getMessageId(), (short) 40, body, -1L);
    }
}
