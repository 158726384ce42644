/*
 * Abstract ConstraintLayout base for dashboards that holds a widget adapter factory, an optional
 * event listener and two flags: widget background and multi-window-or-landscape. Callers feed
 * configuration changes into updateMultiWindowState, which works out the flag and passes it to
 * setInMultiWindowOrLandscape. That method stores the flag and calls the subclass's
 * onMultiWindowChanged only when the boolean resource dashboard_multi_window_layout is true.
 * Subclasses read the state through isNotMultiWindow, isWidgetBackgroundOn and
 * getActionSenderProxy.
 */
package cc.zenbefen.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;

import com.zenbefen.android.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.dashboard.adapters.DashboardEventListener;
import app.dashboard.adapters.WidgetAdapterFactory;
import app.dashboard.adapters.WidgetAdapterProvider;

/**
 * Base class for dashboard layouts using ConstraintLayout.
 *
 * Provides common functionality for:
 * - Widget adapter management
 * - Multi-window state tracking
 * - Background mode tracking
 * - Action sender proxy
 */
public abstract class BaseConstraintDashboardLayout extends ConstraintLayout implements androidx.lifecycle.LifecycleEventObserver {

    /**
     * Each constructor creates this before calling init, so init overrides can already use it;
     * registerAdapter adds providers to it, and getAdapterCreator returns this same instance.
     */
    private final WidgetAdapterFactory adapterCreator;

    private DashboardEventListener actionSenderProxy;
    private boolean widgetBackgroundOn = true;
    /**
     * Always updated by setInMultiWindowOrLandscape, even when the resource keeps the callback
     * from running, so isNotMultiWindow reflects the last reported state.
     */
    private boolean multiWindowOrLandscape = false;

    public BaseConstraintDashboardLayout(Context context) {
        super(context);
        adapterCreator = new WidgetAdapterFactory();
        init(context, null);
    }

    public BaseConstraintDashboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapterCreator = new WidgetAdapterFactory();
        init(context, attrs);
    }

    /**
     * Runs from the constructors, so an override runs before the subclass's own field
     * initializers. Turning off clipping lets children draw outside their bounds and over the
     * padding.
     */
    protected void init(Context context, AttributeSet attrs) {
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void registerAdapter(WidgetAdapterProvider widgetAdapterProvider) {
        adapterCreator.addProvider(widgetAdapterProvider);
    }

    protected boolean isNotMultiWindow() {
        return !multiWindowOrLandscape;
    }

    protected boolean isWidgetBackgroundOn() {
        return widgetBackgroundOn;
    }

    public abstract boolean canHandleTouch();

    protected abstract void onMultiWindowChanged(boolean inMultiwindowOrLandscape);

    /**
     * Example: landscape gives true whatever the window mode; portrait on API 24 or later gives
     * the activity's isInMultiWindowMode(); portrait below API 24 gives false, since that call
     * only exists from API 24.
     */
    public void updateMultiWindowState(Activity activity, Configuration newConfig) {
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            setInMultiWindowOrLandscape(true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setInMultiWindowOrLandscape(activity.isInMultiWindowMode());
        } else {
            setInMultiWindowOrLandscape(false);
        }
    }

    @Nullable
    protected DashboardEventListener getActionSenderProxy() {
        return actionSenderProxy;
    }

    @NonNull
    public WidgetAdapterFactory getAdapterCreator() {
        return adapterCreator;
    }

    public void setActionSenderProxy(@Nullable DashboardEventListener listener) {
        this.actionSenderProxy = listener;
    }

    /**
     * Updates multi-window/landscape mode state and triggers change callback if needed.
     */
    public void setInMultiWindowOrLandscape(boolean inMultiwindowOrLandscape) {
        this.multiWindowOrLandscape = inMultiwindowOrLandscape;
        // The callback fires each time this is called while the resource is true, even if the
        // value did not change.
        if (getResources().getBoolean(R.bool.dashboard_multi_window_layout)) {
            onMultiWindowChanged(this.multiWindowOrLandscape);
        }
    }

    public void setWidgetBackgroundOn(boolean widgetBackgroundOn) {
        // A repeated value returns early; neither branch notifies subclasses, so a change takes
        // effect only when isWidgetBackgroundOn is next read.
        if (this.widgetBackgroundOn == widgetBackgroundOn) {
            return;
        }
        this.widgetBackgroundOn = widgetBackgroundOn;
    }

    /**
     * Returns 0 unless a subclass overrides it.
     */
    public int getTabId() {
        return 0;
    }

}
