package app.hilt.inject;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import cc.zenbefen.model.core.datastream.DataType;

import app.widget.settings.OnePinSettingsBase;

/**
 * Same setup as WidgetFragment, for settings screens that take the data types they accept.
 * Wrapper, manager and injection are each created once per instance.
 */
public abstract class DataTypeFragment extends OnePinSettingsBase implements df.c_2 {
    private ContextWrapper contextWrapper;
    private boolean contextReady;
    private volatile bf.g_2 componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    /**
     * Package-private constructor, so only classes in this package can extend it directly.
     */
    DataTypeFragment(DataType[] supportedDataTypes) {
        super(supportedDataTypes);
    }

    private void initContextWrapper() {
        // This runs once. Later attaches reuse the first wrapper, so the activity check in
        // onAttach(Activity) guards against a different context.
        if (contextWrapper == null) {
            contextWrapper = bf.g_2.b(super.getContext(), this);
            contextReady = Xe.a_2.a(super.getContext());
        }
    }

    /**
     * The volatile field plus the second null check under the lock means only one manager is ever
     * created, even with concurrent first calls.
     */
    public final bf.g_2 getComponentManager() {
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

    /**
     * See {@link #inject()}.
     *
     * @param activity The {@link Activity} that attached the fragment.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This passes on the first attach. Afterwards the attaching activity must equal what
        // bf.g_2.d returns for the existing wrapper.
        df.d_2.d(contextWrapper == null || bf.g_2.d(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        inject();
    }

    /**
     * Injects this fragment through the generated component, only once.
     */
    protected void inject() {
        // Because the flag is set first, calling this from both onAttach overloads still injects
        // only once, and a failed injection is not repeated.
        if (!injected) {
            injected = true;
            ((WidgetInjector) generatedComponent()).inject((MenuSettingsFragment2) df.e_2.a(this));
        }
    }

    @Override
    public Context getContext() {
        if (super.getContext() == null && !contextReady) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return af.a_2.b(this, super.getDefaultViewModelProviderFactory());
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
        return inflater.cloneInContext(bf.g_2.c(inflater, this));
    }
}
