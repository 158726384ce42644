/*
 * Binds a screen layout whose root is a CoordinatorLayout holding a search app bar, a
 * RecyclerView, a circular progress layout and an empty text view. inflate creates that root,
 * optionally attaches it, and passes it to bind. bind finds the four children by ID in that order
 * and throws, naming the first one missing.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import cc.zenbefen.theme.header.ZenbefenSearchAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenCircularProgressLayout;

public final class SearchListBinding {
    public final CoordinatorLayout coordinatorLayout;
    public final TextView emptyText;
    public final ZenbefenCircularProgressLayout progressLayout;
    public final RecyclerView recyclerView;
    private final CoordinatorLayout rootView;
    public final ZenbefenSearchAppBarLayout searchAppBar;

    /**
     * rootView and coordinatorLayout receive the same object from bind.
     */
    private SearchListBinding(CoordinatorLayout rootView, ZenbefenSearchAppBarLayout searchAppBar, CoordinatorLayout coordinatorLayout, RecyclerView recyclerView, ZenbefenCircularProgressLayout progressLayout, TextView emptyText) {
        this.rootView = rootView;
        this.searchAppBar = searchAppBar;
        this.coordinatorLayout = coordinatorLayout;
        this.recyclerView = recyclerView;
        this.progressLayout = progressLayout;
        this.emptyText = emptyText;
    }

    public static SearchListBinding bind(View rootView) {
        int id = ViewIds.searchAppBar;
        ZenbefenSearchAppBarLayout searchAppBar = (ZenbefenSearchAppBarLayout) ViewBindings.findChildViewById(rootView, id);
        if (searchAppBar != null) {
            // The root is cast only after the app bar is found, so a root that is not a
            // CoordinatorLayout fails here with ClassCastException.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;
            // The RecyclerView ID is passed inline, so its failure branch sets id to
            // ViewIds.recyclerView explicitly.
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, ViewIds.recyclerView);
            if (recyclerView != null) {
                int i = ViewIds.progress;
                ZenbefenCircularProgressLayout progressLayout = (ZenbefenCircularProgressLayout) ViewBindings.findChildViewById(rootView, i);
                if (progressLayout != null) {
                    int i2 = ViewIds.emptyText;
                    TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, i2);
                    if (emptyText != null) {
                        return new SearchListBinding(coordinatorLayout, searchAppBar, coordinatorLayout, recyclerView, progressLayout, emptyText);
                    }
                    // Example: if app bar, list and progress are found but the empty text is
                    // missing, id = i2, the emptyText ID. A missing progress layout sets id = i,
                    // and a missing app bar leaves id unchanged.
                    id = i2;
                } else {
                    id = i;
                }
            } else {
                id = ViewIds.recyclerView;
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    public static SearchListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Not attached during inflation; addView follows only when attachToParent is true, and
        // then parent must be non-null.
        View viewInflate = inflater.inflate(LayoutIds.searchList, parent, false);
        if (attachToParent) {
            parent.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    public CoordinatorLayout getRoot() {
        return this.rootView;
    }
}
