package cc.zenbefen.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleEventObserver;

import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.widget.Widget;

import adapters.ActionSender;
import adapters.AdapterCreator;
import theming.ThemeAware;
import theming.ThemeManager;

/**
 * Abstract view that provide attachment to lifecycle and theme observation for layouts of widgets.
 *
 */
public abstract class AbstractDashboardLayout extends ConstraintLayout implements ThemeAware, LifecycleEventObserver {

    private final AdapterCreator adapterCreator;
    private boolean widgetBackgroundOn;

    private String themeName;
    private int activeBackgroundColor;
    private int backgroundColor;

    private boolean inMultiWindowOrLandscape;

    private ActionSender actionSenderProxy;

    /**
     * Fields are set before initView and applyTheme because both are overridable and run here,
     * before any subclass field is assigned. Overrides must not rely on their own fields yet.
     */
    public AbstractDashboardLayout(@NonNull Context context) {
        super(context);

        this.widgetBackgroundOn = true;
        this.inMultiWindowOrLandscape = false;

        // Created before initView because subclasses call getAdapterCreator() from their initView.
        this.adapterCreator = new AdapterCreator();
        initView(context, null);
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    public AbstractDashboardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.widgetBackgroundOn = true;
        this.inMultiWindowOrLandscape = false;

        this.adapterCreator = new AdapterCreator();
        initView(context, attrs);
        applyTheme(ThemeManager.getInstance().getCurrentTheme());
    }

    /**
     * Caches the theme name and both background colors, then repaints. A subclass that reads more
     * colors should store them before calling this, since this ends in updateBackground.
     */
    @Override
    public void applyTheme(@NonNull AppTheme appTheme) {
        this.themeName = appTheme.getName();
        this.activeBackgroundColor = appTheme.parseColor(appTheme.projectStyle.getActiveBackgroundColor());
        this.backgroundColor = appTheme.parseColor(appTheme.widget.getBackgroundColor());

        updateBackground();
    }

    public void registerAdapterListener(AdapterCreator.Listener listener) {
        adapterCreator.addListener(listener);
    }

    protected ActionSender getActionSenderProxy() {
        return actionSenderProxy;
    }

    public AdapterCreator getAdapterCreator() {
        return adapterCreator;
    }

    public String getThemeName() {
        return themeName;
    }

    protected void initView(@NonNull Context context, @Nullable AttributeSet attrs) {
        setClipChildren(false);
        setClipToPadding(false);
    }

    public boolean isInMultiWindowOrLandscape() {
        return inMultiWindowOrLandscape;
    }

    /**
     * Returns state of the flag that group listener wants the tab should have active widget background.
     *
     * @return true - if widget background should be active. False if not.
     */
    protected boolean isWidgetBackgroundOn() {
        return widgetBackgroundOn;
    }

    /**
     * Uses the active color while the widget-background flag is on, and the plain widget color
     * otherwise.
     */
    protected void updateBackground() {
        setBackgroundColor(widgetBackgroundOn ? activeBackgroundColor : backgroundColor);
    }

    /**
     * Any orientation other than portrait counts as landscape. In portrait, multi-window can only
     * be queried on API 24 (N) and up, so older devices report false.
     */
    public void updateForConfiguration(Activity activity, Configuration newConfig) {
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT) {
            setInMultiWindowOrLandscape(true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setInMultiWindowOrLandscape(activity.isInMultiWindowMode());
        } else {
            setInMultiWindowOrLandscape(false);
        }
    }

    protected abstract void onMultiWindowChanged(boolean newState);

    /**
     * Refreshes widgets related info.
     */
    public void refresh() {
    }

    public void setActionSenderProxy(ActionSender actionSenderProxy) {
        this.actionSenderProxy = actionSenderProxy;
    }

    public abstract void setWidget(@Nullable Widget widget);

    /**
     * The flag is always stored. Subclasses are notified only when the handle_multi_window
     * resource is true, and even when the value has not changed.
     */
    public void setInMultiWindowOrLandscape(boolean inMultiWindow) {
        this.inMultiWindowOrLandscape = inMultiWindow;
        if (getResources().getBoolean(R.bool.handle_multi_window)) {
            onMultiWindowChanged(inMultiWindow);
        }
    }

    public abstract boolean isPlayMode();

    /**
     * Updates the current widget with the given widget.
     *
     * @param widget new widget which contains new params and output data
     */
    public abstract void updateWidgetValue(@Nullable Widget widget);

    /**
     * Sets whether this layout uses the "on" (alternative background) from theme.
     *
     * @param widgetBackgroundOn to use "on" background or not
     */
    public void setWidgetBackgroundOn(boolean widgetBackgroundOn) {
        // A repeated value does nothing, so no redundant background repaint happens.
        if (this.widgetBackgroundOn == widgetBackgroundOn) {
            return;
        }

        this.widgetBackgroundOn = widgetBackgroundOn;
        updateBackground();
    }

    /**
     * Defines whether this dashboard has content inside.
     *
     * @return {@code true} if this has content. {@code false} otherwise.
     */
    public abstract boolean hasContent();

    /**
     * Defaults for layouts that are not hosted in tabs: not in tabs, and tab id 0.
     */
    public boolean isInTabs() {
        return false;
    }

    public int getTabId() {
        return 0;
    }
}
