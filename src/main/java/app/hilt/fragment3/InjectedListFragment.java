/*
 * Same Hilt wiring as the other EditGroupTemplateFragment subclass, but injection goes through
 * SettingsFragmentInjector and treats this instance as a GroupTemplateSettingsFragment. The
 * instance supplies its own component by being a GeneratedComponentManager. onAttach builds the
 * context wrapper and injects once, and getContext and the inflater then return component-aware
 * contexts.
 */
package app.hilt.fragment3;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

public abstract class InjectedListFragment extends EditGroupTemplateFragment {

    /** The ContextWrapper that gives this fragment access to the Hilt components. */
    private ContextWrapper contextWrapper;

    /**
     * Whether getContext() returns the wrapper even while the fragment has no context.
     */
    private boolean isContextWrapper;

    /** Whether the fragment has been injected. */
    private boolean injected = false;

    /**
     * The wrapper and isContextWrapper are both fixed by the first call that finds no wrapper.
     */
    private void ensureContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            isContextWrapper = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /** Component injection, if any, should occur in this method. */
    @Override
    protected void inject() {
        // Casts must hold: this object is a GeneratedComponentManager, its component a
        // SettingsFragmentInjector and this a GroupTemplateSettingsFragment, else
        // ClassCastException.
        if (!injected) {
            // Marking before injecting turns any later call, including the second onAttach
            // overload, into a no-op.
            injected = true;
            ((SettingsFragmentInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent())
                    .injectSettingsFragment(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public Context getContext() {
        // With no base context and isContextWrapper false, callers see null rather than a stale
        // wrapper.
        if (super.getContext() == null && !isContextWrapper) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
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
        // A wrapper tied to another activity means the fragment was kept across activities, which
        // this check rejects.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                        + "should not be retained.");
        ensureContext();
        inject();
    }
}
