/*
 * Serves as a Handler.Callback base that owns its own Handler, so subclasses can post delayed
 * empty messages by what code and receive them in handleMessage. Errors and state changes go to an
 * optional ProvisioningService. reset clears that listener and drops every pending message and
 * callback.
 */
package app.connector;

import android.os.Handler;

import cc.zenbefen.client.protocol.ServerResponse;

import wifi.scanner.WifiScanner;

public abstract class MessageHandlerBase implements Handler.Callback {

    private final Handler handler;

    private ProvisioningService listener;

    public MessageHandlerBase() {
        // new Handler(this) binds to the Looper of the constructing thread, so instances must be
        // created on a thread that has one, such as the main thread.
        this.handler = new Handler(this);
    }

    protected final void removeMessages2(int what) {
        handler.removeMessages(what);
    }

    protected final void sendDelayedMessage(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * Both notify methods do nothing while no listener is set, which includes any time after
     * reset.
     */
    protected final void notifyListenerX(int error) {
        if (listener != null) {
            listener.reportError(error);
        }
    }

    protected final void notifyListenerD(int state) {
        if (listener != null) {
            listener.transitionTo(state);
        }
    }

    protected Handler getHandler() {
        return handler;
    }

    protected ProvisioningService getListener() {
        return listener;
    }

    protected void setListener(ProvisioningService listener) {
        this.listener = listener;
    }

    protected void reset() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public interface ConnectorListener {

        void onEnabledChanged(boolean isEnabled);

        void onResponse(ServerResponse serverResponse);
    }

    public interface ConnectorCallback {

        void onConnected(WifiScanner target);

        void onDisconnected();
    }
}
