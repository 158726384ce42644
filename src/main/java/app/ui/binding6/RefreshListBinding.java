package app.ui.binding6;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

/**
 * ViewBinding for R.layout.refresh_list
 */
public final class RefreshListBinding {
    /**
     * The root view.
     */
    @androidx.annotation.NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout root;

    /**
     * Reference to: @+id/app_bar
     */
    @androidx.annotation.NonNull
    public final cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout appBar;

    /**
     * Same view as the root.
     */
    @androidx.annotation.NonNull
    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;

    /**
     * Reference to: @+id/recycler_view
     */
    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    /**
     * Reference to: @+id/refresh_layout
     */
    @androidx.annotation.NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;

    /**
     * root and coordinator are the same CoordinatorLayout. The other three fields are required
     * children.
     */
    private RefreshListBinding(
            @androidx.annotation.NonNull androidx.coordinatorlayout.widget.CoordinatorLayout root,
            @androidx.annotation.NonNull cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout appBar,
            @androidx.annotation.NonNull androidx.coordinatorlayout.widget.CoordinatorLayout coordinator,
            @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView recyclerView,
            @androidx.annotation.NonNull androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout) {
        this.root = root;
        this.appBar = appBar;
        this.coordinator = coordinator;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    /**
     * Returns an instance of RefreshListBinding for the provided view.
     *
     * @param rootView provided view to bind
     * @return new instance of RefreshListBinding
     * @throws NullPointerException if the view or the necessary views are null
     */
    @androidx.annotation.NonNull
    public static RefreshListBinding bind(@androidx.annotation.NonNull View rootView) {
        // Order of checks is app_bar, the root cast, recycler_view, then refresh_layout. The first
        // failure stops bind.
        final cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout appBar;
        final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
        final androidx.recyclerview.widget.RecyclerView recyclerView;
        final androidx.swiperefreshlayout.widget.SwipeRefreshLayout refreshLayout;

        int id = res.IdRes.app_bar;
        // In this layout app_bar must be the collapsing app bar class. A layout that puts the
        // plain variant under this ID fails this cast.
        appBar = (cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
        if (appBar == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        // Taken from rootView directly, with no ID lookup. Throws ClassCastException if the root
        // is another type.
        coordinator = (CoordinatorLayout) rootView;

        // The list and the refresh layout are each looked up from rootView, so whether the list
        // sits inside the refresh layout is not checked here.
        id = res.IdRes.recycler_view;
        recyclerView = (androidx.recyclerview.widget.RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (recyclerView == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        id = res.IdRes.refresh_layout;
        refreshLayout = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
        if (refreshLayout == null) {
            String resourceName = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        return new RefreshListBinding((CoordinatorLayout) rootView, appBar, coordinator,
                recyclerView, refreshLayout);
    }

    /**
     * Inflates the views for this binding.
     *
     * @param inflater {@link LayoutInflater} used to inflate resources
     * @param parent Optional view to be the parent of the generated hierarchy (if attachToParent is true)
     * @param attachToParent Whether the inflated hierarchy should be attached to the parent view.
     * If false, parent is only used to create the correct subclass of LayoutParams for the root view in the XML.
     * @return new instance of RefreshListBinding
     */
    @androidx.annotation.NonNull
    public static RefreshListBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                             @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so bind receives the inflated root rather than parent.
        View root = inflater.inflate(res.LayoutRes.refresh_list, parent,false);
        if (attachToParent) {
            // When attachToParent is true, a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public androidx.coordinatorlayout.widget.CoordinatorLayout getRoot() {
        return root;
    }
}
