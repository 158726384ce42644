package widgets.webhook;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.model.core.widget.Widget;
import app.widget.settings.TextWidgetFragment;

/**
 * Same attach flow as HiltWidgetFragment. inject casts to WebHookFragment, so no other subclass
 * can attach.
 */
public abstract class HiltBaseWidgetFragment<T extends Widget> extends TextWidgetFragment<T> implements df.c_2 {
    private volatile bf.g_2 componentManager;
    /**
     * The lock is private, so outside code cannot hold it and stall creation.
     */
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
            baseContext = bf.g_2.b(super.getContext(), this);
            contextInitialized = Xe.a_2.a(super.getContext());
        }
    }
    protected void inject() {
        if (!injected) {
            injected = true;
            ((WebHookFragmentInjector) generatedComponent())
                    .injectWebHookWidget((WebHookFragment) df.e_2.a(this));
        }
    }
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

        // The default factory from super is passed to af.a_2.b, and its result is returned
        // instead.
        return af.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {

        // super runs first, so super.getContext() is set before ensureContextWrapper reads it.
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
        // With an Activity host, the androidx Fragment.onAttach(Context) calls this overload, so
        // the later calls in onAttach(Context) find the work already done.
        super.onAttach(activity);
        ContextWrapper wrapper = baseContext;
        df.d_2.d(wrapper == null || bf.g_2.d(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContextWrapper();
        inject();
    }

}
