/*
 * Wires a widget preview fragment into Hilt field injection. On either onAttach overload, it
 * creates the context wrapper once and then injects through the component held by a lazily created
 * FragmentComponentManager. getContext hands out that wrapper. onGetLayoutInflater returns a
 * cloned inflater over a separate wrapper. The widget type parameter T passes straight through to
 * BaseWidgetPreviewFragment.
 */
package app.injection3;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.widget.settings.BaseWidgetPreviewFragment;

import cc.zenbefen.model.core.widget.Widget;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Field-injected widget preview fragment. Its context and layout inflater are replaced by wrappers
 * built through FragmentComponentManager.
 */
@SuppressWarnings("ContextFirstArg")
public abstract class WidgetFragment<T extends Widget> extends BaseWidgetPreviewFragment<T> implements GeneratedComponentManager<Object> {
  // Lazily created in getComponentManager()
  private volatile FragmentComponentManager componentManager;

  /**
   * Guards the one-time creation in getComponentManager. Together with the volatile field, it
   * stops two threads from each creating a manager.
   */
  private final Object componentLock = new Object();

  // Set once in initContext()
  private ContextWrapper baseContext;
  /**
   * Whether FragmentGetContextFix is disabled for the base context. It decides whether getContext
   * may still return the wrapper once super.getContext() is null.
   */
  private boolean contextAvailable;

  /**
   * Flipped to true before inject runs, so a second attach or a repeated call skips injection.
   */
  private boolean injected = false;

  /** Initializes this fragment's context wrapper once. */
  private void initContext() {
    if (baseContext == null) {
      // Only the first call builds the wrapper. Later attaches keep it, and the deprecated
      // onAttach verifies that it wraps the same activity.
      baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /** Returns the component manager, creating it on first use. */
  public final FragmentComponentManager getComponentManager() {
    // The outer check keeps the common path lock-free. The inner check, under componentLock,
    // creates the manager exactly once.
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
   * Overridable factory used only on the first getComponentManager call.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void injectOnce() {
    if (!injected) {
      // The component is cast to SegmentedControlInjector and this fragment to
      // SegmentedControlFragment, so an instance of any other class fails that cast at runtime.
      injected = true;
      ((SegmentedControlInjector) generatedComponent()).inject(
          (SegmentedControlFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  /** Returns the component held by {@link #getComponentManager()}. */
  @Override public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override public Context getContext() {
    // With no host context and contextAvailable false, null is returned instead of building a
    // wrapper over a null context.
    if (super.getContext() == null && !contextAvailable) {
      return null;
    }
    initContext();
    return baseContext;
  }

  @Override public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    initContext();
    // Both onAttach overloads run initContext and then injectOnce, and the injected flag keeps the
    // second run from injecting again.
    injectOnce();
  }

  @Override public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Clones the inflater rather than changing the inherited one. Views inflated here get the
    // context from FragmentComponentManager.c.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override @Deprecated
  public void onAttach(@NonNull Activity activity) {
    super.onAttach(activity);
    // Throws when baseContext was already built for a different activity, since initContext would
    // keep that old wrapper.
    Preconditions.checkState(
        baseContext == null || FragmentComponentManager.findActivity(baseContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    injectOnce();
  }
}
