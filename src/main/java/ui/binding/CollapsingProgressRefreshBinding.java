/*
 * Binds the collapsingProgressRefresh layout to typed fields under a CoordinatorLayout root: a
 * collapsing app bar, a circular progress layout, a RecyclerView and a SwipeRefreshLayout. inflate
 * builds the view and defers to bind. bind looks up the four children in a fixed order and throws
 * a NullPointerException naming the first missing id, so a binding is only created when all four
 * exist.
 */
package ui.binding;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.res.LayoutIds;
import app.res.ViewIds;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenCircularProgressLayout;

public final class CollapsingProgressRefreshBinding {
	private CollapsingProgressRefreshBinding(@NonNull CoordinatorLayout rootView, @NonNull CollapsingSimpleAppBarLayout appBar, @NonNull ZenbefenCircularProgressLayout circularProgress, @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefresh) {
		this.rootView = rootView;
		this.appBar = appBar;
		this.circularProgress = circularProgress;
		this.recyclerView = recyclerView;
		this.swipeRefresh = swipeRefresh;
	}

	@NonNull
    public static CollapsingProgressRefreshBinding bind(@NonNull View view) {
		// Each lookup first stores its id in id, so when the nested checks fall through, id names
		// the first view that is absent. For example, if the app bar and progress layout exist but
		// the recycler does not, id is ViewIds.recycler.
		int id = ViewIds.appBar;
		CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout)ViewBindings.findChildViewById(view, id);
		if (appBar != null) {
			id = ViewIds.progressLayout;
			ZenbefenCircularProgressLayout circularProgress = (ZenbefenCircularProgressLayout)ViewBindings.findChildViewById(view, id);
			if (circularProgress != null) {
				id = ViewIds.recycler;
				RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(view, id);
				if (recyclerView != null) {
					id = ViewIds.swipeRefresh;
					SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout)ViewBindings.findChildViewById(view, id);
					if (swipeRefresh != null) {
						// The root is cast without a type check, so a root that is not a
						// CoordinatorLayout throws ClassCastException here rather than the
						// missing-view error.
						return new CollapsingProgressRefreshBinding((CoordinatorLayout)view, appBar, circularProgress, recyclerView, swipeRefresh);
					}
				}
			}
		}

		String resourceName = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@NonNull
    public static CollapsingProgressRefreshBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(LayoutIds.collapsingProgressRefresh, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}

		return bind(view);
	}

	@NonNull
    private final CoordinatorLayout rootView;

	@NonNull
    public final CollapsingSimpleAppBarLayout appBar;

	@NonNull
    public final ZenbefenCircularProgressLayout circularProgress;

	@NonNull
    public final RecyclerView recyclerView;

	@NonNull
    public final SwipeRefreshLayout swipeRefresh;

	@NonNull
    public CoordinatorLayout getRoot() {
		return this.rootView;
	}
}
