package app.notifications;

import app.navigation.ConfigurationAwareFragment;

import Xe.a_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import bf.g_2;

import df.c_2;
import df.d_2;
import df.e_2;

/**
 * Creates its component manager lazily and calls onTabsBound once, from whichever onAttach
 * overload gets there first.
 */
public abstract class TabHostFragmentD extends ConfigurationAwareFragment implements c_2 {
    private ContextWrapper hostContext;

    private final Object componentLock = new Object();
    private volatile g_2 componentManager;
    private boolean injected = false;
    private boolean contextReady;

    /**
     * The body runs only while hostContext is null, so later calls keep the first wrapper and
     * flag.
     */
    private void ensureContextInitialized() {
        if (this.hostContext == null) {
            this.hostContext = g_2.b(super.getContext(), this);
            this.contextReady = a_2.a(super.getContext());
        }
    }

    /**
     * Double-checked locking on a volatile field means concurrent callers share one manager, and
     * createComponentManager runs at most once.
     */
    public final g_2 getComponentManager() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = createComponentManager();
                }
            }
        }
        return this.componentManager;
    }

    protected g_2 createComponentManager() {
        return new g_2(this);
    }

    protected void injectOnce() {
        if (!this.injected) {
            // Set before the callback, so one that throws or re-enters is not repeated. The
            // component must implement TabOwnerCallbackD and e_2.a(this) must be a
            // NotificationsFragment, or the casts throw.
            this.injected = true;
            ((TabOwnerCallbackD) generatedComponent())
                    .onTabsBound(((NotificationsFragment) e_2.a(this)));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // contextReady starts false, so this returns null while the superclass has no context.
        // Once it is set true, the stored wrapper is returned even without one.
        if (super.getContext() == null && !this.contextReady) {
            return null;
        }
        ensureContextInitialized();
        return this.hostContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return af.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        // Under androidx, super.onAttach(context) may call the Activity overload itself. The null
        // guard and injected flag turn the repeat into a no-op.
        super.onAttach(context);
        ensureContextInitialized();
        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // cloneInContext returns a new inflater, so the superclass's inflater keeps its own
        // context.
        return onGetLayoutInflater.cloneInContext(g_2.c(onGetLayoutInflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checked before ensureContextInitialized so the first attach sees a null hostContext and
        // passes. A later attach must resolve to the same activity.
        d_2.d(this.hostContext == null || g_2.d(this.hostContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextInitialized();
        injectOnce();
    }
}
