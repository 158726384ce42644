/*
 * Holds typed references to the views of one inflated layout whose root is a CoordinatorLayout: a
 * collapsing app bar, a view stub, a recycler view, a circular progress indicator and a
 * swipe-refresh container. inflate creates the layout and hands its root to bind. bind looks up
 * each required child by id in a fixed order, then either builds the immutable holder or throws
 * with the name of the first id it could not find. Callers then read the public final fields or
 * call getRoot.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.resources3.ValueIds;
import app.resources3.ViewIds;

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import androidx.viewbinding.ViewBindings;

public final class CollapsingIndicatorListBinding {
    private final CoordinatorLayout rootView;
    public final CollapsingSimpleAppBarLayout appbar;
    public final ViewStub stub;
    public final RecyclerView listEvents;
    public final CircularProgressIndicator progressIndicator;
    public final SwipeRefreshLayout refreshEvents;

    private CollapsingIndicatorListBinding(CoordinatorLayout rootView, CollapsingSimpleAppBarLayout appBar, ViewStub stub, RecyclerView recyclerView, CircularProgressIndicator progressIndicator, SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.appbar = appBar;
        this.stub = stub;
        this.listEvents = recyclerView;
        this.progressIndicator = progressIndicator;
        this.refreshEvents = refreshLayout;
    }

    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    /**
     * Children are checked in the order appbar, stub, listEvents, progressIndicator,
     * refreshEvents, and the method stops at the first null lookup. id is reassigned before each
     * lookup, so the failing id is the one reported. For example, when appbar and stub are found
     * but listEvents is not, id still equals ViewIds.listEvents and the exception names that
     * resource.
     */
    public static CollapsingIndicatorListBinding bind(View view) {
        String resourceName;
        int id = ViewIds.appbar;
        CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout) ViewBindings.findChildViewById(view, id);
        if (appBar != null) {
            id = ViewIds.stub;
            ViewStub stub = (ViewStub) ViewBindings.findChildViewById(view, id);
            if (stub != null) {
                id = ViewIds.listEvents;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                if (recyclerView != null) {
                    id = ViewIds.progressIndicator;
                    CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(view, id);
                    if (progressIndicator != null) {
                        id = ViewIds.refreshEvents;
                        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, id);
                        if (refreshLayout == null) {
                            resourceName = view.getResources().getResourceName(id);
                        }
                        else {
                            // The root is cast, not looked up, so a view that is not a
                            // CoordinatorLayout fails here with ClassCastException even when every
                            // child exists.
                            return new CollapsingIndicatorListBinding((CoordinatorLayout) view, appBar, stub, recyclerView, progressIndicator, refreshLayout);
                        }
                    }
                    else {
                        resourceName = view.getResources().getResourceName(id);
                    }
                }
                else {
                    resourceName = view.getResources().getResourceName(id);
                }
            }
            else {
                resourceName = view.getResources().getResourceName(id);
            }
        }
        else {
            resourceName = view.getResources().getResourceName(id);
        }
        // Reached only after a failed lookup; getResourceName turns the remembered id into its
        // resource name so the message says which layout entry is missing.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static CollapsingIndicatorListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToParent false lets the inflater build layout params for that
        // parent while returning the layout's own root, which is what bind expects; attachment is
        // left to the addView below.
        View view = inflater.inflate(ValueIds.collapsingIndicatorList, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this call throws
            // NullPointerException.
            parent.addView(view);
        }
        return CollapsingIndicatorListBinding.bind(view);
    }
}
