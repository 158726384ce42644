package wifi.scanner;

import java.util.List;

public interface ScanResultsListener {
    void onResults(List results);
}
