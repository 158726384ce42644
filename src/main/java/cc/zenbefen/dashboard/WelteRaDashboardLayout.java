/*
 * Hosts one tiles view, built by a WelteRaAdapter, inside this constraint layout and keeps a local
 * WelteRa model in step with incoming widgets. setWelteRa creates, reuses or removes that view.
 * setWidget, updateWidgetValue and refreshWidget copy data into the local model and pass it to the
 * adapter only once the view exists. Theme, play mode and action-sender changes are forwarded to
 * the adapter, and detaching from the window clears the sender and cache and releases the view.
 * refreshGroup and refreshTile go straight to the recycler view found inside the tiles view.
 */
package cc.zenbefen.dashboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Constraints;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import cc.zenbefen.dashboard.views.weltera.WelteRaRecyclerView;
import cc.zenbefen.themes.AppTheme;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.weltera.WelteRa;
import com.zenbefen.android.model.widget.weltera.Group;
import com.zenbefen.android.model.widget.weltera.Tile;

import adapters.ActionSender;
import cache.AppCache;
import logging.AppLogger;
import strings.Joiner;
import tiles.WelteRaAdapter;

/**
 * Layout for Device Tiles view.
 */
public class WelteRaDashboardLayout extends AbstractStateDashboardLayout {

    /**
     * Local model that all incoming widgets are copied into; the adapter is always given this
     * object, never the caller's widget.
     */
    private final WelteRa welteRa;
    /**
     * Has no field initializer, so the value assigned from initView during the super constructor
     * is kept.
     */
    private WelteRaAdapter adapter;
    /**
     * Null until the first non-null setWelteRa and again after setWelteRa(null); most adapter
     * calls below are guarded on it.
     */
    private View tilesView;
    private WelteRaRecyclerView recyclerView;

    public WelteRaDashboardLayout(@NonNull Context context) {
        super(context);

        // Assigned only after the super constructor, whose initView and applyTheme run first. They
        // must not touch welteRa; applyTheme is covered because tilesView is still null then.
        this.welteRa = new WelteRa();
    }

