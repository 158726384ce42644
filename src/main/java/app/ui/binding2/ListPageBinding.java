/*
 * Turns the list page layout into one object holding typed references to its app bar, coordinator,
 * recycler view and swipe refresh layout. inflate builds the tree from LayoutIds.listPage and
 * passes it to bind. bind returns an instance only when all three child lookups succeed and the
 * root is a CoordinatorLayout. Otherwise it throws, naming the first missing id.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;

import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class ListPageBinding {

    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final CollapsingSimpleAppBarLayout appBar;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * rootView and coordinatorLayout always receive the same object from bind.
     */
    private ListPageBinding(
            @NonNull CoordinatorLayout rootView,
            @NonNull CollapsingSimpleAppBarLayout appBar,
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull RecyclerView recyclerView,
            @NonNull SwipeRefreshLayout swipeRefreshLayout
    ) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.coordinatorLayout = coordinatorLayout;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @NonNull
    public static ListPageBinding bind(@NonNull View rootView) {
        // id tracks the current lookup so the final throw can name it. For example, a missing
        // swipeRefreshLayout leaves id at ViewIds.swipeRefreshLayout.
        int id = ViewIds.appBar;
        CollapsingSimpleAppBarLayout appBar =
                ViewBindings.findChildViewById(rootView, id);
        if (appBar != null) {
            // The cast runs as soon as appBar is found and before the remaining lookups. A root of
            // the wrong type therefore raises ClassCastException even when recyclerView or
            // swipeRefreshLayout is also missing.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
            id = ViewIds.recyclerView;
            RecyclerView recyclerView =
                    ViewBindings.findChildViewById(rootView, id);
            if (recyclerView != null) {
                id = ViewIds.swipeRefreshLayout;
                SwipeRefreshLayout swipeRefreshLayout =
                        ViewBindings.findChildViewById(rootView, id);
                if (swipeRefreshLayout != null) {
                    return new ListPageBinding(
                            coordinatorLayout,
                            appBar,
                            coordinatorLayout,
                            recyclerView,
                            swipeRefreshLayout
                    );
                }
            }
        }
        // Reached only when a lookup returned null; the message carries the full resource name of
        // that id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ListPageBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflating with attach set to false keeps the returned view the inflated root, so the
        // cast in bind sees the coordinator and not the parent.
        View rootView = inflater.inflate(
                LayoutIds.listPage,
                parent,
                false
        );
        // Requires a non-null parent when attachToParent is true; attaching happens before bind
        // validates the views.
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
