package provisioning.wifi;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;

/**
 * Network request callback of the Android 10+ connector: the joined device network is posted as
 * message 101 (obj = the Network), which the connector reports as the device found; a network that
 * is lost or never becomes available is posted as 103, connection lost.
 */
class ConnectivityCallback extends ConnectivityManager.NetworkCallback {

    private static final int MESSAGE_ID_DEVICE_NETWORK = 101;
    private static final int MESSAGE_ID_CONNECTION_LOST = 103;

    private final Handler handler;

    ConnectivityCallback(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAvailable(Network network) {
        handler.obtainMessage(MESSAGE_ID_DEVICE_NETWORK, network).sendToTarget();
    }

    @Override
    public void onLost(Network network) {
        handler.sendEmptyMessage(MESSAGE_ID_CONNECTION_LOST);
    }

    @Override
    public void onUnavailable() {
        handler.sendEmptyMessage(MESSAGE_ID_CONNECTION_LOST);
    }
}
