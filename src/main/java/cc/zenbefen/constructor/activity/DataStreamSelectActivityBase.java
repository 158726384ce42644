/*
 * Gives an abstract BiometricPushActivity subclass dependency injection through
 * DataStreamSelectInjector. Construction registers a context listener. The listener triggers
 * injectActivity, which reads the component from a lazily created ActivityComponentManager and
 * injects this activity. ViewModel creation is routed through the same library.
 */
package cc.zenbefen.constructor.activity;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import app.injection.constructor.DataStreamSelectInjector;
import cc.zenbefen.core.activity.BiometricPushActivity;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class DataStreamSelectActivityBase extends BiometricPushActivity
    implements GeneratedComponentManager<Object> {
  /**
   * Written once under componentManagerLock; volatile makes that write visible to threads that
   * read the field without locking.
   */
  private volatile ActivityComponentManager componentManager;
  private final Object componentManagerLock = new Object();
  private boolean injected = false;

  DataStreamSelectActivityBase() {
    setupInjection();
  }

  /**
   * Called from the constructor, where the activity has no context yet, so injection waits for the
   * listener.
   */
  private void setupInjection() {
    addOnContextAvailableListener(
        new OnContextAvailableListener() {
          @Override
          public void onContextAvailable(Context context) {
            injectActivity();
          }
        });
  }

  public final ActivityComponentManager getComponentManager() {
    // Created lazily, at most once.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }

    return componentManager;
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void injectActivity() {
    if (!injected) {
      injected = true;
      ((DataStreamSelectInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
    }
  }

  /**
   * Final, so this method reaches the component only through getComponentManager and its single
   * manager.
   */
  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
