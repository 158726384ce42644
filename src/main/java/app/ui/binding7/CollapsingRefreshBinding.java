/*
 * Wraps the collapsing list layout. bind finds an app bar, a ViewStub, a recycler, a circular
 * progress layout and a swipe refresh layout by id, and uses the root itself as the
 * CoordinatorLayout. inflate builds the tree from LayoutIds.collapsingRefresh and reuses bind. Any
 * required child not found stops binding with a NullPointerException that names its id.
 */
package app.ui.binding7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenCircularProgressLayout;

import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * Collapsing app bar with view stub, refreshable recycler and progress layout
 */
public final class CollapsingRefreshBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final CollapsingSimpleAppBarLayout appBar;

    /**
     * Holds the stub found at bind time. Once inflated, a ViewStub replaces itself in its parent,
     * so this reference is no longer part of the layout.
     */
    @NonNull
    public final ViewStub viewStub;

    @NonNull
    public final CoordinatorLayout coordinator;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ZenbefenCircularProgressLayout progressLayout;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    private CollapsingRefreshBinding(@NonNull CoordinatorLayout rootView,
            @NonNull CollapsingSimpleAppBarLayout appBar,
            @NonNull ViewStub viewStub,
            @NonNull CoordinatorLayout coordinator,
            @NonNull RecyclerView recyclerView,
            @NonNull ZenbefenCircularProgressLayout progressLayout,
            @NonNull SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.viewStub = viewStub;
        this.coordinator = coordinator;
        this.recyclerView = recyclerView;
        this.progressLayout = progressLayout;
        this.refreshLayout = refreshLayout;
    }

    @NonNull
    public CoordinatorLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static CollapsingRefreshBinding bind(@NonNull View rootView) {
        // Each lookup stores its id so the error below can name the missing view.
        int id;
        // Each failed lookup breaks here to the throw, leaving id set to the missing view's id.
        // Lookups follow the order written, so the earliest missing one is reported.
        missingId:
        {
            id = ViewIds.appBar;
            CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = ViewIds.viewStub;
            ViewStub viewStub = (ViewStub) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (viewStub == null) {
                break missingId;
            }

            // Taken by cast between lookups. If appBar and viewStub exist but the root is not a
            // CoordinatorLayout, this throws ClassCastException before the remaining ids are
            // checked.
            CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

            id = ViewIds.recyclerView;
            RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = ViewIds.progressLayout;
            ZenbefenCircularProgressLayout progressLayout = (ZenbefenCircularProgressLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (progressLayout == null) {
                break missingId;
            }

            // refreshLayout is found as a child here, unlike RefreshRecyclerBinding, where the
            // SwipeRefreshLayout is the root itself.
            id = ViewIds.refreshLayout;
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            return new CollapsingRefreshBinding(coordinator, appBar, viewStub,
                    coordinator, recyclerView, progressLayout, refreshLayout);
        }
        // getResourceName gives the id's package:type/name string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static CollapsingRefreshBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating unattached keeps the layout root as the returned view for bind. parent, when
        // given, only supplies layout params, and attachToParent true needs a non-null parent.
        View root = inflater.inflate(LayoutIds.collapsingRefresh, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
