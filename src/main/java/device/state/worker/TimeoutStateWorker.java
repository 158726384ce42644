/*
 * Only reports timeouts, timed from when the listener is set. With extendedTimeout it notifies 12
 * after 15 s and 11 after 30 s; otherwise it notifies 11 after 15 s.
 */
package device.state.worker;

import app.connector.MessageHandlerBase;
import app.connector.ProvisioningService;

import android.os.Message;

public class TimeoutStateWorker extends MessageHandlerBase {

    private final boolean extendedTimeout;

    public TimeoutStateWorker(final boolean extendedTimeout) {
        this.extendedTimeout = extendedTimeout;
    }

    @Override
    public boolean handleMessage(final Message msg) {
        // Codes 100 and 101 are the ones setListener schedules; any other code returns false.
        if (msg.what == 100) {
            notifyListenerD(12);
            return true;
        } else if (msg.what == 101) {
            notifyListenerX(11);
            return true;
        }
        return false;
    }

    @Override
    public void setListener(final ProvisioningService listener) {
        super.setListener(listener);

        if (extendedTimeout) {
            sendDelayedMessage(100, 15_000L);
            sendDelayedMessage(101, 30_000L);
        } else {
            sendDelayedMessage(101, 15_000L);
        }
    }
}
