/*
 * Adapts a Retrofit callback into a single handler message 101, carrying the parsed body on
 * success or the Throwable on failure.
 */
package app.provisioning4;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.os.Handler;
import android.os.Message;

final class ObjectMessageListener implements Callback {

    private Handler handler;

    ObjectMessageListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onFailure(Call apiCall, Throwable throwable) {
        if (handler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 101;
        msg.obj  = throwable;
        handler.sendMessage(msg);
        handler = null;
    }

    @Override
    public void onResponse(Call apiCall, Response callResponse) {
        if (handler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 101;
        // No HTTP code is passed on. For a reply that is not successful, the body is typically
        // null, so receivers see neither a BoardInfo nor a Throwable.
        msg.obj  = callResponse.body();
        handler.sendMessage(msg);
        // Nulling the handler makes the listener one-shot. clear does the same for a cancelled
        // call.
        handler = null;
    }

    void clear() {
        handler = null;
    }

}
