/*
 * Binds the searchList layout, whose root is a CoordinatorLayout, to a search app bar, three
 * empty-state layouts, a RecyclerView, a circular progress layout and a SwipeRefreshLayout. It
 * also exposes the root a second time as coordinator. inflate creates the view and passes it to
 * bind. bind resolves seven children in a fixed order and throws a NullPointerException naming the
 * first id it cannot find, so every field of a returned binding refers to a real view.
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
import cc.zenbefen.theme.header.ZenbefenSearchAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenCircularProgressLayout;
import cc.zenbefen.theme.material.ZenbefenIconEmptyLayout;

public final class SearchListBinding {
	private SearchListBinding(@NonNull CoordinatorLayout rootView, @NonNull ZenbefenSearchAppBarLayout searchAppBar, @NonNull CoordinatorLayout coordinator, @NonNull ZenbefenIconEmptyLayout firstEmptyLayout, @NonNull ZenbefenIconEmptyLayout secondEmptyLayout, @NonNull ZenbefenIconEmptyLayout thirdEmptyLayout, @NonNull RecyclerView recyclerView, @NonNull ZenbefenCircularProgressLayout circularProgress, @NonNull SwipeRefreshLayout swipeRefresh) {
		this.rootView = rootView;
		this.searchAppBar = searchAppBar;
		this.coordinator = coordinator;
		this.firstEmptyLayout = firstEmptyLayout;
		this.secondEmptyLayout = secondEmptyLayout;
		this.thirdEmptyLayout = thirdEmptyLayout;
		this.recyclerView = recyclerView;
		this.circularProgress = circularProgress;
		this.swipeRefresh = swipeRefresh;
	}

	@NonNull
    public static SearchListBinding bind(@NonNull View view) {
		int id = ViewIds.appBar;
		// ViewIds.appBar is cast to the search app bar type here, so a different header class
		// under that id throws ClassCastException rather than the missing-view error.
		ZenbefenSearchAppBarLayout searchAppBar = (ZenbefenSearchAppBarLayout)ViewBindings.findChildViewById(view, id);
		if (searchAppBar != null) {
			// The root is cast right after the app bar is found and later passed as both rootView
			// and coordinator, so those two fields always refer to the same CoordinatorLayout.
			CoordinatorLayout coordinator = (CoordinatorLayout)view;
			// The three empty-state layouts are required in the order first, second, third. For
			// example, if the first is present but the second is missing, id is
			// ViewIds.secondEmpty when the nested checks fall through.
			id = ViewIds.firstEmpty;
			ZenbefenIconEmptyLayout firstEmptyLayout = (ZenbefenIconEmptyLayout)ViewBindings.findChildViewById(view, id);
			if (firstEmptyLayout != null) {
				id = ViewIds.secondEmpty;
				ZenbefenIconEmptyLayout secondEmptyLayout = (ZenbefenIconEmptyLayout)ViewBindings.findChildViewById(view, id);
				if (secondEmptyLayout != null) {
					id = ViewIds.thirdEmpty;
					ZenbefenIconEmptyLayout thirdEmptyLayout = (ZenbefenIconEmptyLayout)ViewBindings.findChildViewById(view, id);
					if (thirdEmptyLayout != null) {
						id = ViewIds.recycler;
						RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(view, id);
						if (recyclerView != null) {
							// The progress layout is found by ViewIds.circularProgress, whereas
							// the other bindings that have one use ViewIds.progressLayout.
							id = ViewIds.circularProgress;
							ZenbefenCircularProgressLayout circularProgress = (ZenbefenCircularProgressLayout)ViewBindings.findChildViewById(view, id);
							if (circularProgress != null) {
								id = ViewIds.swipeRefresh;
								SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout)ViewBindings.findChildViewById(view, id);
								if (swipeRefresh != null) {
									return new SearchListBinding(coordinator, searchAppBar, coordinator, firstEmptyLayout, secondEmptyLayout, thirdEmptyLayout, recyclerView, circularProgress, swipeRefresh);
								}
							}
						}
					}
				}
			}
		}

		// This is reached only when a lookup returned null. getResourceName turns the remaining id
		// into a readable name for the exception message.
		String resourceName = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@NonNull
    public static SearchListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(LayoutIds.searchList, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}

		return bind(view);
	}

	@NonNull
    private final CoordinatorLayout rootView;

	@NonNull
    public final ZenbefenCircularProgressLayout circularProgress;

	@NonNull
    public final CoordinatorLayout coordinator;

	@NonNull
    public final ZenbefenIconEmptyLayout firstEmptyLayout;

	@NonNull
    public final RecyclerView recyclerView;

	@NonNull
    public final ZenbefenSearchAppBarLayout searchAppBar;

	@NonNull
    public final ZenbefenIconEmptyLayout secondEmptyLayout;

	@NonNull
    public final SwipeRefreshLayout swipeRefresh;

	@NonNull
    public final ZenbefenIconEmptyLayout thirdEmptyLayout;

	@NonNull
    public CoordinatorLayout getRoot() {
		return this.rootView;
	}
}
