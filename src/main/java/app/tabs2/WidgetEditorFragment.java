package app.tabs2;

import android.content.Context;

import app.widget.settings.BaseWidgetFragment2;
import cc.zenbefen.model.core.widget.Widget;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Hilt base of the tabs' settings list (TabsEditorFragment): the widget settings list, whose
 * plan limit the fragment component injects when the fragment attaches.
 */
public abstract class WidgetEditorFragment<T extends Widget> extends BaseWidgetFragment2<T> implements GeneratedComponentManager<Object> {

    /** The injector that the fragment component implements for the tabs' settings. */
    public interface Injector {
        void inject(TabsEditorFragment fragment);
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
            ((Injector) generatedComponent()).inject((TabsEditorFragment) (Object) this);
        }
    }
}
