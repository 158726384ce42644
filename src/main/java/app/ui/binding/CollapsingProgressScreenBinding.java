/*
 * View binding for a screen with a collapsing app bar, a ViewStub, a list, a progress layout and a
 * swipe refresh layout under a CoordinatorLayout root. inflate builds the layout, optionally adds
 * it to the container, then hands it to bind, which finds each required child in turn and throws a
 * NullPointerException naming the first missing ID. getRootView returns the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import app.res.ids3.LayoutIds;
import app.res.ids3.ViewIds;
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenCircularProgressLayout;

public final class CollapsingProgressScreenBinding {
    private final CoordinatorLayout rootView;
    public final CollapsingSimpleAppBarLayout appBar;
    public final ViewStub stub;
    public final CoordinatorLayout contentRoot;
    public final RecyclerView recyclerView;
    public final ZenbefenCircularProgressLayout progressLayout;
    public final SwipeRefreshLayout refreshLayout;
    private CollapsingProgressScreenBinding(CoordinatorLayout rootView, CollapsingSimpleAppBarLayout appBar, ViewStub stub, CoordinatorLayout contentRoot, RecyclerView recyclerView, ZenbefenCircularProgressLayout progressLayout, SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.stub = stub;
        this.contentRoot = contentRoot;
        this.recyclerView = recyclerView;
        this.progressLayout = progressLayout;
        this.refreshLayout = refreshLayout;
    }

    /**
     * Unlike the list, scroll and refresh bindings, this accessor is named getRootView rather than
     * getRoot.
     */
    public CoordinatorLayout getRootView() {
        return this.rootView;
    }

    /**
     * The five lookups are nested so that id names the first child not found; with appBar and stub
     * present but recyclerView absent, the error names ViewIds.recyclerView.
     */
    public static CollapsingProgressScreenBinding bind(View view) {
        int id = ViewIds.appBar;
        CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout) ViewBindings.findChildViewById(view, id);
        if (appBar != null) {
            id = ViewIds.stub;
            ViewStub stub = (ViewStub) ViewBindings.findChildViewById(view, id);
            if (stub != null) {
                // The root is cast here, between the stub and list lookups, so a root of another
                // type raises ClassCastException before recyclerView is searched, unlike the list
                // screen binding, which casts last.
                CoordinatorLayout contentRoot = (CoordinatorLayout)view;
                id = ViewIds.recyclerView;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                if (recyclerView != null) {
                    id = ViewIds.progressLayout;
                    ZenbefenCircularProgressLayout progressLayout = (ZenbefenCircularProgressLayout) ViewBindings.findChildViewById(view, id);
                    if (progressLayout != null) {
                        id = ViewIds.refreshLayout;
                        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, id);
                        if (refreshLayout != null) {
                            // contentRoot is passed twice, so rootView and contentRoot hold the
                            // same CoordinatorLayout instance.
                            return new CollapsingProgressScreenBinding(contentRoot, appBar, stub, contentRoot, recyclerView, progressLayout, refreshLayout);
                        }
                    }
                }
            }
        }

        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static CollapsingProgressScreenBinding inflate(LayoutInflater layoutInflater, ViewGroup container, boolean attachToParent) {
        // Inflates with attachToParent false and adds the view itself afterwards, so container
        // must be non-null when attachToParent is true.
        View view = layoutInflater.inflate(LayoutIds.collapsingProgressScreen, container, false);
        if (attachToParent) {
            container.addView(view);
        }
        return CollapsingProgressScreenBinding.bind(view);
    }

}
