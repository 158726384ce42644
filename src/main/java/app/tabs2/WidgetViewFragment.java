package app.tabs2;

import android.content.Context;

import app.widget.settings.BaseCustomWidgetPreviewFragment;
import cc.zenbefen.model.core.widget.Widget;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Hilt base of the tabs' editor preview (TabsViewFragment): the custom widget preview, whose
 * plan limit the fragment component injects when the fragment attaches.
 */
public abstract class WidgetViewFragment<T extends Widget> extends BaseCustomWidgetPreviewFragment<T> implements GeneratedComponentManager<Object> {

    /** The injector that the fragment component implements for the tabs' preview. */
    public interface Injector {
        void inject(TabsViewFragment fragment);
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
            ((Injector) generatedComponent()).inject((TabsViewFragment) (Object) this);
        }
    }
}
