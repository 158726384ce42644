/*
 * Base for widget preview fragments that owns a lazily created fragment component manager, wraps
 * the host context for that component, and injects members once on attach. generatedComponent is
 * resolved through componentManager, and inject casts the result to WidgetFragmentInjector, so the
 * component must implement that interface. View models requested from this fragment are built
 * through Hilt's fragment factory, which wraps the superclass's default factory.
 */
package app.hilt.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.model.core.widget.OnePinWidget;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import app.widget.settings.OnePinWidgetPreviewFragment;

public abstract class HiltWidgetFragment<T extends OnePinWidget> extends OnePinWidgetPreviewFragment<T> implements GeneratedComponentManager {
  private ContextWrapper contextWrapper;

  private boolean validContext;

  private void initContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      validContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Volatile so the double-checked locking in componentManager publishes a fully built manager to
   * other threads.
   */
  private volatile FragmentComponentManager lazyComponentManager;

  private final Object lock = new Object();

  public final FragmentComponentManager componentManager() {
    if (lazyComponentManager == null) {
      synchronized(lock) {
        // The second null check inside the lock stops two threads from each creating a manager.
        if (lazyComponentManager == null) {
          lazyComponentManager = createComponentManager();
        }
      }
    }
    return lazyComponentManager;
  }

  /**
   * Subclasses may override to supply a different manager; componentManager calls it at most once
   * per fragment.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  private boolean injected = false;

  protected void inject() {
    if (!injected) {
      injected = true;
      ((WidgetFragmentInjector) generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Unless the getContext fix is disabled, a fragment whose superclass context is null reports
    // null rather than the old wrapper.
    if (super.getContext() == null && !validContext) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Cloning the inflater into a component wrapper gives views inflated by this fragment the same
    // component-aware context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = this.contextWrapper;

    // A reattach to a different activity fails here with an IllegalStateException instead of
    // silently reusing the old wrapper.
    Preconditions.checkState(contextWrapper == null
      || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    inject();
  }
}
