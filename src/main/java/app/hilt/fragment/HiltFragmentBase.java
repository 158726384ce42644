package app.hilt.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

// Hilt base fragment: wraps the context and injects the fragment once on attach.
abstract class HiltFragmentBase extends Fragment implements df.c_2 {

  // Lazily created in initContext().
  private ContextWrapper contextWrapper;
  private boolean directBoot;

  /**
   * Builds the wrapper only on the first call. Later calls keep it, so directBoot reflects the
   * context seen at that first call.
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
   * The condition holds only when no wrapper exists yet or the existing one was built for this
   * activity. The message covers reattaching to a different context.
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
    // A detached fragment yields null, unless directBoot was set in an earlier initContext(). In
    // that case the first wrapper is still returned.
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
    // The flag is set before injecting, so a second onAttach never injects again.
    if (!injected) {
      injected = true;
      FragmentInjector fragmentInjector = (FragmentInjector) generatedComponent();
      SignUpPartnerFragment fragment = (SignUpPartnerFragment) df.e_2.a(this);
      fragmentInjector.injectFragment(fragment);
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
    // Double-checked locking. The volatile field makes the created manager visible to other
    // threads without taking the lock.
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
