package dashboard.gauge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.template.tile.TileLayoutFragment;

import cc.zenbefen.model.core.widget.weltera.TileMode;
import dagger.hilt.android.flags.FragmentGetContextFix;
import cc.zenbefen.dashboard.views.weltera.tile.TileView;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltTileBase extends TileLayoutFragment<TileView, TileTemplate> implements GeneratedComponentManager<Object> {
  /**
   * Context wrapper created lazily in {@link #getContext()}.
   */
  private ContextWrapper contextWrapper;

  /**
   * Set together with contextWrapper in ensureContext. getContext reads it to decide whether a
   * null base context still returns the wrapper.
   */
  private boolean hiltContext;

  /**
   * Volatile so the double-checked locking in getComponentManager hands other threads a fully
   * built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  /**
   * Both onAttach overloads call inject, and this flag makes injection happen only once per
   * instance.
   */
  private boolean injected = false;

  /**
   * Package-private, so only classes in dashboard.gauge can extend this base.
   */
  HiltTileBase(TileMode tileMode) {
    super(tileMode);
  }

  /**
   * Builds the wrapper only on the first call. Later attaches keep that first wrapper, which is
   * why onAttach(Activity) checks the activity.
   */
  private void ensureContext() {
    if (contextWrapper == null) {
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
    // The lock is taken only while the manager is still null. createComponentManager therefore
    // runs at most once, even with concurrent callers.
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
      // Set before injecting. A second call never injects twice, and a failed injection is not
      // retried.
      injected = true;
      ((TileInjector) generatedComponent()).inject((GaugeTilePresenter) UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Before attach, and without hiltContext, this returns null like a detached fragment.
    // Otherwise it returns the wrapper.
    if (super.getContext() == null && !hiltContext) {
      return null;
    }
    ensureContext();
    return contextWrapper;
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
    LayoutInflater result = super.onGetLayoutInflater(savedInstanceState);
    return result.cloneInContext(
        FragmentComponentManager.createContextWrapper(result, /* base= */ this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrappedContext = contextWrapper;
    // Fails when a wrapper already exists and FragmentComponentManager.d of it is not this activity. This check matters
    // because the wrapper kept from the first attach would otherwise be reused.
    Preconditions.checkState(wrappedContext == null || FragmentComponentManager.findActivity(wrappedContext)
        == activity, "onAttach called multiple times with different Context! Hilt Fragments"
        + " should not be retained.");
    ensureContext();
    inject();
  }
}
