/*
 * Base for a CreateDataStreamRuleFragment, built on ConditionTypeFragment, that injects it through
 * Hilt when attached. Each onAttach overload creates a context wrapper once and then runs the
 * overridden inject, which hands the fragment to PreferenceFragmentInjector.injectPreference.
 */
package app.automation.ui;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import app.automation.list.ConditionTypeFragment;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Holds no component manager: the component comes from the value UnsafeCasts.unsafeCast(this) returns, which
 * must implement GeneratedComponentManagerHolder.
 */
public abstract class HiltPreferenceFragment extends ConditionTypeFragment {
    private ContextWrapper contextWrapper;
    /**
     * Set from FragmentGetContextFix when the wrapper is built, and read by getContext to decide
     * whether a null base context yields null.
     */
    private boolean hasHostContext;

    /**
     * Must read super.getContext(); the override below calls this method and would recurse.
     */
    private void ensureContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            hasHostContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    private boolean injected = false; // To avoid injection more than once for a fragment.

    @Override
    protected void inject() {
        if (!injected) {
            injected = true;
            ((PreferenceFragmentInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectPreference((CreateDataStreamRuleFragment) UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        Context baseContext = super.getContext();
        if (baseContext == null && !hasHostContext) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A context wrapper created earlier must belong to this activity.
        ContextWrapper contextWrapper = this.contextWrapper;
        // The wrapper is never rebuilt, so attaching to a second activity fails this check instead
        // of keeping a wrapper for the old one.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be"
                        + " retained.");
        ensureContext();
        inject();
    }

    @Override
    public void onAttach(Context givenContext) {
        super.onAttach(givenContext);
        ensureContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {

       LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views receive a wrapper built around the inflater and this fragment, not the
        // plain inflater context.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }
}
