/*
 * Adapts a Retrofit callback into a single handler message 101, carrying the response body and
 * HTTP code, or the Throwable on failure.
 */
package app.provisioning4;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.os.Handler;
import android.os.Message;

final class CodedMessageListener implements Callback {

    private Handler handler;

    CodedMessageListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onFailure(Call apiCall, Throwable throwable) {
        if (handler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 101;
        // arg1 stays at its default of 0 on failure, so it never matches 200.
        msg.obj  = throwable;
        handler.sendMessage(msg);
        // Nulling the handler makes this a one-shot listener. Later callbacks and calls after
        // clear post nothing.
        handler = null;
    }

    @Override
    public void onResponse(Call apiCall, Response callResponse) {
        if (handler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 101;
        msg.obj  = callResponse.body();
        msg.arg1 = callResponse.code();
        handler.sendMessage(msg);
        handler = null;
    }

    void clear() {
        handler = null;
    }

}
