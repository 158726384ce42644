/*
 * Adapts a Retrofit callback into a single handler message 101 that carries only the outcome code.
 */
package app.provisioning4;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.os.Handler;
import android.os.Message;

final class CodeOnlyMessageListener implements Callback {

    private Handler handler;

    CodeOnlyMessageListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onFailure(Call apiCall, Throwable throwable) {
        if (handler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 101;
        // -1 can never equal an HTTP status, so receivers checking for 200 or 404 treat a
        // transport failure as neither.
        msg.arg1 = -1;
        msg.obj  = throwable;
        handler.sendMessage(msg);
        // Dropping the handler after the first delivery makes sure at most one message is sent per
        // listener.
        handler = null;
    }

    @Override
    public void onResponse(Call apiCall, Response callResponse) {
        if (handler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 101;
        msg.arg1 = callResponse.code();
        handler.sendMessage(msg);
        handler = null;
    }

    /**
     * Detaches the handler so a callback for a cancelled call posts nothing.
     */
    void clear() {
        handler = null;
    }

}
