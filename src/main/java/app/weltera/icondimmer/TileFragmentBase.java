package app.weltera.icondimmer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.template.tile.DimmerTileBase;
import bf.g_2;
import cc.zenbefen.model.core.widget.weltera.TileMode;

/** Base class for {@link IconDimmerTile} fragments with Hilt component handling. */
public abstract class TileFragmentBase extends DimmerTileBase implements df.c_2 {
  private ContextWrapper contextWrapper;
  private boolean contextReady;
  private final Object lock = new Object();
  private volatile g_2 componentManager;
  private boolean injected = false;

  TileFragmentBase(TileMode tileMode) { super(tileMode); }

  /**
   * Builds the wrapper only once, and later calls keep the first wrapper and contextReady value.
   */
  private void ensureContext() { if (contextWrapper == null) { contextWrapper = g_2.b(super.getContext(), /* fragment= */ this); contextReady = Xe.a_2.a(super.getContext()); } }

  /**
   * Double-checked locking: the volatile field lets the unlocked first read see a fully built
   * manager, and the lock stops two threads from creating it.
   */
  public final g_2 getComponentManager() { if (componentManager == null) { synchronized (lock) { if (componentManager == null) { componentManager = createComponentManager(); } } } return componentManager; }

  /**
   * Creates the component manager. This method can be overridden.
   */
  protected g_2 createComponentManager() { return new g_2(this); }
  /**
   * Injects this fragment once.
   */
  protected void injectIfNeeded() { if (!injected) { injected = true; ((TileFragmentInjector) generatedComponent()).inject((IconDimmerTile) df.e_2.a(this)); } }

  @Override
  public final Object generatedComponent() { return getComponentManager().generatedComponent(); }

  @Override
  public Context getContext() {
    // Before attach, while contextReady is false, this returns null instead of building a wrapper
    // from a null context.
    if (super.getContext() == null && !contextReady) { return null; }
    ensureContext(); return contextWrapper;
  }



  @Override public ViewModelProvider.Factory getDefaultViewModelProviderFactory() { return af.a_2.b(this, super.getDefaultViewModelProviderFactory()); }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context); ensureContext(); injectIfNeeded();
  }

  @Override public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState); return inflater.cloneInContext(g_2.c(inflater, /* fragment= */ this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = this.contextWrapper;
    // Fails when the fragment is reattached to a different activity; a first attach always passes.
    df.d_2.d(contextWrapper == null || g_2.d(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContext();
    injectIfNeeded();
  }
}
