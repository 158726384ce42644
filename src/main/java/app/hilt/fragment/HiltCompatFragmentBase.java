/*
 * Hilt member-injection base built on ConfigurationAwareFragment. Attaching wraps the base context
 * through FragmentComponentManager, then casts the component to ViewInjector and injects this
 * fragment as a SignUpFragment, so a subclass that is not a SignUpFragment fails that cast. The
 * component manager behind it is built lazily under a lock.
 */
package app.hilt.fragment;

import app.navigation.ConfigurationAwareFragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

// Hilt base fragment: wraps the context and injects the fragment once on attach.
public abstract class HiltCompatFragmentBase extends ConfigurationAwareFragment
    implements GeneratedComponentManager<Object> {

  // Lazily created in initContext().
  private ContextWrapper contextWrapper;
  /**
   * Set from the Hilt flag in initContext; when true, getContext keeps returning the wrapper after
   * the base context goes null.
   */
  private boolean directBoot;

  private void initContext() {
    if (contextWrapper == null) {
      // Built once; later attaches reuse it, which is why onAttach(Activity) checks that its
      // activity still matches.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      directBoot = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
      // Cloning gives views inflated here a context wrapped for this fragment rather than the
      // host's own context.
      return layoutInflater.cloneInContext(
          FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // The first attach passes because wrapper is still null; reattaching to another activity
    // throws IllegalStateException.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    inject();
  }

  @Override
  public Context getContext() {
    // Before the first attach the flag is still false, so a null base context yields null instead
    // of a wrapper.
    if (super.getContext() == null && !directBoot) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  private boolean injected = false;

  // Injects the members only on the first attach.
  protected void inject() {
    // Set before injecting, so repeat calls from both onAttach overloads or a reattach inject only
    // once.
    if (!injected) {
      injected = true;
      ViewInjector viewInjector = (ViewInjector) generatedComponent();
      SignUpFragment fragment = (SignUpFragment) UnsafeCasts.unsafeCast(this);
      viewInjector.injectView(fragment);
    }
  }

  // Lazily initialized in getComponentManager().
  private volatile FragmentComponentManager componentManager;

  // Lock guarding the lazy creation of componentManager.
  private final Object componentLock = new Object();

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final FragmentComponentManager getComponentManager() {
    // The volatile field lets other threads see a finished manager without taking the lock on
    // every call.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }
}
