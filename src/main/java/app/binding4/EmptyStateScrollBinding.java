/*
 * Holds typed references to the views of the emptyStateScroll layout, which are an app bar, an
 * empty-state view and a scroll container under a CoordinatorLayout root. inflate creates that
 * layout and passes it to bind. bind looks up each child by ID and returns an immutable holder, or
 * throws an exception that names the first ID it could not find.
 */
package app.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenIconEmptyLayout;

import androidx.viewbinding.ViewBindings;
import resources.LayoutIds;
import resources.ViewIds;

public final class EmptyStateScrollBinding {
    private final CoordinatorLayout rootView;

    public final CollapsingSimpleAppBarLayout appBar;

    public final ZenbefenIconEmptyLayout emptyState;

    public final NestedScrollView scrollView;

    private EmptyStateScrollBinding(CoordinatorLayout rootView, CollapsingSimpleAppBarLayout appBar,
                                    ZenbefenIconEmptyLayout emptyState, NestedScrollView scrollView) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.emptyState = emptyState;
        this.scrollView = scrollView;
    }

    public static EmptyStateScrollBinding bind(View view) {
        int id;
        // Each lookup stores its ID in id before searching, so breaking out of this block leaves
        // id on the first view that was not found. For example, if appBar and emptyState are found
        // but the scroll view is not, id is ViewIds.emptyScrollView and the message names that ID.
        missingId:
        {
            id = ViewIds.appBar;
            CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout) ViewBindings.findChildViewById(view, id);
            if (appBar == null) {
                break missingId;
            }

            id = ViewIds.emptyState;
            ZenbefenIconEmptyLayout emptyState = (ZenbefenIconEmptyLayout) ViewBindings.findChildViewById(view, id);
            if (emptyState == null) {
                break missingId;
            }

            // The scrollView field is filled from ViewIds.emptyScrollView, so the layout needs a
            // NestedScrollView with exactly that ID.
            id = ViewIds.emptyScrollView;
            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(view, id);
            if (scrollView == null) {
                break missingId;
            }

            // The root itself is cast, so bind throws ClassCastException if view is not a
            // CoordinatorLayout, even when all three children exist.
            return new EmptyStateScrollBinding((CoordinatorLayout) view, appBar, emptyState, scrollView);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static EmptyStateScrollBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                  boolean attachToParent) {
        // Passing parent with attachToRoot false lets parent supply the layout params without
        // adding the view. The view is added below only on request, so parent must be non-null
        // whenever attachToParent is true.
        View view = inflater.inflate(LayoutIds.emptyStateScroll, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public CoordinatorLayout getRoot() {
        return rootView;
    }
}
