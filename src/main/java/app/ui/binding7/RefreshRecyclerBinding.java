/*
 * Wraps a layout whose root is a SwipeRefreshLayout holding a recycler. bind finds the recycler by
 * id and casts the root itself as refreshLayout, so rootView and refreshLayout are the same
 * object. inflate builds the tree from LayoutIds.refreshRecycler and reuses bind.
 */
package app.ui.binding7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.resources.LayoutIds;
import app.resources.ViewIds;

/**
 * View binding whose root SwipeRefreshLayout holds a RecyclerView
 */
public final class RefreshRecyclerBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    private RefreshRecyclerBinding(@NonNull SwipeRefreshLayout rootView,
            @NonNull RecyclerView recyclerView,
            @NonNull SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    @NonNull
    public SwipeRefreshLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static RefreshRecyclerBinding bind(@NonNull View rootView) {
        // There is only one required child, so a plain if replaces the labeled block; the
        // NullPointerException names its resource name.
        int id = ViewIds.recyclerView;
        RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Cast after the lookup: a root of another type that still contains the recycler throws
        // ClassCastException here.
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) rootView;

        return new RefreshRecyclerBinding(refreshLayout, recyclerView,
                refreshLayout);
    }

    @NonNull
    public static RefreshRecyclerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so bind gets the layout root; attachToParent true requires a
        // non-null parent.
        View root = inflater.inflate(LayoutIds.refreshRecycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
