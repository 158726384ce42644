/*
 * Callback receiving either an exception or a list of search results with response info.
 */
package app.geo.search;

import app.geo.result.SearchResult;

import java.util.List;

public interface SearchResultCallback {
    void onError(Exception exc);

    void onResults(List<SearchResult> results, ResponseInfo responseInfo);
}
