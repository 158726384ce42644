/*
 * Extends the suggestion callback with two result callbacks, each receiving the originating
 * GeocodingRequest together with results and response info.
 */
package app.geo.search;

import app.geo.result.GeocodingRequest;
import app.geo.result.SearchResult;

import java.util.List;

public interface GeocodingCallback extends SearchCallback {
    void onResults(GeocodingRequest suggestion, List<SearchResult> results, ResponseInfo responseInfo);

    void onSortedResults(GeocodingRequest suggestion, SearchResult result, ResponseInfo responseInfo);
}
