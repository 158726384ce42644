package app.injection;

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

import app.widget.settings.BaseWidgetPreviewFragment2;

/**
 * Creates its component manager lazily and runs injection once, from whichever onAttach overload
 * gets there first.
 */
abstract class InjectableFragment extends BaseWidgetPreviewFragment2 implements c_2 {
    private ContextWrapper baseContext;
    private boolean contextAvailable;

    private final Object componentLock = new Object();
    private volatile g_2 componentManager;
    private boolean injected = false;

    /**
     * The body runs only while baseContext is null, so later calls keep the first wrapper and
     * flag.
     */
    private void ensureContextInitialized() {
        if (baseContext == null) {
            baseContext = g_2.b(super.getContext(), this);
            contextAvailable = Xe.a_2.a(super.getContext());
        }
    }

    /**
     * Double-checked locking on a volatile field means concurrent callers share one manager, and
     * createComponentManager runs at most once.
     */
    public final g_2 getComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    protected g_2 createComponentManager() {
        return new g_2(this);
    }

    protected void injectOnce() {
        if (!injected) {
            // Set before the call, so an inject that throws or re-enters is not repeated. The
            // component must implement ComponentInjector and e_2.a(this) must be a
            // LastReportedWidgetUpdater, or the casts throw.
            injected = true;
            ((ComponentInjector) generatedComponent())
                    .inject(((LastReportedWidgetUpdater) e_2.a(this)));
        }
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public Context getContext() {
        // The flag starts false, so this returns null while the superclass has no context. Once
        // the flag is set true, the stored wrapper is returned even without one.
        if (super.getContext() == null && !contextAvailable) {
            return null;
        }
        ensureContextInitialized();
        return baseContext;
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
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // cloneInContext returns a new inflater, so the superclass's inflater keeps its own
        // context.
        return inflater.cloneInContext(g_2.c(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Checked before ensureContextInitialized so the first attach sees a null baseContext and
        // passes. A later attach must resolve to the same activity.
        d_2.d(
                baseContext == null || g_2.d(baseContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextInitialized();
        injectOnce();
    }
}
