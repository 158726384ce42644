/*
 * Waits for the current device to be online. Enabling, a login response, or an online status
 * change for the current device each notify code 42. Once the listener is set, message 100 is
 * scheduled and after 45 s reports code 13 through notifyListenerX.
 */
package device.state.worker;

import app.connector.MessageHandlerBase;
import app.connector.ProvisioningService;

import android.os.Message;

import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.device.DeviceLifecycleStatusChangeResponse;
import cc.zenbefen.client.protocol.response.user.LoginResponse;

public class OnlineStateWorker extends MessageHandlerBase implements
        MessageHandlerBase.ConnectorListener {

    /**
     * Returns -1 without a listener.
     */
    private int currentDeviceId() {
        final ProvisioningService listener = getListener();
        if (listener == null) {
            return -1;
        }
        return listener.getDeviceId2();
    }

    @Override
    public void onEnabledChanged(final boolean enabled) {
        if (enabled) {
            notifyListenerD(42);
        }
    }

    @Override
    public void onResponse(final ServerResponse serverResponse) {
        if (serverResponse instanceof LoginResponse) {
            notifyListenerD(42);
        } else if (serverResponse instanceof DeviceLifecycleStatusChangeResponse) {
            final DeviceLifecycleStatusChangeResponse statusChange =
                    (DeviceLifecycleStatusChangeResponse) serverResponse;
            // Status changes for other devices, or ones not online, are ignored.
            if (statusChange.getDeviceId() != currentDeviceId() ||
                    !statusChange.isOnline()) {
                return;
            }

            notifyListenerD(42);
        }
    }

    @Override
    public boolean handleMessage(final Message msg) {
        if (msg.what == 100) {
            notifyListenerX(13);
            return true;
        }
        return false;
    }

    @Override
    protected void setListener(final ProvisioningService listener) {
        super.setListener(listener);

        sendDelayedMessage(100, 45_000L);
    }
}
