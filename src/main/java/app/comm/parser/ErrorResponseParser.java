/*
 * Contract for building a response from an already decoded error, which may be null.
 */
package app.comm.parser;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;

public interface ErrorResponseParser {
    ServerResponse parseError(cc.zenbefen.client.protocol.Error error, int messageId, short origActionId, ServerAction action);
}
