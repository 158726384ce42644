/*
 * Dagger Hilt injection setup for the sign-in activity, built on ZenbefenActivity. A listener
 * registered in the constructor calls inject when the activity's context becomes available. inject
 * uses generatedComponent to get the component from a lazily built ActivityComponentManager. It
 * casts the component to SignInComponent and passes this activity as a SignInActivity. The default
 * view model factory goes through Hilt so that view models can have dependencies injected.
 */
package cc.zenbefen.login.activity;

import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.core.activity.ZenbefenActivity;

import logininjection.SignInComponent;
import androidx.activity.contextaware.OnContextAvailableListener;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class SignInActivityBase extends ZenbefenActivity implements GeneratedComponentManager<Object> {
  /**
   * volatile makes the manager assigned inside the lock visible to other threads that read it
   * without the lock.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Prevents a second injection of the same activity instance.
   */
  private boolean injected;

  SignInActivityBase() {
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
    // The outer null test skips locking once the manager exists. The inner test, under
    // componentManagerLock, keeps two threads from creating separate managers.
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
      // Setting injected first means repeated or nested calls to inject return without calling the
      // component again.
      injected = true;
      ((SignInComponent) generatedComponent()).injectSignInActivity(UnsafeCasts.<SignInActivity>unsafeCast(this));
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
