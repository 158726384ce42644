/*
 * Dagger Hilt injection setup for the sign-up activity, built on ZenbefenActivity. The constructor
 * registers a context-available listener whose callback runs inject. inject asks
 * generatedComponent for the component, which is held by a lazily created
 * ActivityComponentManager. It casts the component to SignUpComponent and injects this instance
 * cast to SignUpActivity. getDefaultViewModelProviderFactory wraps the superclass factory with
 * Hilt's, so view models can receive injected dependencies.
 */
package cc.zenbefen.login.activity;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.core.activity.ZenbefenActivity;

import logininjection.SignUpComponent;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class SignUpActivityBase extends ZenbefenActivity implements GeneratedComponentManager<Object> {
  /**
   * Declared volatile so the double-checked locking in getComponentManager publishes a completely
   * built manager to every thread.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Becomes true on the first inject, so injection runs at most once.
   */
  private boolean injected;

  SignUpActivityBase() {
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
    // The manager is created at most once. Threads that find it non-null never lock, and the
    // second null test inside the lock covers a thread that won a race.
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
      // The flag is set before the injection call, so any further inject call, including a nested
      // one, returns immediately.
      injected = true;
      ((SignUpComponent) generatedComponent()).injectSignUpActivity(UnsafeCasts.<SignUpActivity>unsafeCast(this));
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
