/*
 * Wires a settings fragment into Hilt field injection. Both onAttach overloads build the wrapped
 * context and then inject once through the component that getComponentManager creates lazily.
 * getContext returns that wrapper. onGetLayoutInflater clones the inherited inflater over a
 * wrapper of its own, so inflated views see the component context. The allowed data types are
 * handed straight to the base class.
 */
package app.injection3;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import app.widget.settings.OnePinSettingsBase;

import cc.zenbefen.model.core.datastream.DataType;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Field-injected settings fragment over OnePinSettingsBase. Its context and layout inflater are
 * replaced by wrappers built through FragmentComponentManager.
 */
@SuppressWarnings("ContextFirstArg")
public abstract class DataStreamWidgetFragment extends OnePinSettingsBase implements GeneratedComponentManager<Object> {
  // Lazily created in getComponentManager()
  private volatile FragmentComponentManager componentManager;

  /**
   * Lock for the double-checked creation in getComponentManager. componentManager is volatile, so
   * a thread that skips the lock still sees a fully built manager.
   */
  private final Object componentLock = new Object();

  // Set once in initContext()
  private ContextWrapper baseContext;
  /**
   * Result of FragmentGetContextFix for the base context. When it is false, getContext returns
   * null while super.getContext() is null, rather than the stale wrapper.
   */
  private boolean contextAvailable;

  /**
   * Set before inject is called, so injection runs at most once per instance, even when both
   * onAttach overloads run.
   */
  private boolean injected = false;

  /**
   * Package-private: only subclasses in this package can call it. The data types go unchanged to
   * OnePinSettingsBase.
   */
  DataStreamWidgetFragment(DataType... allowedDataTypes) {
    super(allowedDataTypes);
  }

  /** Initializes this fragment's context wrapper once. */
  private void initContext() {
    if (baseContext == null) {
      // Runs only while baseContext is null, so a later attach keeps the first wrapper. The
      // Activity overload checks that this wrapper belongs to the same activity.
      baseContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /** Returns the component manager, creating it on first use. */
  public final FragmentComponentManager getComponentManager() {
    // The first null check avoids locking once the manager exists. The second check stops two
    // threads that both saw null from each creating one.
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
      injected = true;
      ((WidgetInjector) generatedComponent()).inject(
          (SegmentedControlSettingsFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  /** Returns the component held by {@link #getComponentManager()}. */
  @Override public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override public Context getContext() {
    // Before the first attach, super.getContext() is null and contextAvailable is false, so null
    // is returned instead of building a wrapper over a null context.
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
    injectOnce();
  }

  @Override public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Wraps the inflater rather than the fragment's baseContext, so inflation gets its own
    // component-aware context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override @Deprecated
  public void onAttach(@NonNull Activity activity) {
    super.onAttach(activity);
    // Fails when a fragment is attached to a second activity, since baseContext still wraps the
    // first one and initContext would not rebuild it.
    Preconditions.checkState(
        baseContext == null || FragmentComponentManager.findActivity(baseContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    injectOnce();
  }
}
