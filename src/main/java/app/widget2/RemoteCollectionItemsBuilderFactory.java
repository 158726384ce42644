/*
 * Static wrapper that returns a new RemoteViews.RemoteCollectionItems.Builder on each call.
 */
package app.widget2;

import android.widget.RemoteViews;

public abstract class RemoteCollectionItemsBuilderFactory {
  public static RemoteViews.RemoteCollectionItems.Builder newRemoteCollectionItemsBuilder() {
    return new RemoteViews.RemoteCollectionItems.Builder();
  }
}
