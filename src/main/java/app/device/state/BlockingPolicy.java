package app.device.state;

import android.content.Context;

import app.misc.DeviceIdListener;

/**
 * Supplies the push token and the installation id that the service registers with the server
 * (AddPushAction). Both answer through the listener, possibly later and on another thread.
 */
public interface BlockingPolicy {

    /**
     * With refresh set, a new token is made first.
     */
    void getToken(Context context, boolean refresh, DeviceIdListener listener);

    void getInstallationId(Context context, DeviceIdListener listener);
}
