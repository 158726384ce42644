/*
 * Pooled carrier that moves a response or body response, plus its ServerAction, from the posting
 * thread to the parser thread. obtain reuses a pooled object or allocates one, and recycle clears
 * it and returns it, so each obtained message must be recycled exactly once.
 */
package app.comm.parser;

import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

class ParserMessage {

	/**
	 * Unbounded and shared across threads: obtain runs on posting threads, recycle on the parser
	 * thread.
	 */
	private static final AbstractQueue pool = new ConcurrentLinkedQueue();

    Response response;
    ResponseWithBody body;
    ServerAction action;

    static ParserMessage obtain(Response response, ServerAction serverAction) {
        ParserMessage message = (ParserMessage) pool.poll();
        if (message == null) {
            message = new ParserMessage();
        }
        message.response = response;
        message.action = serverAction;
        return message;
    }

    static ParserMessage obtain(ResponseWithBody bodyResponse, ServerAction serverAction) {
        ParserMessage message = (ParserMessage) pool.poll();
        if (message == null) {
            message = new ParserMessage();
        }
        message.body = bodyResponse;
        message.action = serverAction;
        return message;
    }

    void recycle() {
        if (response != null) {
            response.release();
        }
        response = null;
        // body is cleared without a release call; clearing both fields keeps the unused one null
        // on reuse.
        body = null;
        if (action != null) {
            action.release();
        }
        action = null;
        pool.offer(this);
    }

    private ParserMessage() {}
}
