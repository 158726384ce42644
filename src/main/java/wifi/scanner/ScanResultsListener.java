/*
 * Receives each published list; it is the scanner's live list, not a copy.
 */
package wifi.scanner;

import android.net.wifi.ScanResult;

import java.util.List;

public interface ScanResultsListener {
    void onResults(List<ScanResult> results);
}
