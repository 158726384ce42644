/*
 * A Handler on a given looper that receives parsed responses; CommunicationParserThread calls
 * onResponse directly on its own thread.
 */
package app.comm.parser;

import android.os.Handler;
import android.os.Looper;

import cc.zenbefen.client.protocol.ServerResponse;

public abstract class ResponseHandler extends Handler {
    public ResponseHandler(Looper looper) {
        super(looper);
    }

    public abstract void onResponse(int messageId, ServerResponse response);
}
