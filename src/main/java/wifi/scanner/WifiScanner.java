/*
 * Common base for Wi-Fi scanners: it holds the WifiManager and Context, keeps the last filtered
 * scan results and pushes them to one listener. Subclasses call publishResults when a scan
 * finishes; it drops results without an SSID, replaces the stored list and notifies the listener.
 * release nulls both references, after which publishResults does nothing.
 */
package wifi.scanner;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import logging.LogUtils;
import net.zennora.WifiSsidUtils;

import org.slf4j.Logger;

public abstract class WifiScanner {
    protected static final Logger logger = LogUtils.getLoggerProvider().getLogger("WiFiScanner");
    private final ArrayList<ScanResult> results = new ArrayList<>();
    protected WifiManager wifiManager;
    protected Context context;
    private ScanResultsListener listener;

    WifiScanner(WifiManager wifiManager, Context context) {
        this.wifiManager = wifiManager;
        this.context = context;
    }

    public void clearResults() {
        results.clear();
    }

    public void release() {
        wifiManager = null;
        context = null;
    }

    public ArrayList<ScanResult> getResults() {
        // Returns a copy, so callers can keep it while later publishes overwrite the stored list.
        return new ArrayList<>(results);
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    /**
     * emptyResults decides whether an empty list is still reported: true notifies regardless,
     * false only when at least one result survives the SSID filter. Without a manager or
     * permission nothing happens and the previous results stay.
     */
    protected void publishResults(boolean emptyResults) {
        if (wifiManager == null) {
            return;
        }
        if (!hasRequiredPermission())
            return;
        List<ScanResult> newResults = new LinkedList<>(wifiManager.getScanResults());
        for (Iterator<ScanResult> iterator = newResults.iterator(); iterator.hasNext(); ) {
            ScanResult result = iterator.next();
            String ssid = WifiSsidUtils.getSsid(result);
            if (TextUtils.isEmpty(ssid))
                iterator.remove();
        }
        results.clear();
        results.addAll(newResults);
        if (listener != null && (emptyResults || !results.isEmpty()))
            listener.onResults(results);
    }

    public abstract int getScanIntervalMs();

    public abstract String[] getRequiredPermissions();

    public abstract boolean hasRequiredPermission();

    public abstract boolean startScan();

    public abstract void stopScan();

    public void setListener(ScanResultsListener listener) {
        this.listener = listener;
    }
}
