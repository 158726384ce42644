/*
 * Declares the Dagger member-injection entry point for DataStreamActivity instances.
 */
package app.injection.constructor;

import cc.zenbefen.constructor.activity.DataStreamActivity;

public interface DataStreamInjector {
  void inject(DataStreamActivity dataStreamActivity);
}
