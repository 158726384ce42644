/*
 * Dagger Hilt injection setup for the notifications activity, built on SidePanelActivity. A
 * context-available listener, registered in the constructor, triggers inject once the context
 * exists. inject fetches the component through generatedComponent, which lazily builds one
 * ActivityComponentManager per activity. It casts that component to NotificationsActivityInjector
 * and injects this instance as a NotificationsActivity. getDefaultViewModelProviderFactory hands
 * the superclass factory to Hilt, so view models with injected dependencies can be created.
 */
package cc.zenbefen.logevents.notifications.activity;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.core.activity.SidePanelActivity;

import app.logevents.injection.NotificationsActivityInjector;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class NotificationsActivityBase extends SidePanelActivity implements GeneratedComponentManager<Object> {
  /**
   * Kept volatile so the double-checked locking in getComponentManager hands other threads a
   * completely constructed manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards inject so the component's injection method runs at most once per activity instance.
   */
  private boolean injected;

  NotificationsActivityBase() {
    injected = false;
    registerInjectionListener();
  }

  private void registerInjectionListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's activity factory wraps the superclass factory, which still serves view models that
    // Hilt does not create.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final ActivityComponentManager getComponentManager() {
    // The first null test avoids locking after creation. The repeated test under
    // componentManagerLock prevents a second manager from being built by a racing thread.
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

  protected void inject() {
    if (!injected) {
      // Marking injected before calling the component means any later inject call, including one
      // from a subclass override, becomes a no-op.
      injected = true;
      ((NotificationsActivityInjector) generatedComponent()).injectNotificationsActivity(UnsafeCasts.<NotificationsActivity>unsafeCast(this));
    }
  }
}
