/*
 * Builds GraphDataResponse objects for graph data requests, choosing the constructor by the kind
 * of action that was sent: a group graph action, a single graph action, or anything else. Bodies
 * are binary and are decoded by GraphData.Companion.parse rather than through Gson, which parse
 * receives but does not use. Error responses carry the error message where one exists, and actions
 * of neither kind produce an error response with a null action.
 */
package app.zenbefen.response2;

import app.comm.parser.BodyResponseParser;
import app.comm.parser.ErrorResponseParser;

import cc.zenbefen.client.protocol.BinaryMessageBase;
import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.widget.graph.GetGraphDataAction;
import cc.zenbefen.client.protocol.action.widget.graph.GetGroupGraphDataAction;
import cc.zenbefen.client.protocol.dto.GraphData;
import cc.zenbefen.client.protocol.response.widget.GraphDataResponse;

import com.google.gson.Gson;

public class GraphDataHandler implements BodyResponseParser, ErrorResponseParser {
    @Override
    public ServerResponse parse(ResponseWithBody responseWithBody, Gson gson, ServerAction serverAction) {
        // The group action is checked first, so an action that is a GetGroupGraphDataAction always
        // takes the group branch.
        if (!(serverAction instanceof GetGroupGraphDataAction)) {
            if (serverAction instanceof GetGraphDataAction) {
                if (responseWithBody instanceof BinaryMessageBase) {
                    try {
                        GraphData graphData = GraphData.Companion.parse(((BinaryMessageBase) responseWithBody).getBody());
                        return new GraphDataResponse(responseWithBody.getMessageId(), (GetGraphDataAction) serverAction, graphData);
                    } catch (Throwable unused) {
                        return new GraphDataResponse(responseWithBody.getMessageId(), true, (String) null, (GetGraphDataAction) serverAction);
                    }
                } else {
                    // A body that is not a BinaryMessageBase cannot be decoded, so it is reported
                    // as an error.
                    return new GraphDataResponse(responseWithBody.getMessageId(), true, (String) null, (GetGraphDataAction) serverAction);
                }
            }
            // The action is of neither type, so the result is an error response with a null
            // action.
            return new GraphDataResponse(responseWithBody.getMessageId(), true, (GetGraphDataAction) null);
        } else if (responseWithBody instanceof BinaryMessageBase) {
            try {
                GraphData graphData = GraphData.Companion.parse(((BinaryMessageBase) responseWithBody).getBody());
                return new GraphDataResponse(responseWithBody.getMessageId(), (GetGroupGraphDataAction) serverAction, graphData);
            } catch (Throwable unused) {
                return new GraphDataResponse(responseWithBody.getMessageId(), true, (String) null, (GetGroupGraphDataAction) serverAction);
            }
        } else {
            return new GraphDataResponse(responseWithBody.getMessageId(), true, (String) null, (GetGroupGraphDataAction) serverAction);
        }
    }

    @Override
    public ServerResponse parseError(Error error, int messageId, short event, ServerAction action) {
        if (!(action instanceof GetGroupGraphDataAction)) {
            if (action instanceof GetGraphDataAction) {
                // The error text is passed on when an error object is present, otherwise null.
                return new GraphDataResponse(messageId, true, error != null ? error.getMessage() : null, (GetGraphDataAction) action);
            }
            return new GraphDataResponse(messageId, true, (GetGraphDataAction) null);
        }
        return new GraphDataResponse(messageId, true, error != null ? error.getMessage() : null, (GetGroupGraphDataAction) action);
    }

    @Override
    public ServerResponse parseResponse(Response response, short event, ServerAction action) {
        // Only a GetGraphDataAction keeps its action here; a group action falls to the null-action
        // branch like any other type.
        return action instanceof GetGraphDataAction ? new GraphDataResponse(response.getMessageId(), true, (GetGraphDataAction) action) : new GraphDataResponse(response.getMessageId(), true, (GetGraphDataAction) null);
    }
}
