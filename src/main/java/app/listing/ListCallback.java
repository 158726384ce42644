/*
 * Receives either a failure or a list with its result callback.
 */
package app.listing;

import java.util.List;

public interface ListCallback {
    void onError(Exception e);

    void onItems(List list, ListResultCallback listResultCallback);
}
