package app.widget.hilt3;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.widget.settings.TextWidgetFragment;

import cc.zenbefen.model.core.widget.Widget;

/**
 * Wraps the host context and injects the fragment on attach, at most once per instance.
 */
public abstract class HiltWidgetFragment<T extends Widget> extends TextWidgetFragment<T>
    implements df.c_2 {
  private final Object componentLock = new Object();
  /**
   * volatile makes a manager built under the lock fully visible to threads that read it without
   * locking.
   */
  private volatile bf.g_2 componentManager;

  private ContextWrapper componentContext;
  private boolean hasComponentContext;

  /**
   * Both onAttach overloads call inject(), and this flag stops the second call from injecting
   * again.
   */
  private boolean injected = false;

  private void initializeComponentContext() {
    // Wraps the host context only once.
    if (componentContext == null) {
      componentContext = bf.g_2.b(super.getContext(), this);
      hasComponentContext = Xe.a_2.a(super.getContext());
    }
  }

  public final bf.g_2 getComponentManager() {
    // Double-checked lazy creation.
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
   * Runs at most once per instance, under componentLock.
   */
  protected bf.g_2 createComponentManager() {
    return new bf.g_2(this);
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before the call, so a failed injection is never retried.
      injected = true;
      ((HiltFragmentInjector) generatedComponent())
          .injectFragment(
              (RgbHiltFragment) df.e_2.a(this));
    }
  }

  @Override public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override public Context getContext() {
    // Returns null only while the host has no context and the flag from an earlier wrap is false.
    if (super.getContext() == null && !hasComponentContext) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return af.a_2.b(
        this,
        super.getDefaultViewModelProviderFactory());
  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // A clone is returned so views inflated through it get the wrapped context and the host's
    // inflater stays unchanged.
    return inflater.cloneInContext(
        bf.g_2.c(
            inflater, this));
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    // A wrapped context from an earlier attach must belong to the same activity.
    ContextWrapper wrappedContext = componentContext;
    df.d_2.d(
        wrappedContext == null || bf.g_2.d(wrappedContext) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not "
            + "be retained.");
    initializeComponentContext();
    inject();
  }
}
