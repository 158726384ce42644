package app.template.tile;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base of the tile template editor's tab hosts ({@link TileTemplateEditorFragment}): owns a
 * FragmentComponentManager and injects the editor factory through
 * {@link TileTemplateEditorFragmentInjector} on its first attach.
 */
public abstract class CompanionCallback extends Fragment
        implements GeneratedComponentManager<Object> {

    /** The ContextWrapper that gives this fragment access to the Hilt components. */
    private ContextWrapper contextWrapper;

    /**
     * Whether getContext() returns the wrapper even while the fragment has no context.
     */
    private boolean isContextWrapper;

    /** Whether the fragment has been injected. */
    private boolean injected = false;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    CompanionCallback() {}

    /**
     * Builds the wrapper once, from the host context. It reads super.getContext() so it does not
     * recurse into the override below.
     */
    private void ensureContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), /*fragment=*/ this);
            isContextWrapper = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    private volatile FragmentComponentManager componentManager;
    private final Object componentLock = new Object();

    /**
     * Provides access to the {@link FragmentComponentManager} created for this fragment's instance.
     */
    public final FragmentComponentManager getComponentManager() {
        // Created lazily, guarded by double-checked locking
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
     * Returns a new {@link FragmentComponentManager}.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /** Component injection, if any, should occur in this method. */
    protected void inject() {
        // The flag is set before the injector call, so a second attach never injects twice, and a
        // failed injection is not retried.
        if (!injected) {
            injected = true;
            ((TileTemplateEditorFragmentInjector) generatedComponent()).injectEditorFragment(UnsafeCasts.unsafeCast(this));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // With no host context this returns null. The wrapper is still returned only when the
        // get-context fix is disabled. Before the first ensureContext the flag is false, so the
        // result is null.
        if (super.getContext() == null && !isContextWrapper) {
            return null;
        }
        ensureContext();
        return contextWrapper;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory factory = super.getDefaultViewModelProviderFactory();
        // Wraps the default factory so Hilt view models can be created for this fragment.
        return DefaultViewModelFactories.getFragmentFactory(this, factory);
    }

    @Override
    public void onAttach(Context context) {
        // super.onAttach must run first, because ensureContext builds the wrapper from the context
        // it sets.
        super.onAttach(context);
        ensureContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflaters are cloned over a Hilt context wrapper so views inflated here can reach this
        // fragment's components.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A fragment attached again to a different activity would keep a wrapper bound to the old
        // one, so this fails fast.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments "
                        + "should not be retained.");
        ensureContext();
        inject();
    }
}
