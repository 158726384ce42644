/*
 * Probes the gateway for board info, alternating port 80 and port 11080, then decides from the
 * board's scan priority whether to check the update status. Message 100 runs a probe, message 101
 * carries the probe reply, message 201 (re)sends the status request, and message 999 carries its
 * reply. Priority 11 finishes with 23. Priorities 21 and 22 request the update status, with
 * fallback off or on. Other priorities are turned into an error code by ErrorCodeMapper. Probe
 * failures and status failures have separate retry counters. reset cancels both calls and clears
 * all counters and the fallback flag.
 */
package app.provisioning4;

import provisioning.BoardInfo;

import retrofit2.Call;
import app.connector.ErrorCodeMapper;
import app.connector.MessageHandlerBase;
import app.connector.ProvisioningService;
import app.connector.ScanPriorityProvider;

import cc.zenbefen.provisioning.core.wifi.httpclient.ProvisioningHttpClient;

import android.os.Message;

import java.util.Locale;

public class SecureProvisionHandler extends MessageHandlerBase {

    private       ProvisioningHttpClient     httpClient;
    private       int                        attempt    = 0;
    private       ObjectMessageListener      probeListener;
    private       Call                    probeCall;
    private       CodedObjectMessageListener provisionListener;
    private       Call                    provisionCall;
    /**
     * Counts status requests that failed with an exception. It is separate from attempt, so probe
     * retries do not use up status retries.
     */
    private       int                        errorCount = 0;
    /**
     * Set from the board's priority before the status request. It decides whether a failed status
     * check reports 32 or 23.
     */
    private       boolean                    fallbackEnabled = false;

    @Override
    protected void reset() {
        super.reset();
        cancelProbe();
        cancelProvision();
        this.attempt    = 0;
        this.errorCount = 0;
        this.httpClient = null;
        this.fallbackEnabled = false;
    }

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

    private void cancelProvision() {
        getHandler().removeMessages(999);
        if (provisionListener != null) {
            provisionListener.clear();
            provisionListener = null;
        }
        if (provisionCall != null) {
            provisionCall.cancel();
            provisionCall = null;
        }
    }

    /**
     * Each attach clears both counters and the fallback flag, then starts the first probe after
     * 2000 ms.
     */
    @Override
    protected void setListener(ProvisioningService provService) {
        super.setListener(provService);
        this.attempt = 0;
        this.errorCount = 0;
        this.fallbackEnabled = false;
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
        if (httpClient == null) {
            // no client yet, try later
            sendDelayedMessage(100, 2000);
            return;
        }
        probeCall = httpClient.getBoardInfo();
        probeListener = new ObjectMessageListener(getHandler());
        probeCall.enqueue(probeListener);
    }

    /**
     * Builds a new default client, replacing the probe client. A null client retries through
     * message 201 after 2000 ms.
     */
    private void requestProvision() {
        ProvisioningService service = getListener();
        if (service == null) {
            notifyListenerD(24);
            return;
        }
        httpClient = ProvisioningHttpClient.createDefault(service);
        if (httpClient == null) {
            // no client yet, try later
            sendDelayedMessage(201, 2000);
            return;
        }
        provisionCall = httpClient.getUpdateStatus();
        provisionListener = new CodedObjectMessageListener(getHandler());
        provisionCall.enqueue(provisionListener);
    }


    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 100) {
            cancelProbe();
            startProbe();
            return true;
        }
        // Message 201 comes from the null-client path or from the retry below. Cancelling first
        // keeps a single status call in flight.
        if (msg.what == 201) {
            cancelProvision();
            requestProvision();
            return true;
        }
        if (msg.what == 999) {
            // Only HTTP 200 on the status call counts as success, and it reports 24.
            if (msg.arg1 == 200) {
                // all good, ack
                notifyListenerD(24);
            } else {
                if (msg.obj instanceof Throwable) {
                    // Example: exceptions 1 to 3 raise errorCount to 3 and each resend after 2000
                    // ms. The fourth exception takes the fallback branch. A non-200 reply without
                    // an exception skips retrying entirely.
                    if (errorCount < 3) {
                        errorCount++;
                        getHandler().sendEmptyMessageDelayed(201, 2000);
                    } else {
                        if (fallbackEnabled) {
                            notifyListenerX(32);
                        } else {
                            notifyListenerD(23);
                        }
                    }
                } else {
                    if (fallbackEnabled) {
                        notifyListenerX(32);
                    } else {
                        notifyListenerD(23);
                    }
                }
            }
            return true;
        }
        if (msg.what == 101) {
            // Counted before branching, so both successful and failed probe replies use up the
            // probe budget.
            attempt++;
            if (msg.obj instanceof BoardInfo) {
                BoardInfo boardInfo = (BoardInfo) msg.obj;
                ProvisioningService service = getListener();
                if (service == null) {
                    notifyListenerX(22);
                } else {
                    ScanPriorityProvider provider = service.getEventSink();
                    if (provider == null) {
                        notifyListenerX(22);
                    } else {
                        int priority = provider.getPriority(boardInfo);
                        // 21 and 22 differ only in fallbackEnabled. requestProvision is called
                        // directly here, not through message 201.
                        if (priority == 11) {
                            service.overrideNetwork(boardInfo);
                            notifyListenerD(23);
                        } else if (priority == 21) {
                            service.overrideNetwork(boardInfo);
                            fallbackEnabled = false;
                            requestProvision();
                        } else if (priority == 22) {
                            service.overrideNetwork(boardInfo);
                            fallbackEnabled = true;
                            requestProvision();
                        } else {
                            // Priorities without their own branch become an error code through
                            // ErrorCodeMapper, and the network is not overridden.
                            notifyListenerX(ErrorCodeMapper.toErrorCode(priority));
                        }
                    }
                }
            } else if (msg.obj instanceof Throwable) {
                Throwable throwable = (Throwable) msg.obj;
                String message = throwable.getMessage();
                // A permission error ends the flow with 20 and is not retried.
                if (message != null && (message.contains("EPERM") || message.contains("Operation not permitted"))) {
                    notifyListenerX(20);
                } else {
                    // Up to three replies can trigger a new probe. The fourth failed reply reports
                    // 22.
                    if (attempt <= 3) {
                        sendDelayedMessage(100, 2000);
                    } else {
                        notifyListenerX(22);
                    }
                }
            } else {
                if (attempt <= 3) {
                    sendDelayedMessage(100, 2000);
                } else {
                    notifyListenerX(22);
                }
            }
            return true;
        }
        return false;
    }


}
