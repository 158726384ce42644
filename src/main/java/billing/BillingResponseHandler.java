/*
 * Converts server replies to payment verification requests into VerifyPurchaseResponse objects on
 * four paths: an error reply, a plain response, a body that failed to parse, and a parsed body.
 * Each path checks whether the action is a VerifyPaymentAction and, if so, copies its package
 * name, sku and token into the result. Otherwise nulls take their place, or in parseError the
 * error message does. getBodyClass names the type reported to the base operator, and onParsed
 * relies on it with its cast.
 */
package billing;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;

import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.billing.VerifyPaymentAction;
import cc.zenbefen.client.protocol.response.billing.VerifyPaymentBody;
import cc.zenbefen.client.protocol.response.billing.VerifyPurchaseResponse;

public class BillingResponseHandler extends JsonBodyOperator implements ErrorResponseParser {

    /**
     * A null error is allowed, in which case the code becomes -1. The error's message is passed on
     * only when the action is not a VerifyPaymentAction.
     */
    @Override
    public ServerResponse parseError(cc.zenbefen.client.protocol.Error error, int messageId, short statusCode,
                                     ServerAction action) {
        if (action instanceof VerifyPaymentAction) {
            VerifyPaymentAction verifyPaymentAction = (VerifyPaymentAction) action;
            return new VerifyPurchaseResponse(messageId,
                    error == null ? (short) -1 : error.getCode(),
                    verifyPaymentAction.getPackageName(),
                    verifyPaymentAction.getSku(),
                    verifyPaymentAction.getToken());
        }
        return new VerifyPurchaseResponse(messageId,
                error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage(), null, null, null);
    }

    /**
     * Takes the message id and response code straight from the response.
     */
    @Override
    public ServerResponse parseResponse(Response response, short status, ServerAction action) {
        if (action instanceof VerifyPaymentAction) {
            VerifyPaymentAction verifyPaymentAction = (VerifyPaymentAction) action;
            return new VerifyPurchaseResponse(response.getMessageId(), response.getResponseCode(),
                    verifyPaymentAction.getPackageName(),
                    verifyPaymentAction.getSku(),
                    verifyPaymentAction.getToken());
        } else {
            return new VerifyPurchaseResponse(response.getMessageId(), response.getResponseCode(),
                    null, null, null);
        }
    }

    /**
     * onParsed casts the body to VerifyPaymentBody, so this class and that cast must change
     * together.
     */
    @Override
    protected Class getBodyClass() {
        return VerifyPaymentBody.class;
    }

    /**
     * Every parse failure is reported with code -2, keeping the message id from the response.
     */
    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException jee, ServerAction action) {
        if (action instanceof VerifyPaymentAction) {
            VerifyPaymentAction verifyPaymentAction = (VerifyPaymentAction) action;
            return new VerifyPurchaseResponse(response.getMessageId(), (short) -2,
                    verifyPaymentAction.getPackageName(),
                    verifyPaymentAction.getSku(),
                    verifyPaymentAction.getToken());
        }
        return new VerifyPurchaseResponse(response.getMessageId(), (short) -2,
                null, null, null);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object body, ServerAction action) {
        return buildVerifyPurchaseResponse(response, (VerifyPaymentBody) body, action);
    }

    /**
     * Protected and separate from onParsed, so a subclass can change how a parsed body becomes a
     * response.
     */
    protected ServerResponse buildVerifyPurchaseResponse(ResponseWithBody response,
                                                         VerifyPaymentBody body, ServerAction action) {
        if (action instanceof VerifyPaymentAction) {
            VerifyPaymentAction verifyPaymentAction = (VerifyPaymentAction) action;
            return new VerifyPurchaseResponse(response.getMessageId(), body,
                    verifyPaymentAction.getPackageName(),
                    verifyPaymentAction.getSku(),
                    verifyPaymentAction.getToken());
        } else {
            return new VerifyPurchaseResponse(response.getMessageId(), body, null, null, null);
        }
    }
}
