/*
 * Base for IconDimmerTile fragments on Hilt. It lazily creates a FragmentComponentManager, wraps
 * the fragment's context and layout inflater with the component's context wrapper, and injects the
 * fragment once from either onAttach overload. getContext builds the wrapper on demand and returns
 * null only while the host context is absent and contextReady is false.
 */
package app.weltera.icondimmer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.template.tile.DimmerTileBase;
import cc.zenbefen.model.core.widget.weltera.TileMode;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/** Base class for {@link IconDimmerTile} fragments with Hilt component handling. */
public abstract class TileFragmentBase extends DimmerTileBase implements GeneratedComponentManager<Object> {
  private ContextWrapper contextWrapper;
  private boolean contextReady;
  private final Object lock = new Object();
  /**
   * volatile plus lock give double-checked creation in getComponentManager, so concurrent first
   * calls create a single manager.
   */
  private volatile FragmentComponentManager componentManager;
  /**
   * Set before inject runs, so a second onAttach, or a re-entrant call during injection, never
   * injects twice.
   */
  private boolean injected = false;

  TileFragmentBase(TileMode tileMode) { super(tileMode); }

  /**
   * Builds the wrapper once per instance. contextReady records the FragmentGetContextFix flag from
   * the host context at that moment; when it is true, getContext keeps returning the wrapper after
   * the host context is gone.
   */
  private void ensureContext() { if (contextWrapper == null) { contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), /* fragment= */ this); contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext()); } }

  public final FragmentComponentManager getComponentManager() { if (componentManager == null) { synchronized (lock) { if (componentManager == null) { componentManager = createComponentManager(); } } } return componentManager; }

  /**
   * Creates the component manager. This method can be overridden.
   */
  protected FragmentComponentManager createComponentManager() { return new FragmentComponentManager(this); }
  /**
   * Injects this fragment once.
   */
  protected void injectIfNeeded() { if (!injected) { injected = true; ((TileFragmentInjector) generatedComponent()).inject((IconDimmerTile) UnsafeCasts.unsafeCast(this)); } }

  @Override
  public final Object generatedComponent() { return getComponentManager().generatedComponent(); }

  @Override
  public Context getContext() {
    // Returns null here instead of building a wrapper from a null base context.
    if (super.getContext() == null && !contextReady) { return null; }
    ensureContext(); return contextWrapper;
  }



  /**
   * Routes the default factory through Hilt's fragment factory, so view models requested from this
   * fragment can be injected.
   */
  @Override public ViewModelProvider.Factory getDefaultViewModelProviderFactory() { return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory()); }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context); ensureContext(); injectIfNeeded();
  }

  @Override public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Clones the inflater so views it inflates see the component's context wrapper.
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState); return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, /* fragment= */ this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = this.contextWrapper;
    // Rejects a second attach to a different activity, since ensureContext would keep the cached
    // wrapper built for the old one.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContext();
    injectIfNeeded();
  }
}
