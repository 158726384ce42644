/*
 * Binds the recyclerRefresh layout, which has a CoordinatorLayout root with an app bar, a
 * RecyclerView and a SwipeRefreshLayout. inflate loads the layout and hands it to bind. bind looks
 * up the three children in order and returns a holder of final references. The first ID without a
 * view stops it with a NullPointerException that names that ID.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;

import androidx.viewbinding.ViewBindings;
import resources.LayoutIds;
import resources.ViewIds;

public final class RecyclerRefreshBinding {
    private final CoordinatorLayout rootView;

    public final CollapsingSimpleAppBarLayout appBar;

    public final RecyclerView recycler;

    public final SwipeRefreshLayout refresh;

    private RecyclerRefreshBinding(CoordinatorLayout rootView, CollapsingSimpleAppBarLayout appBar,
                                   RecyclerView recycler, SwipeRefreshLayout refresh) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.recycler = recycler;
        this.refresh = refresh;
    }

    public static RecyclerRefreshBinding bind(View view) {
        int id;
        // Each lookup records its ID in id first, so a break names the right view. For example, if
        // appBar and recycler are found but the refresh layout is not, the message names
        // ViewIds.refresh.
        missingId:
        {
            id = ViewIds.appBar;
            // A view that exists under this ID but has another type throws ClassCastException from
            // the cast, and the null check never sees it.
            CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout) ViewBindings.findChildViewById(view, id);
            if (appBar == null) {
                break missingId;
            }

            id = ViewIds.recycler;
            RecyclerView recycler = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (recycler == null) {
                break missingId;
            }

            id = ViewIds.refresh;
            SwipeRefreshLayout refresh = (SwipeRefreshLayout) ViewBindings.findChildViewById(view, id);
            if (refresh == null) {
                break missingId;
            }

            // The root must be a CoordinatorLayout, and that cast is checked only after all three
            // children are found.
            return new RecyclerRefreshBinding((CoordinatorLayout) view, appBar, recycler, refresh);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static RecyclerRefreshBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                 boolean attachToParent) {
        // The layout is inflated with parent's layout params but not attached. It is added only on
        // request, so parent must be non-null when attachToParent is true.
        View view = inflater.inflate(LayoutIds.recyclerRefresh, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * The root accessor is named getRootView in this class.
     */
    public CoordinatorLayout getRootView() {
        return rootView;
    }
}
