package imagebutton;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.widget.settings.ButtonWidgetConstructor;
import cc.zenbefen.model.core.widget.controllers.AbstractButton;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of ImageButtonFragment (the image button's data stream and type settings). It
 * supplies a wrapped context, creates its component manager
 * lazily, and injects once when attached.
 */
public abstract class ImageButtonFragmentBase<T extends AbstractButton> extends ButtonWidgetConstructor<T>
    implements
        GeneratedComponentManagerHolder {
  // Wrapped context returned by getContext(), created on first use.
  private ContextWrapper componentContext;
  private boolean hasBaseContext;

  private void initContext() {
    if (componentContext == null) {
      // Both fields are set together only on the first call. Later calls keep the first wrapper
      // even if the base context changes.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      hasBaseContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public Context getContext() {
    // Returns null only while there is no base context and hasBaseContext is false. Otherwise the
    // wrapper is built on demand.
    if (super.getContext() == null && !hasBaseContext) {
      return null;
    }
    initContext();
    return componentContext;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  // `componentManager` is volatile for the double-checked initialization below.
  private volatile FragmentComponentManager componentManager;

  /**
   * Double-checked locking makes createComponentManager run at most once, even with concurrent
   * callers.
   */
  public final FragmentComponentManager componentManager() {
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

  // `componentLock` is used to ensure thread safety when accessing `componentManager`.
  private final Object componentLock = new Object();

  private boolean injected = false;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    inject();
  }

  /**
   * Returns a clone of the base {@link LayoutInflater} whose context is wrapped for this fragment.
   */
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  /**
   * Injects this fragment once.
   */
  protected void inject() {
    // Both onAttach overloads call inject, so this flag keeps injection to a single time.
    if (!injected) {
      injected = true;
      ((ImageButtonFragmentInjector) generatedComponent())
          .injectImageButtonFragment((ImageButtonFragment)UnsafeCasts.unsafeCast(this));
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = componentContext;
    // A repeat attach must have the same activity as the existing wrapper. A first attach passes
    // because the wrapper is still null.
    Preconditions.checkState(
        wrapper == null
            || FragmentComponentManager.findActivity(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
            + " should not be retained.");
    initContext();
    inject();
  }
}
