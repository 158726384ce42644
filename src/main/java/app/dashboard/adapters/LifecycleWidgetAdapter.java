/*
 * Widget adapter that records whether it is started and resumed through the WidgetLifecycle
 * callbacks; WidgetAdapterFactory calls onStart and onResume on new instances to match its
 * lifecycle state.
 */
package app.dashboard.adapters;

@SuppressWarnings("WeakerAccess")
public abstract class LifecycleWidgetAdapter extends BaseWidgetAdapter implements WidgetLifecycle {
    private boolean started;
    private boolean resumed;

    public LifecycleWidgetAdapter(int layoutId) {
        super(layoutId);
    }

    public boolean isResumed() {
        return resumed;
    }

    @Override
    public void onStart() {
        this.started = true;
    }

    @Override
    public void onStop() {
        this.started = false;
    }

    @Override
    public void onResume() {
        this.resumed = true;
    }

    @Override
    public void onPause() {
        this.resumed = false;
    }

}
