/*
 * Hilt member-injection base built directly on Fragment. Attaching wraps the base context through
 * FragmentComponentManager, then casts the component to FragmentInjector and injects this fragment
 * as a SignUpPartnerFragment, so a subclass of any other type fails that cast. The component
 * manager is created lazily under a lock.
 */
package app.hilt.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

// Hilt base fragment: wraps the context and injects the fragment once on attach.
public abstract class HiltFragmentBase extends Fragment implements GeneratedComponentManager<Object> {

  // Lazily created in initContext().
  private ContextWrapper contextWrapper;
  /**
   * Read from the Hilt flag in initContext; when true, getContext still returns the wrapper after
   * the base context becomes null.
   */
  private boolean directBoot;

  private void initContext() {
    if (contextWrapper == null) {
      // Created once; later attaches keep this wrapper, so onAttach(Activity) verifies it still
      // belongs to the same activity.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      directBoot = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
      // The clone carries a wrapper context for this fragment, so views inflated here see it
      // instead of the host's context.
      return layoutInflater.cloneInContext(
          FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Passes on the first attach since wrapper is null; attaching to a different activity
    // afterwards throws IllegalStateException.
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
    // Until the first attach the flag stays false, so a null base context returns null rather than
    // being wrapped.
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
    // Flagged before injecting, so both onAttach overloads and any reattach inject the members
    // only once.
    if (!injected) {
      injected = true;
      FragmentInjector fragmentInjector = (FragmentInjector) generatedComponent();
      SignUpPartnerFragment fragment = (SignUpPartnerFragment) UnsafeCasts.unsafeCast(this);
      fragmentInjector.injectFragment(fragment);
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
    // Volatile plus the second check under the lock means one manager is built and other threads
    // see it fully formed.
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
