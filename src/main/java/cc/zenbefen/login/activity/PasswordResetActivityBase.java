/*
 * Dagger Hilt injection setup for the password reset activity, built on ZenbefenActivity. The
 * constructor adds a context-available listener, and that listener runs inject once the activity
 * has a context. inject reads the component through generatedComponent from a lazily created
 * ActivityComponentManager. It casts the component to PasswordResetComponent and injects this
 * instance cast to PasswordResetActivity. The view model factory is wrapped so that Hilt can
 * supply injected view models.
 */
package cc.zenbefen.login.activity;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.core.activity.ZenbefenActivity;

import logininjection.PasswordResetComponent;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class PasswordResetActivityBase extends ZenbefenActivity implements GeneratedComponentManager<Object> {
  /**
   * volatile so that the double-checked creation in getComponentManager shows other threads a
   * fully built manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Records whether injection already happened, so later inject calls are skipped.
   */
  private boolean injected;

  PasswordResetActivityBase() {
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
    // Double-checked locking: it takes the lock only while the manager is still null, and the
    // inner check keeps creation to a single instance.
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
      // The flag flips before the component is asked to inject, so re-entering inject does
      // nothing.
      injected = true;
      ((PasswordResetComponent) generatedComponent()).injectPasswordResetActivity(UnsafeCasts.<PasswordResetActivity>unsafeCast(this));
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
