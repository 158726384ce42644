/*
 * Hilt-style base for condition-type fragments: on attach it wraps the host context for the
 * dependency component and injects members once, and it hands that wrapper out through getContext
 * and a cloned layout inflater. The context wrapper is built lazily and then reused, so attach,
 * getContext and view inflation all see the same instance.
 */
package app.hilt.fragment2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.automation.list.ConditionTypeFragment;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltFragment extends ConditionTypeFragment {
  /**
   * Guards inject so the component's injector runs at most once, even though both onAttach
   * overloads call it.
   */
  private boolean injected = false;

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      ((FragmentInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).inject(UnsafeCasts.unsafeCast(this));
    }
  }
  private ContextWrapper contextWrapper;

  /**
   * Taken from the getContext fix flag; when true, getContext keeps returning the wrapper even
   * after the superclass context becomes null.
   */
  private boolean validContext;

  private void initContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      validContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // Unless the getContext fix is disabled, a fragment whose superclass context is null reports
    // null instead of a stale wrapper.
    if (super.getContext() == null && !validContext) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    inject();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = this.contextWrapper;

    // Throws if a wrapper already exists for a different activity, which is the case when this
    // same instance is attached again to a new host.
    Preconditions.checkState(contextWrapper == null
      || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    inject();
  }
}
