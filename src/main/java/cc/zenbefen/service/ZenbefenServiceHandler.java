/*
 * Handler on the main looper that moves network events and requests onto the main thread before
 * passing them to ZenbefenService. Senders pack booleans into arg1 as 1 or 0, and handleMessage
 * decodes them by comparing with 1. Reconnects are scheduled as one pending MESSAGE_RECONNECT that
 * can be replaced or cancelled.
 */
package cc.zenbefen.service;

import app.comm.parser.ResponseHandler;

import android.os.Looper;
import android.os.Message;

import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import logging.LogUtils;

public final class ZenbefenServiceHandler extends ResponseHandler {

    private static final int WHAT_INCOMING_RESPONSE = 11;
    private static final int MESSAGE_OUTGOING_ACTION = 15;
    private static final int MESSAGE_CONNECTION_CHANGE = 21;
    private static final int MESSAGE_FOREGROUND_CHANGE = 22;
    private static final int MESSAGE_RECONNECT = 23;
    private static final int MESSAGE_COMMAND_FROM_STRING = 51;

    private final ZenbefenService service;

    ZenbefenServiceHandler(ZenbefenService service) {
        // Tying the handler to the main looper makes every service call from handleMessage run on
        // the main thread.
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void onResponse(int totalProcessed, ServerResponse response) {
        // Packs the processed count into arg1 and the response into obj.
        sendMessage(
                obtainMessage(
                        WHAT_INCOMING_RESPONSE,
                        totalProcessed,
                        0,
                        response
                )
        );
    }

    void cancelReconnect() {
        service.logger.debug("cancelReconnect");
        removeMessages(MESSAGE_RECONNECT);
    }

    /**
     * Any pending reconnect is dropped first, so at most one is queued. For example,
     * requestReconnect(5000) followed by requestReconnect(0) leaves only an immediate reconnect,
     * and any delay of 0 or less sends it at once.
     */
    void requestReconnect(long delay) {
        service.logger.debug("requestReconnect: {}", delay);

        removeMessages(MESSAGE_RECONNECT);
        if (delay > 0) {
            sendEmptyMessageDelayed(MESSAGE_RECONNECT, delay);
        } else {
            sendEmptyMessage(MESSAGE_RECONNECT);
        }
    }

    public void sendActionDelayed(ServerAction action, long delay) {
        sendMessageDelayed(obtainMessage(MESSAGE_OUTGOING_ACTION, action), delay);
    }

    void sendConnectionChange(boolean isConnected) {
        sendMessage(obtainMessage(MESSAGE_CONNECTION_CHANGE, isConnected ? 1 : 0, 0));
    }

    void sendForegroundChange(boolean isForeground) {
        // arg2 is set to -1, and handleMessage does not read it.
        sendMessage(obtainMessage(MESSAGE_FOREGROUND_CHANGE, isForeground ? 1 : 0, -1));
    }

    void sendStringCommand(String data) {
        sendMessage(obtainMessage(MESSAGE_COMMAND_FROM_STRING, data));
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MESSAGE_RECONNECT:
                service.connect();
                break;
            case MESSAGE_FOREGROUND_CHANGE:
                // Here arg1 equal to 1 becomes true and is passed to onNetworkChanged.
                service.onNetworkChanged(message.arg1 == 1);
                break;
            case MESSAGE_OUTGOING_ACTION:
                service.sendAction((ServerAction) message.obj);
                break;
            case MESSAGE_CONNECTION_CHANGE:
                // Failures from setNotifierEnabled are logged and swallowed, so they do not escape
                // handleMessage on the main thread.
                try {
                    boolean isConnected = message.arg1 == 1;
                    service.setNotifierEnabled(isConnected);
                } catch (Exception exception) {
                    LogUtils.logException("ServerService", "CONNECTION_CHANGE", exception);
                }
                break;
            case MESSAGE_COMMAND_FROM_STRING:
                // A null payload is dropped, and anything else is passed on through toString.
                if (message.obj != null) {
                    service.onPushTokenRefreshed(message.obj.toString());
                }
                break;
            default:
                break;
        }
    }

}
