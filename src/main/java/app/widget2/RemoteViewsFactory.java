/*
 * Builds a RemoteViews from a map of sizes to layouts through the constructor that picks a layout
 * by size.
 */
package app.widget2;

import android.util.SizeF;
import android.widget.RemoteViews;

import java.util.Map;

public abstract class RemoteViewsFactory {
  public static RemoteViews createRemoteViews(Map<SizeF, RemoteViews> views) {
    return new RemoteViews(views);
  }
}
