/*
 * Base activity that fills its dependencies from a Dagger Hilt activity component once its context
 * is available. The constructor registers a listener that calls inject(), which takes the
 * component from a lazily created manager and hands this object to it as a TileActivity. The same
 * component backs the default ViewModel factory.
 */
package cc.zenbefen.tiles.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.core.activity.BiometricPushActivity;
import tileinjection.TileActivityInjector;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseTileActivity extends BiometricPushActivity implements GeneratedComponentManager<Object> {
  /**
   * volatile lets threads that skip the lock see a fully built manager.
   */
  private volatile ActivityComponentManager component;

  private final Object componentLock = new Object();

  private boolean injected = false;

  BaseTileActivity() {
    super();
    setupInjection();
  }

  private void setupInjection() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
        @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  public final ActivityComponentManager getComponentManager() {
    if (component == null) {
      synchronized (componentLock) {
        // Re-checked under the lock so racing threads create only one manager.
        if (component == null) {
          component = createComponentManager();
        }
      }
    }
    return component;
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void inject() {
    // Set before injecting, so repeat calls do nothing; this object must be a TileActivity, or the
    // cast throws ClassCastException.
    if (!injected) {
      injected = true;
      ((TileActivityInjector) generatedComponent()).inject((TileActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory with Hilt's activity factory so Hilt view models receive their
    // dependencies.
    return DefaultViewModelFactories.getActivityFactory(
        this,
        super.getDefaultViewModelProviderFactory());
  }
}
