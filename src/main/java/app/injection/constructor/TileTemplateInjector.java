/*
 * Declares the Dagger member-injection entry point for TileTemplateActivity instances.
 */
package app.injection.constructor;

import cc.zenbefen.constructor.activity.TileTemplateActivity;

public interface TileTemplateInjector {
  void inject(TileTemplateActivity tileTemplateActivity);
}
