package app.geo.search;

import app.geo.data.GeocodingRequest;
import app.geo.data.SearchResult;

import java.util.List;

/**
 * Adds geocoding result callbacks on top of the inherited onError and onResults.
 */
public interface GeocodingCallback extends SearchCallback {
    void onGeocodingResults(GeocodingRequest geocodingRequest, List list, BaseScanFragment baseScanFragment);

    void onSortedResults(GeocodingRequest geocodingRequest, SearchResult searchResult, BaseScanFragment baseScanFragment);
}
