package app.constructor.fragment;

import android.content.Context;

import app.navigation.ConfigurationAwareFragment;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Hilt base of the template list (TemplatesFragment): the server data its previews load from,
 * which the fragment component injects when the fragment attaches.
 */
public abstract class BaseTemplatesFragment extends ConfigurationAwareFragment implements GeneratedComponentManager<Object> {

    /** The injector that the fragment component implements for the template list. */
    public interface Injector {
        void inject(TemplatesFragment fragment);
    }

    private volatile FragmentComponentManager componentManager;
    private boolean injected = false;

    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (this) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injected once, on the first attach.
        if (!injected) {
            injected = true;
            ((Injector) generatedComponent()).inject((TemplatesFragment) (Object) this);
        }
    }
}
