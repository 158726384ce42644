/*
 * Gives subclasses Hilt field injection. A lazily built FragmentComponentManager supplies a
 * component, which inject casts to ComponentInjector and applies to this instance as a
 * TileListFragment. Each onAttach overload builds a ContextWrapper over the host context before
 * injecting. getContext and onGetLayoutInflater then expose component-aware contexts, and the view
 * model factory is wrapped by Hilt's factory.
 */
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
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class BaseHiltFragment extends ConfigurationAwareFragment implements GeneratedComponentManagerHolder {
  private final Object componentLock = new Object();

  /**
   * Volatile so the unlocked first check in componentManager never sees a half-built manager from
   * another thread.
   */
  private volatile FragmentComponentManager componentManager;

  private ContextWrapper contextWrapper;

  private boolean contextAvailable;

  private boolean injected = false;

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Returns null only when no context exists and contextAvailable is false. Once a wrapper
    // exists and contextAvailable is true, a detached fragment still gets the old wrapper.
    if (super.getContext() == null && !contextAvailable) {
      return null;
    }
    initializeContext();
    return contextWrapper;
  }

  @NonNull
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  private void initializeContext() {
    // Builds the wrapper on the first call only, so later attaches keep it; this is why
    // onAttach(Activity) checks that it still matches.
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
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
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initializeContext();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Views inflated through this clone see a component-aware context rather than the plain host
    // context.
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  protected void inject() {
    // The androidx Context overload of onAttach calls the Activity overload, so inject runs there
    // first. This flag turns the second call into a no-op.
    if (!injected) {
      injected = true;
      Object generatedComponent = generatedComponent();
      // Assumes the component implements ComponentInjector and this object is a TileListFragment;
      // otherwise these casts throw.
      ComponentInjector generatedComponentT = (ComponentInjector) generatedComponent;
      TileListFragment fragment = (TileListFragment) UnsafeCasts.unsafeCast(this);
      generatedComponentT.inject(fragment);
    }
  }

  public final FragmentComponentManager componentManager() {
    // Double-checked locking: the second check stops two threads that both saw null from creating
    // two managers.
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
}
