package app.hilt.fragmentroot;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

// Hilt base fragment: wraps the context and injects the fragment once on attach.
public abstract class HiltFragmentRoot extends Fragment implements df.c_2 {

  // Lazily created in initContext().
  private ContextWrapper contextWrapper;
  private boolean directBoot;

  /**
   * Package-private constructor, so only classes in this package can subclass it.
   */
  HiltFragmentRoot() {}

  /**
   * Creates the wrapper once. directBoot comes from the context present at that first call and
   * does not change later.
   */
  private void initContext() {
    if (contextWrapper == null) {
      contextWrapper = bf.g_2.b(super.getContext(), this);
      directBoot = Xe.a_2.a(super.getContext());
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
      LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
      return layoutInflater.cloneInContext(
          bf.g_2.c(layoutInflater, this));
  }

  /**
   * The condition allows only a first attach or a reattach to the same activity the existing
   * wrapper was built for.
   */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    df.d_2.d(
        wrapper == null || bf.g_2.d(wrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContext();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContext();
    inject();
  }

  @Override
  public Context getContext() {
    // Before any attach this returns null unless directBoot was set. After that the first wrapper
    // is reused.
    if (super.getContext() == null && !directBoot) {
      return null;
    }
    initContext();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return af.a_2.b(this, super.getDefaultViewModelProviderFactory());
  }

  private boolean injected = false;

  // Injects the members only on the first attach.
  protected void inject() {
    // The flag flips before injection, so MetaFieldFragment is injected only once per instance.
    if (!injected) {
      injected = true;
      FragmentComponentInjector fragmentComponentInjector = (FragmentComponentInjector) generatedComponent();
      MetaFieldFragment fragment = (MetaFieldFragment) df.e_2.a(this);
      fragmentComponentInjector.injectFragment(fragment);
    }
  }

  // Lazily initialized in getComponentManager().
  private volatile bf.g_2 componentManager;

  // Lock guarding the lazy creation of componentManager.
  private final Object componentLock = new Object();

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final bf.g_2 getComponentManager() {
    // Double-checked locking. Volatile publishes the manager safely, so callers outside the lock
    // skip synchronization.
    if (componentManager == null) {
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
