/*
 * Declares the Dagger member-injection entry point for DataStreamCreateActivity instances.
 */
package app.injection.constructor;

import cc.zenbefen.constructor.activity.DataStreamCreateActivity;

public interface DataStreamCreateInjector {
  void inject(DataStreamCreateActivity dataStreamCreateActivity);
}
