/*
 * Binds the collapsingRefreshList layout to its collapsing app bar, RecyclerView and
 * SwipeRefreshLayout, all under a CoordinatorLayout root. inflate creates the view and passes it
 * to bind. bind looks the three children up in order and throws a NullPointerException naming the
 * first missing id, so every field of a returned binding refers to a real view.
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

public final class CollapsingRefreshListBinding {
	private CollapsingRefreshListBinding(@NonNull CoordinatorLayout rootView, @NonNull CollapsingSimpleAppBarLayout appBar, @NonNull RecyclerView recyclerView, @NonNull SwipeRefreshLayout swipeRefresh) {
		this.rootView = rootView;
		// The constructor stores the lookups under other names: the app bar goes into appbar, the
		// RecyclerView into list and the SwipeRefreshLayout into refreshLayout.
		this.appbar = appBar;
		this.list = recyclerView;
		this.refreshLayout = swipeRefresh;
	}

	@NonNull
    public static CollapsingRefreshListBinding bind(@NonNull View view) {
		int id = ViewIds.appBar;
		CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout)ViewBindings.findChildViewById(view, id);
		if (appBar != null) {
			id = ViewIds.recycler;
			RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(view, id);
			if (recyclerView != null) {
				id = ViewIds.swipeRefresh;
				SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout)ViewBindings.findChildViewById(view, id);
				if (swipeRefresh != null) {
					return new CollapsingRefreshListBinding((CoordinatorLayout)view, appBar, recyclerView, swipeRefresh);
				}
			}
		}

		// getResourceName turns the numeric id left in id into its resource name for the message.
		// For example, if the app bar and recycler are found but the refresh layout is not, the
		// message names ViewIds.swipeRefresh.
		String resourceName = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@NonNull
    public static CollapsingRefreshListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(LayoutIds.collapsingRefreshList, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}

		return bind(view);
	}

	@NonNull
    private final CoordinatorLayout rootView;

	@NonNull
    public final CollapsingSimpleAppBarLayout appbar;

	@NonNull
    public final RecyclerView list;

	@NonNull
    public final SwipeRefreshLayout refreshLayout;

	@NonNull
    public CoordinatorLayout getRoot() {
		return this.rootView;
	}
}
