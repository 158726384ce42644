/*
 * Holds typed references to a CoordinatorLayout-rooted layout with a collapsing app bar, a view
 * stub, a recycler view, a circular progress layout and a swipe-refresh container. inflate creates
 * the layout and passes the root to bind. bind resolves each child by id one after another and
 * returns a holder only when all five are present; otherwise it throws naming the first id that
 * was not found.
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
import cc.zenbefen.theme.material.ZenbefenCircularProgressLayout;

import androidx.viewbinding.ViewBindings;

public final class CollapsingProgressListBinding {
    private final CoordinatorLayout rootView;
    public final CollapsingSimpleAppBarLayout appbar;
    public final ViewStub stub;
    public final RecyclerView listEvents;
    public final ZenbefenCircularProgressLayout progressLayout;
    public final SwipeRefreshLayout refreshEvents;

    private CollapsingProgressListBinding(CoordinatorLayout rootView, CollapsingSimpleAppBarLayout appBar, ViewStub stub, RecyclerView recyclerView, ZenbefenCircularProgressLayout progressLayout, SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.appbar = appBar;
        this.stub = stub;
        this.listEvents = recyclerView;
        this.progressLayout = progressLayout;
        this.refreshEvents = refreshLayout;
    }

    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    /**
     * Lookups run in the order appbar, stub, listEvents, progressLayout, refreshEvents, and id is
     * overwritten just before each one. For example, if progressLayout is absent, id equals
     * ViewIds.progressLayout when control reaches the throw, and refreshEvents is never looked up.
     */
    public static CollapsingProgressListBinding bind(View view) {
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
                    id = ViewIds.progressLayout;
                    ZenbefenCircularProgressLayout progressLayout = (ZenbefenCircularProgressLayout) ViewBindings.findChildViewById(view, id);
                    if (progressLayout != null) {
                        id = ViewIds.refreshEvents;
                        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, id);
                        if (refreshLayout == null) {
                            resourceName = view.getResources().getResourceName(id);
                        }
                        else {
                            // All five children are non-null here; the cast of the root throws
                            // ClassCastException if the bound view is not a CoordinatorLayout.
                            return new CollapsingProgressListBinding((CoordinatorLayout) view, appBar, stub, recyclerView, progressLayout, refreshLayout);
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
        // The single throw serves every failed branch, since each branch only records the resource
        // name for the id that failed.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static CollapsingProgressListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps the returned view as the layout root for bind; when
        // attachToParent is true, parent must be non-null for the addView below.
        View view = inflater.inflate(ValueIds.collapsingProgressList, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return CollapsingProgressListBinding.bind(view);
    }
}
