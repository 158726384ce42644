/*
 * Waits for the device to come back online after provisioning, within 45 seconds of attaching.
 * Message 101 polls every 5000 ms until the service is not busy, then asks it to reconnect to the
 * last network. Message 102 then polls every 1000 ms for an active Wi-Fi network. Finding one
 * reports 22. A failed reconnect, or passing the deadline, reports 53.
 */
package app.provisioning4;

import app.connector.MessageHandlerBase;
import app.connector.ProvisioningService;

import net.zennora.NetworkUtils;

import android.os.Message;

public class DeviceOnlineChecker extends MessageHandlerBase {

    /**
     * Absolute deadline (epoch millis) for overall waiting. 0 means not started (set
     * on attach).
     */
    private long deadline = 0L;

    @Override
    protected void setListener(ProvisioningService provService) {
        super.setListener(provService);
        // The deadline is fixed once per attach. Both polling loops compare against it rather than
        // counting their rounds.
        this.deadline = System.currentTimeMillis() + 45000L;
        // The first check runs 5000 ms after attaching.
        getHandler().sendEmptyMessageDelayed(101, 5000);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 101) {
            ProvisioningService listener = getListener();
            if (listener != null) {
                if (!listener.isBusy()) {
                    // Reaching this point means the service is idle. If reconnectLast returns
                    // false, the check reports 53 at once and does not wait.
                    if (listener.reconnectLast()) {
                        // enqueue connectivity check (spaced 1s)
                        getHandler().sendEmptyMessageDelayed(102, 1000);
                    } else {
                        notifyListenerD(53);
                    }
                } else {
                    // check if time allows to retry later
                    if (deadline < System.currentTimeMillis()) {
                        notifyListenerD(53);
                    } else {
                        // try later
                        getHandler().sendEmptyMessageDelayed(101, 5000);
                    }
                }
            }
            return true;
        } else if (msg.what == 102) {
            ProvisioningService provider = getListener();
            if (provider != null) {
                if (provider.isBusy()) {
                    if (NetworkUtils.findActiveWifiNetwork(provider.getConnectivityManager()) == null) {
                        // Example: if the deadline was at 45000 ms and the clock reads 45001 ms,
                        // this reports 53. Otherwise it checks again after 1000 ms.
                        if (deadline < System.currentTimeMillis()) {
                            notifyListenerD(53);
                        } else {
                            getHandler().sendEmptyMessageDelayed(102, 1000);
                        }
                    } else {
                        notifyListenerD(22);
                    }
                } else {
                    if (deadline < System.currentTimeMillis()) {
                        notifyListenerD(53);
                    } else {
                        getHandler().sendEmptyMessageDelayed(102, 1000);
                    }
                }
            }
        }
        return false;
    }

}
