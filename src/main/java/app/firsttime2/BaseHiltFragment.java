package app.firsttime2;

import app.navigation.ConfigurationAwareFragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

public abstract class BaseHiltFragment extends ConfigurationAwareFragment implements df.c_2 {
  private final Object componentLock = new Object();

  /**
   * volatile so the double-checked read in componentManager sees a fully built instance.
   */
  private volatile bf.g_2 componentManager;

  private ContextWrapper contextWrapper;

  private boolean contextAvailable;

  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Returns null only before any context exists; once the wrapper has been made, it keeps being
    // returned.
    if (super.getContext() == null && !contextAvailable) {
      return null;
    }
    initializeContext();
    return contextWrapper;
  }

  @NonNull
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return af.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }

  private void initializeContext() {
    // Builds the wrapper only once; later attaches reuse it.
    if (contextWrapper == null) {
      contextWrapper = bf.g_2.b(super.getContext(), this);
      contextAvailable = Xe.a_2.a(super.getContext());
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeContext();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // An existing wrapper must belong to the activity this fragment is attached to.
    ContextWrapper wrapper = contextWrapper;
    // Runs before initializeContext, so the check sees only a wrapper left from an earlier attach.
    df.d_2.d(
        wrapper == null || bf.g_2.d(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initializeContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Returns a clone, so the inflater from super keeps its own context.
    return inflater.cloneInContext(bf.g_2.c(inflater, this));
  }

  protected void inject() {
    // Both onAttach overloads call this; the flag limits injection to the first call.
    if (!injected) {
      injected = true;
      Object generatedComponent = generatedComponent();
      ComponentInjector generatedComponentT = (ComponentInjector) generatedComponent;
      // Throws ClassCastException unless the result is a TileListFragment.
      TileListFragment fragment = (TileListFragment) df.e_2.a(this);
      generatedComponentT.inject(fragment);
    }
  }

  public final bf.g_2 componentManager() {
    if (componentManager == null) {
      // The lock is taken only on first use, and the null check is repeated inside it so only one
      // manager is ever created.
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected bf.g_2 createComponentManager() {
    return new bf.g_2(this);
  }
}
