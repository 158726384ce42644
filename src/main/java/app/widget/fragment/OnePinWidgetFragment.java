/*
 * Adds Hilt component handling to a generic one-pin widget fragment. A single
 * FragmentComponentManager is created lazily, and the fragment's context is wrapped so that
 * lookups reach that component. Either onAttach overload runs member injection through
 * WidgetFragmentInjector at most once. getContext, onGetLayoutInflater and the default ViewModel
 * factory all go through component-aware wrappers, so objects created for the fragment see the
 * same component.
 */
package app.widget.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.model.core.widget.OnePinWidget;

import app.widget.settings.SensorGeneratedValueWidget;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class OnePinWidgetFragment<T extends OnePinWidget> extends SensorGeneratedValueWidget<T> implements GeneratedComponentManager<Object> {
  private final Object componentLock = new Object();

  /**
   * volatile ensures that a thread which sees a non-null value after the unlocked check also sees
   * a fully built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private ContextWrapper contextWrapper;

  /**
   * Set on the first context init from FragmentGetContextFix. When true, getContext returns the
   * wrapper even after super.getContext() has become null.
   */
  private boolean contextAvailable;

  /**
   * Guards injectOnce so that both onAttach paths, and any repeated attaches, inject only on the
   * first call.
   */
  private boolean injected = false;

  private void initContext() {
    // The wrapper is built once and then reused, even if a later attach supplies a different base
    // context.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking: the outer check avoids taking the lock on every call, and the inner
    // check stops two threads from both creating a manager.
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

  protected void injectOnce() {
    if (!injected) {
      // The flag is set before inject runs, so if injection throws it is not retried on the next
      // attach.
      injected = true;
      ((WidgetFragmentInjector) generatedComponent()).inject((LedFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Returns null only when there is no base context and contextAvailable is false. In every
    // other case the wrapper is built on first use and returned.
    if (super.getContext() == null && !contextAvailable) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    injectOnce();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater with a component-aware wrapper so that views inflated through it resolve
    // against this fragment's component.
    return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = contextWrapper;
    // Throws IllegalStateException when an earlier attach already built a wrapper whose activity
    // is not the one passed in now.
    Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    injectOnce();
  }
}
