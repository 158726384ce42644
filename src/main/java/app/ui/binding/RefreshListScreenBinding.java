/*
 * View binding for a CoordinatorLayout screen with a list and a swipe refresh layout; inflate
 * builds and optionally attaches the layout, and bind finds both children, throwing a
 * NullPointerException that names the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import app.res.ids3.LayoutIds;
import app.res.ids3.ViewIds;

public final class RefreshListScreenBinding {
    private final CoordinatorLayout rootView;
    /**
     * Filled from the child with ID recyclerView.
     */
    public final RecyclerView list;
    public final SwipeRefreshLayout refreshLayout;
    private RefreshListScreenBinding(CoordinatorLayout rootView, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.list = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    public static RefreshListScreenBinding bind(View view) {
        int id = ViewIds.recyclerView;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
        if (recyclerView != null) {
            id = ViewIds.refreshLayout;
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, id);
            if (refreshLayout != null) {
                // The root is cast only after both children are found, so a root of another type
                // fails with ClassCastException.
                return new RefreshListScreenBinding((CoordinatorLayout)view, recyclerView, refreshLayout);
            }
        }

        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static RefreshListScreenBinding inflate(LayoutInflater layoutInflater, ViewGroup container, boolean attachToParent) {
        // As in the other bindings, the view is added by hand, so container must be non-null when
        // attachToParent is true.
        View view = layoutInflater.inflate(LayoutIds.refreshListScreen, container, false);
        if (attachToParent) {
            container.addView(view);
        }
        return RefreshListScreenBinding.bind(view);
    }

}
