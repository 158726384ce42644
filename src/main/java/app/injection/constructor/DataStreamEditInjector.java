/*
 * Declares the Dagger member-injection entry point for DataStreamEditActivity instances.
 */
package app.injection.constructor;

import cc.zenbefen.constructor.activity.DataStreamEditActivity;

public interface DataStreamEditInjector {
  void inject(DataStreamEditActivity dataStreamEditActivity);
}
