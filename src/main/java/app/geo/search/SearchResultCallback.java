package app.geo.search;

import java.util.List;

/**
 * This has the same methods as SearchCallback but is an unrelated type, so neither can stand in
 * for the other.
 */
public interface SearchResultCallback {
    void onError(Exception exc);

    void onResults(List list, BaseScanFragment baseScanFragment);
}
