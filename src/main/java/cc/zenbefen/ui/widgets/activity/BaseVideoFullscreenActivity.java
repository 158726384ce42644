/*
 * Base widget activity, generic over the Widget type it shows, that fills its dependencies from a
 * Dagger Hilt activity component once its context is available. A registered listener calls
 * inject(), which hands this object as a VideoFullscreenActivity to
 * VideoFullscreenActivityInjector, using a component manager created on first use; that component
 * also backs the default ViewModel factory.
 */
package cc.zenbefen.ui.widgets.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.core.activity.AbstractWidgetActivity;
import cc.zenbefen.model.core.widget.Widget;
import app.ui.injector.VideoFullscreenActivityInjector;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseVideoFullscreenActivity<T extends Widget> extends AbstractWidgetActivity<T> implements GeneratedComponentManager<Object> {
  /**
   * volatile lets threads that skip the lock see a fully built manager.
   */
  private volatile ActivityComponentManager component;

  private final Object componentLock = new Object();

  private boolean injected = false;

  /**
   * Arguments pass to AbstractWidgetActivity unchanged; here injection is only registered, to run
   * later.
   */
  BaseVideoFullscreenActivity(Class<T> clazz, int layoutId, boolean autoClose) {
    super(clazz, layoutId, autoClose);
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
    // Set before injecting, so repeat calls do nothing; this object must be a
    // VideoFullscreenActivity, or the cast throws ClassCastException.
    if (!injected) {
      injected = true;
      ((VideoFullscreenActivityInjector) generatedComponent()).inject((VideoFullscreenActivity) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory wraps the superclass one so Hilt view models get their dependencies.
    return DefaultViewModelFactories.getActivityFactory(
        this,
        super.getDefaultViewModelProviderFactory());
  }
}
