/*
 * Binds the collapsingRefreshListCoord layout to its collapsing app bar, RecyclerView and
 * SwipeRefreshLayout. It also exposes the CoordinatorLayout root a second time as a named field.
 * inflate creates the view and passes it to bind. bind checks each child in order and throws a
 * NullPointerException naming the first id it cannot resolve.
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

public final class CollapsingRefreshListCoordBinding {
	@NonNull
    private final CoordinatorLayout rootView;

	@NonNull
    public final CollapsingSimpleAppBarLayout appBar;

	@NonNull
    public final CoordinatorLayout coordinator;

	@NonNull
    public final RecyclerView recyclerView;

	@NonNull
    public final SwipeRefreshLayout swipeRefresh;

	private CollapsingRefreshListCoordBinding(@NonNull CoordinatorLayout rootView, @NonNull CollapsingSimpleAppBarLayout appBar, @NonNull CoordinatorLayout coordinator, @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefresh) {
		this.rootView = rootView;
		this.appBar = appBar;
		this.coordinator = coordinator;
		this.recyclerView = recyclerView;
		this.swipeRefresh = swipeRefresh;
	}

	@NonNull
    public static CollapsingRefreshListCoordBinding bind(@NonNull View view) {
		int id = ViewIds.appBar;
		CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout)ViewBindings.findChildViewById(view, id);
		if (appBar != null) {
			// The root itself serves as the coordinator. The same CoordinatorLayout object is
			// later passed as both rootView and coordinator, so the two fields always refer to one
			// view. A root of another type throws ClassCastException here, once the app bar has
			// been found.
			CoordinatorLayout coordinator = (CoordinatorLayout)view;
			id = ViewIds.recycler;
			RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(view, id);
			if (recyclerView != null) {
				id = ViewIds.swipeRefresh;
				SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout)ViewBindings.findChildViewById(view, id);
				if (swipeRefresh != null) {
					return new CollapsingRefreshListCoordBinding(coordinator, appBar, coordinator, recyclerView, swipeRefresh);
				}
			}
		}

		String resourceName = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@NonNull
    public static CollapsingRefreshListCoordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(LayoutIds.collapsingRefreshListCoord, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}

		return bind(view);
	}

	@NonNull
    public CoordinatorLayout getRoot() {
		return this.rootView;
	}
}
