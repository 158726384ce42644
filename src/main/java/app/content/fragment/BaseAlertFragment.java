/*
 * Adds Hilt field injection to a plain androidx Fragment. On attach, initContext caches a
 * ContextWrapper bound to this fragment. inject() then runs once and passes this fragment to the
 * component that the lazily built FragmentComponentManager returns through generatedComponent().
 * After that, getContext() and onGetLayoutInflater() hand out fragment-bound wrappers instead of
 * the raw host context. These calls share four pieces of state: the cached wrapper, contextSafe,
 * the manager and the injected flag.
 */
package app.content.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * inject() casts generatedComponent() to ContentFragmentInjector and UnsafeCasts.unsafeCast(this) to
 * ShellHostFragment. Either cast throws on another type.
 */
public abstract class BaseAlertFragment extends Fragment implements GeneratedComponentManager<Object> {
  // The ContextWrapper instance.
  private ContextWrapper componentContext;

  // Whether getContext() keeps returning the wrapper when the base context is null.
  private boolean contextSafe;

  // Lazily created component manager.
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Set before the injector call, so a later onAttach from either overload skips injection.
   */
  private boolean injected = false;

  private void initContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), /* fragment= */ this);
      contextSafe = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @NonNull
  public final FragmentComponentManager getComponentManager() {
    // Double-checked creation: the volatile field is read without locking, and componentLock
    // ensures that only the first caller to find null runs createComponentManager.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  // Override this method to change the component manager impl.
  @NonNull
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((ContentFragmentInjector) generatedComponent()).injectFragment((ShellHostFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  @NonNull
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  @Nullable
  public Context getContext() {
    // Before the first attach, contextSafe is still false, so a null base context returns null.
    // Once initContext has stored true, a later null base context returns the cached wrapper
    // instead.
    if (super.getContext() == null && !contextSafe) {
      return null;
    }
    initContext();
    return componentContext;
  }

  @Override
  @NonNull
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    // super.onAttach runs first so that initContext wraps the newly attached context; inject then
    // sets members before onCreate.
    initContext();
    inject();
  }

  @Override
  @NonNull
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, /* fragment= */ this));
  }

  @Override
  @SuppressWarnings("deprecation")
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Example: attached to activity A, a later onAttach(B) finds A through the wrapper; A differs
    // from B, so the check fails with this message.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }
}
