/*
 * Parses server responses on its own looper thread. Callers post plain or body responses with
 * postResponse or postBodyResponse, each wrapped in a pooled ParserMessage; handleMessage picks a
 * parser from the ParserRegistry by action id, passes the result to the ResponseHandler and
 * recycles the message. The thread must be started before posting, and messages handled while no
 * response handler is set are dropped.
 */
package app.comm.parser;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ErrorPacket;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.utils.gson.GsonFactory;

import com.google.gson.Gson;

import logging.LogUtils;

public class CommunicationParserThread extends HandlerThread {

	/**
	 * Null until onLooperPrepared runs. Posts made before that wait for the looper ({@link #handler()}).
	 */
	private volatile Handler handler;
	private volatile ResponseHandler responseHandler;
	/**
	 * Built on the first getGson call and reused for every later body.
	 */
	private Gson gson = null;

	private final ParserRegistry registry = new ParserRegistry();

	public CommunicationParserThread() {
		super("CommunicationParserThread");
	}

	/**
	 * what 1 carries a plain Response and what 2 a ResponseWithBody; arg1 is the message id and
	 * arg2 the request's action id.
	 */
	private boolean handleMessage(Message msg) {
        // Read once, so a concurrent setResponseHandler cannot swap it mid-message.
        ResponseHandler responseHandler = this.responseHandler;
        if (responseHandler == null) {
            // With no receiver the result would be lost, so the message is recycled unparsed,
            // which releases its response and action.
            if (msg.obj instanceof ParserMessage) {
                ((ParserMessage) msg.obj).recycle();
            }
            return false;
        }
		switch (msg.what) {
    		case 1:
                int messageId = msg.arg1;
                // arg2 holds the short widened to int with its sign, so the cast restores it; for
                // example -1 travels as -1 and comes back as -1.
                short actionId = (short) msg.arg2;
    			// Never null: ids without a parser of their own get the registry's default parser.
    			ResponseParser respParser = registry.getParser(actionId);
    			final ParserMessage parserMessage = (ParserMessage) msg.obj;
                responseHandler.onResponse(messageId, respParser.parseResponse(parserMessage.response, actionId, parserMessage.action));
                // Recycled only after onResponse returns, so the Response and ServerAction are
                // released after the result is delivered.
                parserMessage.recycle();
                return true;
    		case 2:
                messageId = msg.arg1;
                actionId = (short) msg.arg2;
    			final ParserMessage bodyMessage = (ParserMessage) msg.obj;
                if (bodyMessage.body == null) {
                    bodyMessage.recycle();
                    return false;
                }
                // An error packet (action 99) answering a request of a known action
                if (actionId != 0
                        && bodyMessage.body.getActionId() == Action.ERROR) {
                    ResponseParser errorParser = registry.getParser(actionId);
                    // Ids that hasParser rejects get DefaultBodyOperator, which implements
                    // ErrorResponseParser, so the else branch runs only for a cached parser that
                    // does not.
                    if (errorParser instanceof ErrorResponseParser) {
                        cc.zenbefen.client.protocol.Error error = null;
                        try {
                            // A decoding failure is logged and leaves error null, which the parser
                            // still receives.
                            ErrorPacket errorPacket = getGson().fromJson(bodyMessage.body.getBodyAsString(), ErrorPacket.class);
                            if (errorPacket != null) {
                                error = errorPacket.getError();
                            }
                        } catch (Throwable throwable) {
                            LogUtils.logException("CommunicationParserThread", bodyMessage.body.getBodyAsString(), throwable);
                        }
                        // onResponse gets the posted message id, while parseError gets the one
                        // inside the body.
                        responseHandler.onResponse(messageId, ((ErrorResponseParser) errorParser).parseError(error, bodyMessage.body.getMessageId(), actionId, bodyMessage.action));
                    } else {
                        errorParser = registry.getParser(Action.ERROR);
                        if (errorParser instanceof BodyResponseParser) {
                            responseHandler.onResponse(messageId, ((BodyResponseParser) errorParser).parse(bodyMessage.body, getGson(), bodyMessage.action));
                        } else {
                            LogUtils.logException("CommunicationParserThread", "Not found body response parser", new IllegalStateException());
                        }
                    }
                } else {
                    // Chosen by the body's own action id, not by the request's id in arg2.
                    ResponseParser bodyParser = registry.getParser(bodyMessage.body.getActionId());
                    if (bodyParser instanceof BodyResponseParser) {
                        responseHandler.onResponse(messageId, ((BodyResponseParser) bodyParser).parse(bodyMessage.body, getGson(), bodyMessage.action));
                    } else {
                        LogUtils.logException("CommunicationParserThread", "Not found body response parser", new IllegalStateException());
                    }
                }
                bodyMessage.recycle();
    			return true;
		}

		return false;
	}

	public Gson getGson() {
		if (gson == null) {
			gson = GsonFactory.createAppGson();
		}
		return gson;
	}

	/**
	 * If the thread has started but is not yet prepared, this blocks until the looper exists;
	 * before start the response is not queued.
	 */
	public void postResponse(int messageId, short actionId, Response response, ServerAction serverAction) {
        final Handler localHandler = handler();
        if (localHandler != null) {
		    localHandler.sendMessage(localHandler.obtainMessage(1, messageId, actionId, ParserMessage.obtain(response, serverAction)));
        }
	}

	/**
	 * Same as postResponse but with what 2, which sends it down the body path.
	 */
	public void postBodyResponse(int messageId, short actionId, ResponseWithBody bodyResponse, ServerAction serverAction) {
        final Handler localHandler = handler();
        if (localHandler != null) {
            localHandler.sendMessage(localHandler.obtainMessage(2, messageId, actionId, ParserMessage.obtain(bodyResponse, serverAction)));
        }
	}

	/**
	 * A reply can come in before this just started thread has run onLooperPrepared (a quick sign-in
	 * on a loaded machine): it waits for the looper (getLooper blocks until then) instead of being
	 * dropped. Null only before start.
	 */
	private Handler handler() {
		final Handler current = handler;
		final Looper looper = current == null ? getLooper() : null;
		// Example: before onLooperPrepared, handler is null, getLooper waits and returns the
		// looper, and a new Handler with the same callback is returned; after it, looper stays
		// null and the field is returned.
		return looper == null ? current : new Handler(looper, this::handleMessage);
	}

	/**
	 * May be set or replaced at any time; the change applies from the next message handled.
	 */
	public void setResponseHandler(ResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

	@Override
	protected void onLooperPrepared() {
		super.onLooperPrepared();
		// Runs on this thread before the loop starts; from here on handler() returns this
		// instance.
		handler = new Handler(getLooper(), this::handleMessage);
	}
}
