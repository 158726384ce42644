/*
 * View binding for a list screen under a CoordinatorLayout root. inflate creates the layout,
 * optionally attaches it, then passes it to bind, which looks up five required children by ID and
 * keeps them in public final fields. bind checks the children in a fixed order and stops at the
 * first missing one, throwing a NullPointerException that names its resource. The root is held
 * privately and exposed through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import app.res.ids3.LayoutIds;
import app.res.ids3.ViewIds;
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenMaterialButton;

public final class CollapsingListScreenBinding {
    private final CoordinatorLayout rootView;
    public final FrameLayout container;
    public final ZenbefenMaterialButton button;
    public final CollapsingSimpleAppBarLayout appbar;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refreshLayout;

    private CollapsingListScreenBinding(CoordinatorLayout rootView, FrameLayout container, ZenbefenMaterialButton button, CollapsingSimpleAppBarLayout appBar, RecyclerView recyclerView, SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.container = container;
        this.button = button;
        this.appbar = appBar;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    public CoordinatorLayout getRoot() {
        return this.rootView;
    }

    /**
     * Each lookup runs only if the previous one succeeded, so id holds the ID of the first missing
     * child when control falls through to the throw; if button is missing, id is ViewIds.button
     * and appBar is never searched.
     */
    public static CollapsingListScreenBinding bind(View view) {
        int id = ViewIds.container;
        FrameLayout container = (FrameLayout) ViewBindings.findChildViewById(view, id);
        if (container != null) {
            id = ViewIds.button;
            ZenbefenMaterialButton button = (ZenbefenMaterialButton) ViewBindings.findChildViewById(view, id);
            if (button != null) {
                id = ViewIds.appBar;
                CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout) ViewBindings.findChildViewById(view, id);
                if (appBar != null) {
                    id = ViewIds.recyclerView;
                    RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, id);
                    if (recyclerView != null) {
                        id = ViewIds.refreshLayout;
                        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, id);
                        if (refreshLayout != null) {
                            // The given view itself is cast as the root, so a root that is not a
                            // CoordinatorLayout raises ClassCastException, and only after all five
                            // children are found.
                            return new CollapsingListScreenBinding((CoordinatorLayout)view, container, button, appBar, recyclerView, refreshLayout);
                        }
                    }
                }
            }
        }

        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static CollapsingListScreenBinding inflate(LayoutInflater layoutInflater, ViewGroup container, boolean attachToParent) {
        // Passing container with attachToParent false still lets it supply layout parameters; the
        // view is then added by hand when requested, so container must be non-null in that case.
        View view =  layoutInflater.inflate(LayoutIds.collapsingListScreen, container, false);
        if (attachToParent) {
            container.addView(view);
        }
        return CollapsingListScreenBinding.bind(view);
    }
}
