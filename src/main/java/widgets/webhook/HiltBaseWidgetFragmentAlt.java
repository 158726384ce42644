package widgets.webhook;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.model.core.widget.Widget;
import app.widget.settings.BaseWidgetPreviewFragment;

/**
 * Same flow as HiltBaseWidgetFragment, but inject casts to WebHookAbstractFragment, so other
 * subclasses fail at attach.
 */
public abstract class HiltBaseWidgetFragmentAlt<T extends Widget> extends BaseWidgetPreviewFragment<T> implements df.c_2 {
    private volatile bf.g_2 componentManager;
    private final Object componentLock = new Object();
    private ContextWrapper baseContext;
    private boolean contextInitialized;
    private boolean injected = false;

    public final bf.g_2 getComponentManager() {

        if (componentManager == null) {
            synchronized (this.componentLock) {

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

    private void ensureContextWrapper() {
        if (baseContext == null) {
            // Only the first call assigns. The wrapper is never cleared, even on detach.
            baseContext = bf.g_2.b(super.getContext(), this);
            // Computed once, together with the wrapper. A later host change does not update it.
            contextInitialized = Xe.a_2.a(super.getContext());
        }
    }
    protected void inject() {
        // Both onAttach overloads reach here, and the flag allows only one injection.
        if (!injected) {
            injected = true;
            ((WebHookAbstractFragmentInjector) generatedComponent())
                    .injectWebHookAbstract((WebHookAbstractFragment) df.e_2.a(this));
        }
    }
    /**
     * final, so subclasses cannot bypass the cached component manager.
     */
    @Override
    public final Object generatedComponent() {

        return getComponentManager().generatedComponent();
    }


    @Override
    public Context getContext() {

        if (super.getContext() == null && !contextInitialized) {
            return null;
        }

        ensureContextWrapper();
        return baseContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {

        return af.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {

        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);

        return inflater.cloneInContext(bf.g_2.c(inflater, this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrapper = baseContext;
        // Must run before ensureContextWrapper. After that call the wrapper is never null, and the
        // first-attach case would be lost.
        df.d_2.d(wrapper == null || bf.g_2.d(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }

}
