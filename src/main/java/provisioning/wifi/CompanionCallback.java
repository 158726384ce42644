package provisioning.wifi;

import android.app.Activity;
import android.companion.CompanionDeviceManager;
import android.content.IntentSender;
import android.os.Handler;

import logging.LogUtils;

/**
 * Receives the companion device picker's callbacks for a Wi-Fi connector. A found device opens the
 * system chooser for result (request code 12, which the activity hands back to the connector); a
 * failure, or a chooser that can't be shown, ends the search through the connector's timeout
 * message (201), which reports the scan as stopped.
 */
class CompanionCallback extends CompanionDeviceManager.Callback {

    private static final int MESSAGE_ID_REQUEST_START = 201;

    private Activity activity;
    private Handler handler;

    void register(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    void unregister() {
        this.activity = null;
        this.handler = null;
    }

    @Override
    public void onDeviceFound(IntentSender chooserLauncher) {
        if (handler == null || activity == null) {
            return;
        }
        handler.removeMessages(MESSAGE_ID_REQUEST_START);
        try {
            activity.startIntentSenderForResult(chooserLauncher, 12, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            LogUtils.logException("CompanionCallback", "onDeviceFound", e);
            handler.sendEmptyMessage(MESSAGE_ID_REQUEST_START);
        }
    }

    @Override
    public void onFailure(CharSequence error) {
        if (handler == null) {
            return;
        }
        handler.removeMessages(MESSAGE_ID_REQUEST_START);
        handler.sendEmptyMessage(MESSAGE_ID_REQUEST_START);
    }
}
