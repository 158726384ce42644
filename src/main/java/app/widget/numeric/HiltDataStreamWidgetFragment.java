/*
 * Adds Hilt injection to a settings fragment for data-stream widgets. A component manager is
 * created lazily under a lock and supplies the generated component. getContext and the layout
 * inflater hand out Hilt wrappers around the host context. Either onAttach overload wraps the
 * context and then runs inject, which casts the component to DataStreamComponent and injects this
 * fragment at most once. The onAttach(Activity) path also rejects reattachment to a different
 * activity.
 */
package app.widget.numeric;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.model.core.datastream.DataType;

import app.widget.settings.OnePinSettingsBase;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltDataStreamWidgetFragment extends OnePinSettingsBase
        implements GeneratedComponentManager<Object> {
  /**
   * Volatile so that the double-checked locking in getComponentManager publishes a fully built
   * manager to other threads.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private ContextWrapper hiltContext;

  private boolean injected = false;

  /**
   * Read from FragmentGetContextFix when the wrapper is first made. While it is false, getContext
   * returns null once the base context is gone.
   */
  private boolean contextReady = false;

  /**
   * Package-private, so only subclasses in this package can pass their accepted data types to the
   * base.
   */
  HiltDataStreamWidgetFragment(DataType[] acceptedList) {
    super(acceptedList);
  }
  /**
   * Wraps only once. Later calls keep the first wrapper even if the base context has changed
   * since.
   */
  private void ensureContext() {
    if (hiltContext == null) {
      hiltContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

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

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      // Set before the injection call, so the second onAttach overload, or a re-entrant call,
      // skips it.
      injected = true;
      ((DataStreamComponent) generatedComponent()).injectDataStream(UnsafeCasts.<NumberInputBehaviorSettings>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    if (super.getContext() == null && !contextReady) {
      return null;
    }
    ensureContext();
    return hiltContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater,this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = hiltContext;
    // Fails when an existing wrapper belongs to a different activity. On first attach the wrapper
    // is null and the check passes.
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
    ensureContext();
    inject();
  }
}
