/*
 * Callback receiving either an exception or a list of geocoding suggestions with response info.
 */
package app.geo.search;

import app.geo.result.GeocodingRequest;

import java.util.List;

public interface SearchCallback {
    void onError(Exception exc);

    void onResults(List<GeocodingRequest> suggestions, ResponseInfo responseInfo);
}
