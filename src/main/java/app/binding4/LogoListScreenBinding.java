/*
 * Binds the logoListScreen layout, whose CoordinatorLayout root holds an app bar with a logo, a
 * ViewStub, a RecyclerView, a circular progress layout and a SwipeRefreshLayout. inflate creates
 * the layout and passes it to bind. bind looks up the five children by ID and returns an immutable
 * holder, or throws a NullPointerException naming the first ID with no view. The progress and
 * refresh views use logo-specific IDs, while the app bar, stub and recycler use the same IDs as
 * the other list bindings.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.zenbefen.theme.header.SimpleLogoAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenCircularProgressLayout;

import androidx.viewbinding.ViewBindings;
import resources.LayoutIds;
import resources.ViewIds;

public final class LogoListScreenBinding {
    private final CoordinatorLayout rootView;

    /**
     * The field is named logoAppBar, but bind finds it under the shared ViewIds.appBar, so the
     * layout's view with that ID must have this logo app bar type.
     */
    public final SimpleLogoAppBarLayout logoAppBar;

    public final ViewStub stub;

    public final RecyclerView recycler;

    public final ZenbefenCircularProgressLayout progress;

    public final SwipeRefreshLayout refresh;

    private LogoListScreenBinding(CoordinatorLayout rootView, SimpleLogoAppBarLayout logoAppBar, ViewStub stub,
                                  RecyclerView recycler, ZenbefenCircularProgressLayout progress,
                                  SwipeRefreshLayout refresh) {
        this.rootView = rootView;
        this.logoAppBar = logoAppBar;
        this.stub = stub;
        this.recycler = recycler;
        this.progress = progress;
        this.refresh = refresh;
    }

    public static LogoListScreenBinding bind(View view) {
        int id;
        missingId:
        {
            // If the view under ViewIds.appBar is of another app bar type, this cast throws
            // ClassCastException instead of reaching the null check.
            id = ViewIds.appBar;
            SimpleLogoAppBarLayout logoAppBar = (SimpleLogoAppBarLayout) ViewBindings.findChildViewById(view, id);
            if (logoAppBar == null) {
                break missingId;
            }

            id = ViewIds.stub;
            ViewStub stub = (ViewStub) ViewBindings.findChildViewById(view, id);
            if (stub == null) {
                break missingId;
            }

            id = ViewIds.recycler;
            RecyclerView recycler = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (recycler == null) {
                break missingId;
            }

            // The progress field comes from ViewIds.logoProgress, not ViewIds.progress, so a
            // missing view here reports logoProgress in the error.
            id = ViewIds.logoProgress;
            ZenbefenCircularProgressLayout progress = (ZenbefenCircularProgressLayout) ViewBindings.findChildViewById(view, id);
            if (progress == null) {
                break missingId;
            }

            // The refresh field is likewise looked up under ViewIds.logoRefresh. If it is absent,
            // id still holds that ID when the block is left, and the message names it.
            id = ViewIds.logoRefresh;
            SwipeRefreshLayout refresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, id);
            if (refresh == null) {
                break missingId;
            }

            // view is cast to CoordinatorLayout only after all five lookups succeed, and a root of
            // another type throws ClassCastException here.
            return new LogoListScreenBinding((CoordinatorLayout) view, logoAppBar, stub, recycler, progress,
                    refresh);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static LogoListScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                boolean attachToParent) {
        // The view is inflated with parent for its layout params but not attached. It is added
        // only when attachToParent is true, and parent must then be non-null.
        View view = inflater.inflate(LayoutIds.logoListScreen, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * The root accessor here is getRootView rather than getRoot, and callers must use that name.
     */
    public CoordinatorLayout getRootView() {
        return rootView;
    }
}
