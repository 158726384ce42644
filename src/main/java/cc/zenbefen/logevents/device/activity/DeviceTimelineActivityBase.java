/*
 * Dagger Hilt injection setup for the device timeline activity, built on BiometricPushActivity.
 * The constructor registers a listener, and that listener calls inject as soon as the activity's
 * context becomes available. inject gets the component from generatedComponent, which reads a
 * lazily created ActivityComponentManager. It casts that component to DeviceTimelineComponent and
 * passes in this activity, cast to DeviceTimelineActivity. The default view model factory is
 * wrapped by Hilt so that view models can receive injected dependencies.
 */
package cc.zenbefen.logevents.device.activity;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.core.activity.BiometricPushActivity;

import timelineinjection.DeviceTimelineComponent;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class DeviceTimelineActivityBase extends BiometricPushActivity implements GeneratedComponentManager<Object> {
  /**
   * volatile lets the double-checked creation in getComponentManager publish a fully built manager
   * to other threads.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Starts false and becomes true on the first inject call. After that, inject does nothing.
   */
  private boolean injected;

  DeviceTimelineActivityBase() {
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

  public final ActivityComponentManager getComponentManager() {
    // The unlocked read skips the lock once the manager exists. The second check inside the lock
    // stops two threads from each creating a manager.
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
      // The flag is set before the component call, so a repeated or nested call to inject returns
      // at once.
      injected = true;
      ((DeviceTimelineComponent) generatedComponent()).injectDeviceTimelineActivity(UnsafeCasts.<DeviceTimelineActivity>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
