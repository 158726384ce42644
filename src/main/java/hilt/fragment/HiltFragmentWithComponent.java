package hilt.fragment;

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

/**
 * inject() expects UnsafeCasts.unsafeCast(this) to be a SelectDeviceFragment; any other type fails the cast there.
 */
public abstract class HiltFragmentWithComponent extends Fragment implements GeneratedComponentManager<Object> {
  /** Wrapper around the host {@link Context}, created on first use. */
  private ContextWrapper contextWrapper;

  /** When set, {@link #getContext()} returns the wrapper even without a host context. */
  private boolean contextReady;

  /**
   * Volatile so that a thread taking the unlocked path in getComponentManager() sees a fully built
   * manager.
   */
  private volatile FragmentComponentManager componentManager;

  /**
   * A private lock, so code that synchronizes on the fragment itself cannot stall creation of the
   * manager.
   */
  private final Object componentLock = new Object();

  private boolean injected = false;

  /** Initializes the {@link Context} used by methods like {@link Fragment#getContext()}. */
  private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      // Computed once, together with the wrapper, and not refreshed on a later attach.
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /** Returns the component manager, creating it on first use. */
  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // Checked again under the lock, because another thread may have created the manager while
        // this one waited.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Creates a new component manager. */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /** Injects this fragment through the generated component, only once. */
  protected void inject() {
    if (!injected) {
      // Set before injecting, so an injection that throws is not retried.
      injected = true;
      ((ScopedFragmentInjector) generatedComponent())
          .injectFragment((SelectDeviceFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // No host context and no fallback allowed: keep the framework's null.
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    // Once contextReady is set, the earlier wrapper is still returned after super.getContext()
    // turns null.
    initContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  /** Called when a fragment is first attached to its context. */
  @Override
  public void onAttach(Context context) {
    // super runs first, so super.getContext() is non-null when initContext() builds the wrapper.
    super.onAttach(context);
    initContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater baseLayoutInflaterClone = super.onGetLayoutInflater(savedInstanceState);
    return baseLayoutInflaterClone.cloneInContext(
        FragmentComponentManager.createContextWrapper(baseLayoutInflaterClone, this));
  }

  /** Checks that the fragment is not attached again to another activity, then injects it. */
  @Override
  @SuppressWarnings("deprecation")
  // onAttach(Activity) is deprecated in favor of onAttach(Context).
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Runs before initContext(). A wrapper exists only from an earlier attach, and that attach's
    // activity must be this one.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
    // The framework can call both onAttach overloads for one attach. The null check and the
    // injected flag make the second run a no-op.
    initContext();
    inject();
  }
}
