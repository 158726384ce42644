/*
 * Binds a CoordinatorLayout-rooted layout with a view stub, a recycler view, a circular progress
 * indicator and a swipe-refresh layout, and no app bar. inflate creates the layout and passes the
 * root to bind. bind resolves the four children in order and builds the holder, or throws naming
 * the first id it could not find.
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

import com.google.android.material.progressindicator.CircularProgressIndicator;

import androidx.viewbinding.ViewBindings;

public final class StubIndicatorListBinding {
    private final CoordinatorLayout rootView;
    public final ViewStub stub;
    public final RecyclerView recyclerView;
    public final CircularProgressIndicator progressIndicator;
    public final SwipeRefreshLayout refreshLayout;

    private StubIndicatorListBinding(CoordinatorLayout rootView, ViewStub stub, RecyclerView recyclerView, CircularProgressIndicator progressIndicator, SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.stub = stub;
        this.recyclerView = recyclerView;
        this.progressIndicator = progressIndicator;
        this.refreshLayout = refreshLayout;
    }

    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    /**
     * Lookups go stub, recyclerView, progressIndicator, refreshLayout, and id is set before each
     * one so it names the failing view. For example, a missing progressIndicator leaves id equal
     * to ViewIds.progressIndicator, and refreshLayout is never checked.
     */
    public static StubIndicatorListBinding bind(View view) {
        String resourceName;
        int id = ViewIds.stub;
        ViewStub stub = (ViewStub) ViewBindings.findChildViewById(view, id);
        if (stub != null) {
            id = ViewIds.recyclerView;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (recyclerView != null) {
                id = ViewIds.progressIndicator;
                CircularProgressIndicator progressIndicator = (CircularProgressIndicator) ViewBindings.findChildViewById(view, id);
                if (progressIndicator != null) {
                    id = ViewIds.refreshLayout;
                    SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, id);
                    if (refreshLayout == null) {
                        resourceName = view.getResources().getResourceName(id);
                    }
                    else {
                        // Only reached when all four children are non-null; a root that is not a
                        // CoordinatorLayout throws ClassCastException here.
                        return new StubIndicatorListBinding((CoordinatorLayout) view, stub, recyclerView, progressIndicator, refreshLayout);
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
        // Each failed branch stores the resource name of the current id, so this message always
        // names exactly one view, the first missing.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static StubIndicatorListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating detached still uses parent for layout params; addView then attaches only on
        // request and requires a non-null parent.
        View view = inflater.inflate(ValueIds.stubIndicatorList, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return StubIndicatorListBinding.bind(view);
    }
}
