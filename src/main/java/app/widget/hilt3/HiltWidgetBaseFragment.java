/*
 * Adds dependency injection to a widget preview fragment. On attach it wraps the host context in a
 * ContextWrapper tied to this fragment. It then takes the component from a lazily created
 * FragmentComponentManager and injects itself through HiltWidgetInjector, at most once per
 * instance. The same manager backs the ViewModel factory and the cloned layout inflater, and
 * getContext returns the wrapper instead of the raw host context.
 */
package app.widget.hilt3;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.widget.settings.BaseWidgetPreviewFragment;

import cc.zenbefen.model.core.widget.Widget;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltWidgetBaseFragment<T extends Widget> extends BaseWidgetPreviewFragment<T>
    implements GeneratedComponentManager<Object> {
  private final Object componentLock = new Object();
  /**
   * volatile so a manager created under componentLock is seen fully built by other threads in
   * getComponentManager.
   */
  private volatile FragmentComponentManager componentManager;

  private ContextWrapper componentContext;
  /**
   * Flag from FragmentGetContextFix; when true, getContext skips the null return and hands out the
   * wrapper even once the host context is null.
   */
  private boolean hasComponentContext;

  /**
   * Keeps inject to one run when both onAttach overloads fire or the fragment is attached again.
   */
  private boolean injected = false;

  private void initializeComponentContext() {
    // Wraps the host context only once.
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasComponentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  public final FragmentComponentManager getComponentManager() {
    // Double-checked lazy creation.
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

  protected void inject() {
    // The flag is set before injecting, so a failed injection is not retried. The component must
    // implement HiltWidgetInjector or the cast throws ClassCastException.
    if (!injected) {
      injected = true;
      ((HiltWidgetInjector) generatedComponent())
          .injectWidgetFragment(
              (RgbWidgetFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override public Context getContext() {
    if (super.getContext() == null && !hasComponentContext) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this,
        super.getDefaultViewModelProviderFactory());
  }

  @Override public void onAttach(Context context) {
    // super.onAttach runs first so super.getContext is set before the wrapper is built from it.
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(
        FragmentComponentManager.createContextWrapper(
            inflater, this));
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A wrapped context from an earlier attach must belong to the same activity.
    ContextWrapper wrappedContext = componentContext;
    // checkState throws IllegalStateException with this message when the test fails.
    Preconditions.checkState(
        wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not "
            + "be retained.");
    initializeComponentContext();
    inject();
  }
}
