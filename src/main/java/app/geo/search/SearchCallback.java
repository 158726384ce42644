package app.geo.search;

import java.util.List;

public interface SearchCallback {
    void onError(Exception exc);

    /**
     * The list is a raw List, so its element type is not checked at compile time.
     */
    void onResults(List list, BaseScanFragment baseScanFragment);
}
