/*
 * Scans Wi-Fi on platforms that signal completion with the SCAN_RESULTS_AVAILABLE_ACTION
 * broadcast; the owner registers it through addFilterActions and forwards received intents to
 * handleIntent. A started scan arms a fallback timer, and completion from either path publishes
 * results and re-arms the same runnable with the refresh delay, repeating until stopScan or
 * release clears it.
 */
package wifi.scanner;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;

public abstract class BroadcastWifiScanner extends WifiScanner {
    private boolean scanPending = false;
    /**
     * The no-argument Handler binds to the creating thread's Looper, so the scanner must be built
     * on a thread that has one.
     */
    protected final Handler handler = new Handler();
    // One shared instance so removeCallbacks matches what was posted
    private final Runnable scanCompleteRunnable = this::onScanComplete;

    BroadcastWifiScanner(WifiManager wifiManager, Context context) {
        super(wifiManager, context);
    }

    public abstract int getRetryDelayMs();

    private void scheduleNextScan() {
        handler.removeCallbacks(scanCompleteRunnable);
        handler.postDelayed(scanCompleteRunnable, getRetryDelayMs());
    }

    /**
     * With a 10 s retry and 15 s refresh delay, a successful scan at t=0 arms completion for t=10
     * s; a broadcast at t=4 s publishes at once and moves the next publish to t=19 s, then every
     * 15 s.
     */
    private boolean requestScan() {
        if (wifiManager == null) {
            return false;
        }
        boolean scanStarted = wifiManager.startScan();
        if (scanStarted) {
            scheduleNextScan();
        }
        scanPending = true;
        return scanStarted;
    }

    @Override
    public void release() {
        super.release();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean startScan() {
        return requestScan();
    }

    @Override
    public void stopScan() {
        scanPending = false;
        handler.removeCallbacks(scanCompleteRunnable);
    }

    public void addFilterActions(IntentFilter intentFilter) {
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
    }

    /**
     * Broadcasts arriving while no scan is pending are ignored; from M on, only broadcasts flagged
     * as carrying updated results count.
     */
    public void handleIntent(Intent intent) {
        if (!WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction()))
            return;
        if (!scanPending)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, false))
                onScanComplete();
        } else
            onScanComplete();
    }

    protected void onScanComplete() {
        super.publishResults(true);
        handler.removeCallbacks(scanCompleteRunnable);
        handler.postDelayed(scanCompleteRunnable, getRefreshDelayMs());
    }

    abstract int getRefreshDelayMs();
}
