/*
 * Hilt member-injection base built on Fragment. Attaching wraps the base context through
 * FragmentComponentManager, then casts the component to FragmentComponentInjector and injects this
 * fragment as a MetaFieldFragment, so a subclass of another type fails that cast. The component
 * manager is created lazily under a lock.
 */
package app.hilt.fragmentroot;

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
public abstract class HiltFragmentRoot extends Fragment implements GeneratedComponentManager<Object> {

  // Lazily created in initContext().
  private ContextWrapper contextWrapper;
  /**
   * Taken from the Hilt flag in initContext; when true, getContext keeps handing out the wrapper
   * once the base context is null.
   */
  private boolean directBoot;

  /**
   * Package-private, so only classes in app.hilt.fragmentroot can extend this base.
   */
  HiltFragmentRoot() {}

  private void initContext() {
    if (contextWrapper == null) {
      // Made only once; a later attach reuses it, so onAttach(Activity) confirms it still resolves
      // to the same activity.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      directBoot = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
      // Views inflated through the clone get a context wrapped for this fragment, not the host's
      // plain context.
      return layoutInflater.cloneInContext(
          FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // Passes the first time because wrapper is still null; a later attach to another activity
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
    // The flag is false until initContext first runs, so a null base context before attach returns
    // null.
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
    // Marked before injecting, so the calls from both onAttach overloads and any reattach inject
    // only once.
    if (!injected) {
      injected = true;
      FragmentComponentInjector fragmentComponentInjector = (FragmentComponentInjector) generatedComponent();
      MetaFieldFragment fragment = (MetaFieldFragment) UnsafeCasts.unsafeCast(this);
      fragmentComponentInjector.injectFragment(fragment);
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
    // Volatile with a recheck under the lock: one manager is created, and readers skip the lock
    // once it exists.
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
