/*
 * Reports a load as either an exception or a loaded list.
 */
package app.listing;

import java.util.List;

public interface ListLoadCallback {

    void onError(Exception e);

    void onLoaded(List list, ListResultCallback listResultCallback);
}
