/*
 * Runs one provisioning step that first asks the device for its update status and, on HTTP 200,
 * uploads firmware read through the AssetManager together with the SSID. Attaching a service
 * through setListener starts the flow. Without an AssetManager, the handler skips straight to code
 * 23. Both HTTP calls report back on the handler thread: the status call as message 999 and the
 * upload as message 101, and handleMessage routes them. The client is created lazily and shared by
 * both requests. reset cancels both calls and detaches both listeners, so a late reply cannot post
 * into the handler.
 */
package app.provisioning4;

import retrofit2.Call;
import app.connector.MessageHandlerBase;
import app.connector.ProvisioningService;

import cc.zenbefen.provisioning.core.wifi.httpclient.ProvisioningHttpClient;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;

public class AssetProvisioningHandler extends MessageHandlerBase {

    private final AssetManager assetManager;
    private final String       ssid;
    private final boolean      fallbackEnabled;

    private ProvisioningHttpClient httpClient;

    private CodedMessageListener       provisionListener;
    private Call                    provisionCall;
    private CodedObjectMessageListener infoListener;
    private Call                    infoCall;

    /**
     * Counts status-request failures that ended in an exception. After three of them,
     * handleMessage stops retrying and falls back.
     */
    private int retryCount = 0;

    public AssetProvisioningHandler(AssetManager assetManager, String ssid, boolean fallbackEnabled) {
        this.assetManager = assetManager;
        this.ssid = ssid;
        this.fallbackEnabled = fallbackEnabled;
    }

    /**
     * Resets the retry budget on each attach, so a handler that is reused starts with three fresh
     * retries.
     */
    @Override
    protected void setListener(ProvisioningService provService) {
        super.setListener(provService);
        this.retryCount = 0;
        if (assetManager == null) {
            // Posted rather than called, so the code-23 notification runs from the handler queue
            // after setListener has returned.
            getHandler().post(this::proceedWithoutAssets);
        } else {
            requestInfo();
        }
    }

    private void proceedWithoutAssets() {
        notifyListenerD(23);
    }

    /**
     * Shared terminal path for failed status checks: with fallback on it reports 32 through
     * notifyListenerX, otherwise 26 through notifyListenerD.
     */
    private void fallBackOrFail() {
        if (fallbackEnabled) {
            notifyListenerX(32);
        } else {
            notifyListenerD(26);
        }
    }

    private void requestInfo() {
        ProvisioningService service = getListener();
        if (service == null) {
            fallBackOrFail();
            return;
        }
        // Reuses a client built earlier. createDefault may return null, which the next check
        // handles.
        if (httpClient == null) {
            httpClient = ProvisioningHttpClient.createDefault(service);
        }
        if (httpClient == null) {
            fallBackOrFail();
        } else {
            infoCall = httpClient.getUpdateStatus();
            infoListener = new CodedObjectMessageListener(getHandler());
            infoCall.enqueue(infoListener);
        }
    }

    private void requestProvision() {
        ProvisioningService service = getListener();
        if (assetManager == null || service == null) {
            notifyListenerX(31);
        } else {
            if (httpClient == null) {
                httpClient = ProvisioningHttpClient.createDefault(service);
            }
            if (httpClient == null) {
                notifyListenerX(31);
            } else {
                // An IllegalStateException from uploadFirmware is reported like a missing
                // prerequisite, and the method returns before any call is enqueued.
                try {
                    provisionCall = httpClient.uploadFirmware(assetManager, ssid);
                } catch (IllegalStateException e) {
                    // An unreadable firmware asset is a missing prerequisite too.
                    notifyListenerX(31);
                    return;
                }
                provisionListener = new CodedMessageListener(getHandler());
                provisionCall.enqueue(provisionListener);
            }
        }
    }

    /**
     * Removes the pending 101 and 999 messages and cancels both in-flight calls. Clearing the
     * listeners first makes any callback that still arrives a no-op.
     */
    @Override
    protected void reset() {
        super.reset();
        Handler handler = getHandler();
        handler.removeMessages(101);
        handler.removeMessages(999);
        if (provisionListener != null) {
            provisionListener.clear();
            provisionListener = null;
        }
        if (provisionCall != null) {
            provisionCall.cancel();
            provisionCall = null;
        }
        if (infoListener != null) {
            infoListener.clear();
            infoListener = null;
        }
        if (infoCall != null) {
            infoCall.cancel();
            infoCall = null;
        }
        this.retryCount = 0;
    }



    @Override
    public boolean handleMessage(Message msg) {
        // Message 101 comes from the upload listener or from the delayed retry below. In both
        // cases it reports 52.
        if (msg.what == 101) {
            notifyListenerD(52);
            return true;
        }
        if (msg.what == 999) {
            // arg1 carries the HTTP code of the status call. Only 200 moves on to the firmware
            // upload.
            if (msg.arg1 == 200) {
                requestProvision();
            } else {
                if (msg.obj instanceof Exception) {
                    // Example: the first three exceptions give retryCount 1, 2 and 3, each
                    // scheduling message 101 after 3000 ms. A fourth exception falls back instead.
                    if (retryCount < 3) {
                        retryCount++;
                        getHandler().sendEmptyMessageDelayed(101, 3000);
                    } else {
                        fallBackOrFail();
                    }
                } else {
                    fallBackOrFail();
                }
            }
            return true;
        }
        return false;
    }

}
