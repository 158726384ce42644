package app.location;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import app.navigation.ConfigurationAwareFragment;

/**
 * Hilt base of LocationPickerFragment: injects its map fragment provider and geocoder on attach.
 */
public abstract class BaseLocationFragment extends ConfigurationAwareFragment implements GeneratedComponentManager<Object> {
  private ContextWrapper componentContext;

  private boolean contextValid;

  /**
   * Volatile so the double-checked read in getComponentManager sees a fully built manager.
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  /**
   * Both fields are set only on first need. Later calls keep the first wrapper even if the base
   * context changes.
   */
  private void ensureComponentContext() {
    if (componentContext == null) {
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      contextValid = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  /**
   * Returns the component manager for this Fragment, creating it with
   * {@link #createComponentManager} the first time this is called.
   */
  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking so the manager is created only once, lazily.
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /** Creates the component manager for this Fragment. */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  /** Injects this Fragment if it has not already been injected. */
  protected void inject() {
    // The flag is set before injecting, and both onAttach overloads call this, so injection
    // happens once per instance.
    if (!injected) {
      injected = true;
      ((LocationInjector) this.generatedComponent())
          .injectLocationPicker((LocationPickerFragment) UnsafeCasts.unsafeCast(this));
    }
  }

  /** Returns the generated component used to inject this Fragment. */
  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  /** Returns the wrapped component context, or null while the Fragment has no context. */
  @Override
  public Context getContext() {
    // Null only while there is no base context and contextValid is false. Once contextValid is
    // true, the wrapper is returned even without a base context.
    if (super.getContext() == null && !contextValid) {
      return null;
    }
    ensureComponentContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(
        this,
        super.getDefaultViewModelProviderFactory());
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    ensureComponentContext();
    inject();
  }

  /** Clones the inflater into the context provided by the component manager. */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(
        FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /** Fails when the Fragment is attached again to a different Activity. */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Checked before ensureComponentContext: a first attach passes because the wrapper is still
    // null. Any later attach must use the same Activity.
    ContextWrapper wrapper = componentContext;
    Preconditions.checkState(
        wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! "
            + "Hilt Fragments should not be retained.");
    ensureComponentContext();
    inject();
  }
}
