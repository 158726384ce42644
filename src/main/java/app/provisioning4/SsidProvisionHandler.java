/*
 * Reads board info from the device's default address, then acts on whether the board's SSID
 * matches targetSsid. For a matching SSID it ends with a code chosen by priority. Otherwise
 * priorities 21 and 22 go on to an update-status request, as in the secure flow. setListener
 * schedules message 100 for the info request. Replies arrive as 101 (board info) and 999 (status),
 * and 201 resends the status request. reset cancels pending calls and clears attempt and the
 * client. errorCount and fallbackEnabled are set only here and in handleMessage.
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
import android.text.TextUtils;

public class SsidProvisionHandler extends MessageHandlerBase {

    private       ProvisioningHttpClient      httpClient;
    private       int                         attempt    = 0;
    /**
     * SSID compared against the board's reported SSID. TextUtils.equals treats two nulls as equal.
     */
    private final String                      targetSsid;
    private       ObjectMessageListener       infoListener;
    private       Call                     infoCall;
    private       CodedObjectMessageListener  provisionListener;
    private       Call                     provisionCall;
    private       int                         errorCount = 0;
    private       boolean                     fallbackEnabled = false;

    public SsidProvisionHandler(String targetSsid) {
        this.targetSsid = targetSsid;
    }

    @Override
    protected void reset() {
        super.reset();
        // Both cancellations remove their queued trigger messages as well as the in-flight calls.
        cancelInfo();
        cancelProvision();
        this.attempt    = 0;
        this.httpClient = null;
    }

    private void cancelInfo() {
        getHandler().removeMessages(100);

        if (infoListener != null) {
            infoListener.clear();
            infoListener = null;
        }
        if (infoCall != null) {
            infoCall.cancel();
            infoCall = null;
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

    @Override
    protected void setListener(ProvisioningService provService) {
        super.setListener(provService);
        // The first info request waits 2000 ms after attaching.
        sendDelayedMessage(100, 2000);
    }

    private void requestInfo() {
        ProvisioningService service = getListener();
        if (service == null) {
            notifyListenerX(22);
            return;
        }
        // Always builds a new default client. The same client is reused later by requestProvision.
        httpClient = ProvisioningHttpClient.createDefault(service);
        if (httpClient == null) {
            // A client that cannot be built ends the flow with 12 and is not retried.
            notifyListenerX(12);
        } else {
            infoCall = httpClient.getBoardInfo();
            infoListener = new ObjectMessageListener(getHandler());
            infoCall.enqueue(infoListener);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 100) {
            cancelInfo();
            requestInfo();
            return true;
        }
        if (msg.what == 201) {
            cancelProvision();
            requestProvision();
            return true;
        }
        if (msg.what == 999) {
            if (msg.arg1 == 200) {
                // all good, ack
                notifyListenerD(24);
            } else {
                if (msg.obj instanceof Throwable) {
                    // Example: the first three exceptions each resend the status request after
                    // 2000 ms. The fourth exception ends the flow through the fallback branch.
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
            // Counted on every info reply before branching, and it limits the info retries below.
            attempt++;
            if (msg.obj instanceof BoardInfo) {
                BoardInfo boardInfo = (BoardInfo) msg.obj;
                ProvisioningService service = getListener();
                if (service == null) {
                    notifyListenerD(53);
                } else {
                    ScanPriorityProvider provider = service.getEventSink();
                    if (provider == null) {
                        notifyListenerD(53);
                    } else {
                        // With a matching SSID, priority 11 reports 25, 21 reports 26 and 22
                        // reports 31, and none of them sends a status request.
                        if (TextUtils.equals(boardInfo.getSSID(), targetSsid)) {
                            int priority = provider.getPriority(boardInfo);
                            // The board is already on the target SSID. 11, 21 and 22 end here
                            // without a status request; other priorities go through ErrorCodeMapper.
                            if (priority == 11) {
                                service.overrideNetwork(boardInfo);
                                notifyListenerD(25);
                            } else if (priority == 21) {
                                service.overrideNetwork(boardInfo);
                                notifyListenerD(26);
                            } else if (priority == 22) {
                                service.overrideNetwork(boardInfo);
                                notifyListenerX(31);
                            } else {
                                notifyListenerX(ErrorCodeMapper.toErrorCode(priority));
                            }
                        } else {
                            int priority = provider.getPriority(boardInfo);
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
                                notifyListenerX(ErrorCodeMapper.toErrorCode(priority));
                            }
                        }
                    }
                }
            } else {
                // Any reply that is not a BoardInfo, whether a Throwable or a null body, retries.
                // There is no special case for permission errors here. The fourth such reply
                // reports 53.
                if (attempt <= 3) {
                    sendDelayedMessage(100, 2000);
                } else {
                    notifyListenerD(53);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Reuses the client from requestInfo when one exists. A missing service or client reports 24
     * and is not retried.
     */
    private void requestProvision() {
        if (httpClient == null) {
            ProvisioningService service = getListener();
            if (service == null) {
                notifyListenerD(24);
                return;
            }
            httpClient = ProvisioningHttpClient.createDefault(service);
            if (httpClient == null) {
                notifyListenerD(24);
                return;
            }
        }
        provisionCall = httpClient.getUpdateStatus();
        provisionListener = new CodedObjectMessageListener(getHandler());
        provisionCall.enqueue(provisionListener);
    }
}
