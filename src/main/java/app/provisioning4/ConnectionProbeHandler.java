/*
 * Finds the device at the gateway by polling its board-info endpoint, alternating between port 80
 * and port 11080. The chosen port is stored on the service. setListener schedules message 100,
 * which starts a probe. ObjectMessageListener turns the reply into message 101, which
 * handleMessage maps to an outcome code. A BoardInfo reply is ranked by the service's
 * ScanPriorityProvider. Known priorities override the network and report 23 or 28, and everything
 * else reports 29. Failures retry every 2000 ms until the attempt budget runs out.
 */
package app.provisioning4;

import provisioning.BoardInfo;

import retrofit2.Call;
import app.connector.MessageHandlerBase;
import app.connector.ProvisioningService;
import app.connector.ScanPriorityProvider;

import cc.zenbefen.provisioning.core.wifi.httpclient.ProvisioningHttpClient;

import android.os.Message;

import java.util.Locale;

public class ConnectionProbeHandler extends MessageHandlerBase {

    /**
     * Counts probe replies. Its parity also picks the port of the next probe.
     */
    private int                      attempt = 0;
    private ProvisioningHttpClient   httpClient;
    private ObjectMessageListener    probeListener;
    private Call                  probeCall;

    @Override
    protected void reset() {
        super.reset();
        cancelProbe();
        this.attempt       = 0;
        this.httpClient    = null;
    }

    /**
     * Cancels any queued probe trigger and any in-flight call. The listener is cleared, so a reply
     * to the old call is dropped.
     */
    private void cancelProbe() {
        getHandler().removeMessages(100);
        if (probeListener != null) {
            probeListener.clear();
            probeListener = null;
        }
        if (probeCall != null) {
            probeCall.cancel();
            probeCall = null;
        }
    }

    @Override
    protected void setListener(ProvisioningService provService) {
        super.setListener(provService);
        this.attempt = 0;
        // The first probe waits 2000 ms after attaching.
        sendDelayedMessage(100, 2000);
    }

    private void startProbe() {
        ProvisioningService service = getListener();
        if (service == null) {
            notifyListenerX(22);
            return;
        }
        String gatewapIp = service.getGatewayIp();
        String probeHost;
        // odd attempts go to port 11080, even ones to port 80
        if (attempt % 2 == 1) {
            probeHost = String.format(Locale.ENGLISH, "%s:%d", gatewapIp, 11080);
            service.setPort(11080);
        } else {
            probeHost = gatewapIp;
            service.setPort(80);
        }

        // create client
        httpClient = ProvisioningHttpClient.createWithHost(service, probeHost);
        // A null client schedules another try without raising attempt, so these tries do not use
        // up the retry budget.
        if (httpClient == null) {
            // no client yet, try later
            sendDelayedMessage(100, 2000);
            return;
        }
        probeCall = httpClient.getBoardInfo();
        probeListener = new ObjectMessageListener(getHandler());
        probeCall.enqueue(probeListener);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 100) {
            // Cancelling first makes sure only one probe is outstanding when a new trigger
            // arrives.
            cancelProbe();
            startProbe();
            return true;
        }
        if (msg.what == 101) {
            // Incremented before any branch, so every reply, whether success or failure, counts
            // toward the limit.
            attempt++;
            if (msg.obj instanceof BoardInfo) {
                BoardInfo boardInfo = (BoardInfo) msg.obj;
                ProvisioningService service = getListener();
                if (service == null) {
                    notifyListenerD(29);
                } else {
                    ScanPriorityProvider provider = service.getEventSink();
                    if (provider == null) {
                        notifyListenerD(29);
                    } else {
                        // Priorities 21 and 22 both report 28, priority 11 reports 23, and any
                        // other value reports 29 without overriding the network.
                        int priority = provider.getPriority(boardInfo);
                        if (priority == 11) {
                            service.overrideNetwork(boardInfo);
                            notifyListenerD(23);
                        } else if (priority == 21) {
                            service.overrideNetwork(boardInfo);
                            notifyListenerD(28);
                        } else if (priority == 22) {
                            service.overrideNetwork(boardInfo);
                            notifyListenerD(28);
                        } else {
                            notifyListenerD(29);
                        }
                    }
                }
            } else if (msg.obj instanceof Throwable) {
                Throwable throwable = (Throwable) msg.obj;
                String message = throwable.getMessage();
                // A permission error in the exception message ends probing at once, because
                // retrying would not change it.
                if (message != null && (message.contains("EPERM") || message.contains("Operation not permitted"))) {
                    notifyListenerD(29);
                } else {
                    // Example: replies 1 to 3 each schedule a new probe. The fourth failed reply
                    // reports 29, so four probes are made in total.
                    if (attempt <= 3) {
                        sendDelayedMessage(100, 2000);
                    } else {
                        notifyListenerD(29);
                    }
                }
            } else {
                if (attempt <= 3) {
                    sendDelayedMessage(100, 2000);
                } else {
                    notifyListenerD(29);
                }
            }
            return true;
        }
        return false;
    }

}
