/*
 * Sets up Hilt dependency injection for a widget preview fragment. On attach, the fragment builds
 * a context wrapper tied to itself. It then asks a lazily created FragmentComponentManager for the
 * generated component and injects itself through WidgetInjector, cast to StandardWidget.
 * getContext returns the same wrapper, and it also backs the cloned layout inflater, so lookups
 * resolve through the fragment's component; view models go through Hilt's default fragment
 * factory. The wrapper, the component manager and the injected flag are per-instance state that
 * outlives a single attach, which is why a later attach must target the same activity.
 */
package app.cynono;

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

public abstract class HiltWidgetBase<T extends Widget> extends BaseWidgetPreviewFragment<T> implements GeneratedComponentManager<Object> {
  /**
   * Context wrapper created lazily in {@link #getContext()}.
   */
  private ContextWrapper contextWrapper;

  /**
   * Read from FragmentGetContextFix when the wrapper is created; when true, getContext keeps
   * returning the wrapper even after the fragment's own context is gone.
   */
  private boolean hiltContext;

  /**
   * Volatile so the double-checked lock in getComponentManager never hands another thread a partly
   * built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Both onAttach overloads call inject and both may run for one attach, so this flag limits
   * injection to once per instance.
   */
  private boolean injected = false;

  private void ensureContext() {
    if (contextWrapper == null) {
      // Created only once per instance; later attaches reuse this wrapper, which is what the check
      // in onAttach(Activity) guards.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), /* base= */ this);
      hiltContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Creates the component manager. Subclasses may override it to supply another one.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /**
   * Gets the component manager which managed the components.
   */
  public final FragmentComponentManager getComponentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * This method will be called by {@link #onAttach(Context)} or {@link #onAttach(Activity)}. It's
   * for injecting the Fragment after the fragment gets attached.
   */
  protected void inject() {
    if (!injected) {
      // Set before the call, so a failing injection is not retried on a later attach.
      injected = true;
      ((WidgetInjector) generatedComponent()).inject((StandardWidget) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // With the flag false and no base context, for example before attach or after detach, this
    // returns null like a plain fragment.
    if (super.getContext() == null && !hiltContext) {
      return null;
    }
    ensureContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the default factory so view models are created through Hilt's fragment factory instead
    // of the plain one.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Order matters: super.onAttach runs first so super.getContext is non-null when the wrapper is
    // built, and the wrapper must exist before inject runs.
    ensureContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
    // A new wrapper whose base is this fragment is built on each call, so views inflated from the
    // returned inflater resolve through the fragment's component.
    return result.cloneInContext(
        FragmentComponentManager.createContextWrapper(result, /* base= */ this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = contextWrapper;
    // Passes when no wrapper exists yet or the existing one leads back to this same activity;
    // otherwise it throws IllegalStateException, because the old wrapper would be reused for the
    // new activity.
    Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext)
        == activity, "onAttach called multiple times with different Context! Hilt Fragments"
        + " should not be retained.");
    ensureContext();
    inject();
  }
}