    public WelteRaDashboardLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.welteRa = new WelteRa();
    }

    @Override
    public void applyTheme(@NonNull AppTheme appTheme) {
        super.applyTheme(appTheme);

        if (tilesView != null) {
            adapter.applyTheme(getContext(), tilesView, welteRa);
        }
    }

    @Override
    protected void initView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super.initView(context, attrs);

        // initView runs inside the base constructor, so this switches off the "on" background
        // before the base constructor's applyTheme paints with the plain widget color.
        setWidgetBackgroundOn(false);

        this.adapter = (WelteRaAdapter) getAdapterCreator().createAdapter(context, WidgetType.DEVICE_TILES);
    }

    @Override
    public boolean hasContent() {
        // True once setWelteRa has added the tiles view, or once any other child has been added.
        return getChildCount() > 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // onDetachedFromWindow clears the sender, so re-attaching hands the adapter the current
        // proxy again.
        if (tilesView != null) {
            adapter.setActionSender(tilesView, getActionSenderProxy());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The cache is cleared on every detach, even without a tiles view, so setAppCache has to
        // be called again after re-attaching.
        adapter.setAppCache(null);

        if (tilesView != null) {
            adapter.setActionSender(tilesView, null);
            adapter.releaseView(tilesView);
        }
    }

    @Override
    public void setWidget(@Nullable Widget widget) {
        if (widget instanceof WelteRa) {
            // setWidget takes both the full copy and the value, while updateWidgetValue copies
            // only the value and refreshWidget only the full copy; widgets of any other type are
            // ignored.
            welteRa.fullCopy(widget);
            welteRa.copyValue(widget);

            if (tilesView != null) {
                adapter.updateView(tilesView, welteRa);
            }
        }
    }

    @Override
    public void updateWidgetValue(@Nullable Widget widget) {
        if (widget instanceof WelteRa) {
            welteRa.copyValue(widget);
            if (tilesView != null) {
                adapter.updateView(tilesView, welteRa);
            }
        }
    }

    @Override
    public void setActionSenderProxy(ActionSender actionSenderProxy) {
        super.setActionSenderProxy(actionSenderProxy);

        if (tilesView != null) {
            adapter.setActionSender(tilesView, actionSenderProxy);
        }
    }

    public void setAppCache(AppCache appCache) {
        adapter.setAppCache(appCache);
    }

    public void setWelteRa(WelteRa newWelteRa) {
        // Play mode goes to the adapter first, so a view created below starts in the current mode.
        adapter.setPlayMode(isPlayMode());

        AppLogger.getInstance().getLogger("WelteRaDashboardLayout").debug("setProject: newWelteRa={}", newWelteRa);
        if (newWelteRa != null) {
            AppLogger.getInstance().getLogger("WelteRaDashboardLayout").debug("setProject: tiles={}", Joiner.join(newWelteRa.getTiles(), ','));
            AppLogger.getInstance().getLogger("WelteRaDashboardLayout").debug("setProject: groups={}", Joiner.join(newWelteRa.getGroups(), ','));
        }

        // A null model only removes the tiles view; welteRa keeps its last data.
        if (newWelteRa == null) {
            if (tilesView != null) {
                // During a layout pass the InLayout variants are used, which add or remove the
                // child without requesting another layout.
                if (isInLayout()) {
                    removeViewInLayout(tilesView);
                } else {
                    removeView(tilesView);
                }
                tilesView = null;
            }
        } else {
            welteRa.fullCopy(newWelteRa);
            welteRa.copyValue(newWelteRa);

            if (tilesView == null) {
                tilesView = adapter.createView(getContext(), welteRa);
                // recyclerView is only set here. refreshGroup and refreshTile need a non-null
                // setWelteRa call first.
                recyclerView = tilesView.findViewById(Ids.device_tiles_recycler_view);

                // MATCH_CONSTRAINT with all four edges tied to the parent makes the tiles view
                // fill this layout; index 0 places it beneath any other children.
                Constraints.LayoutParams params = new Constraints.LayoutParams(Constraints.LayoutParams.MATCH_CONSTRAINT, Constraints.LayoutParams.MATCH_CONSTRAINT);

                params.topToTop = Constraints.LayoutParams.PARENT_ID;
                params.bottomToBottom = Constraints.LayoutParams.PARENT_ID;
                params.startToStart = Constraints.LayoutParams.PARENT_ID;
                params.endToEnd = Constraints.LayoutParams.PARENT_ID;

                if (isInLayout()) {
                    addViewInLayout(tilesView, 0, params);
                } else {
                    addView(tilesView, 0, params);
                }
            } else {
                // The view the adapter returns is kept as tilesView.
                tilesView = adapter.reuseView(getContext(), welteRa, tilesView);
            }

            // Runs after both creation and reuse, so the view always carries the current proxy.
            adapter.setActionSender(tilesView, getActionSenderProxy());
        }
    }

    /**
     * With no tiles view there is nothing to wait for, so the layout counts as ready.
     */
    public boolean isReady() {
        if (tilesView == null) {
            return true;
        }
        return adapter.isReady();
    }

    public void refreshGroup(Group group) {
        AppLogger.getInstance().getLogger("WelteRaDashboardLayout").debug("refresh: group={}", group);
        recyclerView.updateGroup(group);
    }

    public void refreshTile(Tile tile) {
        AppLogger.getInstance().getLogger("WelteRaDashboardLayout").debug("refresh: tile={}", tile);
        recyclerView.updateTile(tile);
    }

    /**
     * Copies only the full model, not the value, then redraws through the adapter if a view
     * exists.
     */
    public void refreshWidget(@Nullable Widget newWidget) {
        if (newWidget instanceof WelteRa) {
            welteRa.fullCopy(newWidget);
            if (tilesView != null) {
                adapter.updateView(tilesView, welteRa);
            }
        }
    }

    @Override
    protected void onPlayModeChanged(boolean playModeOn) {
        super.onPlayModeChanged(playModeOn);

        // Without a view only the base class state changes; a later setWelteRa passes isPlayMode()
        // to the adapter.
        if (tilesView != null) {
            adapter.setPlayMode(playModeOn);
            adapter.onPlayModeChanged(tilesView, welteRa, playModeOn);
        }
    }

    /**
     * Animation is toggled only when a tiles view exists; otherwise the call does nothing.
     */
    public void stopAnimation() {
        if (tilesView != null) {
            adapter.setAnimationEnabled(false);
        }
    }

    public void startAnimation() {
        if (tilesView != null) {
            adapter.setAnimationEnabled(true);
        }
    }

    /**
     * Lifecycle events are ignored by this layout.
     */
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
    }

    /**
     * Multi-window and landscape changes need no handling here.
     */
    @Override
    protected void onMultiWindowChanged(boolean newState) {
    }

}
