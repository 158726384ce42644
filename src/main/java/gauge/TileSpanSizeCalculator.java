package gauge;

import android.content.Context;

import app.widget.settings.SensorGeneratedValueWidget;
import cc.zenbefen.model.core.widget.OnePinWidget;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Hilt base of the enhanced gauge's editor preview (GaugeWidgetSettings): the generated-value
 * preview, whose widget adapters the fragment component injects when the fragment attaches.
 */
public abstract class TileSpanSizeCalculator<T extends OnePinWidget> extends SensorGeneratedValueWidget<T> implements GeneratedComponentManager<Object> {

    /** The injector that the fragment component implements for this preview. */
    public interface Injector {
        void inject(GaugeWidgetSettings fragment);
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
            ((Injector) generatedComponent()).inject((GaugeWidgetSettings) (Object) this);
        }
    }
}
