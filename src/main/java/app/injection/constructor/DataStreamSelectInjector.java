/*
 * Declares the Dagger member-injection entry point for DataStreamSelectActivity instances.
 */
package app.injection.constructor;

import cc.zenbefen.constructor.activity.DataStreamSelectActivity;

public interface DataStreamSelectInjector {
  void inject(DataStreamSelectActivity dataStreamSelectActivity);
}
