/*
 * Declares the Dagger member-injection entry point for ImageEditActivity instances.
 */
package app.injection.constructor;

import cc.zenbefen.constructor.activity.ImageEditActivity;

public interface ImageEditInjector {
  void inject(ImageEditActivity imageEditActivity);
}
