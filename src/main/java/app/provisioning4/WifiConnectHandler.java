/*
 * Sends the Wi-Fi credentials from the service to the device, using a static IP configuration when
 * DHCP is off. Attaching starts the request at once. CodeOnlyMessageListener reports only the HTTP
 * code, as message 101. 200 reports 32, 404 reports 41, and other results retry through message
 * 100 every 2000 ms until the fourth reply, which is judged by whether the failure was a
 * ConnectException.
 */
package app.provisioning4;

import provisioning.IpConfig;
import provisioning.ServerConfig;

import retrofit2.Call;
import app.connector.MessageHandlerBase;
import app.connector.ProvisioningService;

import cc.zenbefen.provisioning.core.wifi.httpclient.ProvisioningHttpClient;

import android.os.Message;

import java.net.ConnectException;

public class WifiConnectHandler extends MessageHandlerBase {

    private ProvisioningHttpClient   httpClient;
    private CodeOnlyMessageListener  connectListener;
    private Call                  connectCall;
    /**
     * Counts replies, not requests, so a client that cannot be built does not advance it.
     */
    private int                      retryCount = 0;

    @Override
    protected void reset() {
        super.reset();
        cancelPending();
        this.httpClient    = null;
        this.retryCount    = 0;
    }

    /**
     * The call is cancelled before the listener is cleared. The listener's null handler still
     * stops any callback that races in between.
     */
    private void cancelPending() {
        getHandler().removeMessages(100);
        if (connectCall != null) {
            connectCall.cancel();
            connectCall = null;
        }
        if (connectListener != null) {
            connectListener.clear();
            connectListener = null;
        }
    }

    @Override
    protected void setListener(ProvisioningService provService) {
        super.setListener(provService);
        startConnect();
    }

    private void startConnect() {
        ProvisioningService service = getListener();
        if (service == null) {
            notifyListenerX(41);
            return;
        }
        ServerConfig config = service.getCredentials();
        if (config == null) {
            notifyListenerX(41);
            return;
        }
        httpClient = ProvisioningHttpClient.createDefault(service);
        if (httpClient == null) {
            // Code 12 is reported only when no reply has arrived yet. On later retries a null
            // client just stops the flow with no further message.
            if (retryCount == 0) {
                notifyListenerX(12);
            }
            return;
        }
        IpConfig options = service.getOptions();
        // Static addressing is used only when options exist and DHCP is off. A null IpConfig falls
        // back to configure.
        if (options != null && !options.getDhcp()) {
            connectCall = httpClient.configureStatic(config, options);
        } else {
            connectCall = httpClient.configure(config);
        }
        connectListener = new CodeOnlyMessageListener(getHandler());
        connectCall.enqueue(connectListener);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 100) {
            startConnect();
            return true;
        }
        if (msg.what == 101) {
            retryCount++;
            if (msg.arg1 == 200) {
                notifyListenerD(32);
            } else if (msg.arg1 == 404) {
                notifyListenerX(41);
            } else {
                // Example: replies 1 to 3 that are neither 200 nor 404 retry after 2000 ms. On the
                // fourth, a ConnectException reports 41 and anything else reports 32.
                if (retryCount < 4) {
                    sendDelayedMessage(100, 2000);
                } else {
                    if (msg.obj instanceof ConnectException) {
                        notifyListenerX(41);
                    } else {
                        notifyListenerD(32);
                    }
                }
            }
            return true;
        }
        return false;
    }

}
