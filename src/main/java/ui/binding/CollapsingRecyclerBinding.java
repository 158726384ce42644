/*
 * Binds the collapsingRecycler layout, whose root is a CoordinatorLayout, to its collapsing app
 * bar and RecyclerView. inflate creates the view and passes it to bind. bind resolves the two
 * children in order and throws a NullPointerException naming the first id it cannot find.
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

import app.res.LayoutIds;
import app.res.ViewIds;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;

public final class CollapsingRecyclerBinding {
	private CollapsingRecyclerBinding(@NonNull CoordinatorLayout rootView, @NonNull CollapsingSimpleAppBarLayout appBar, @NonNull RecyclerView recyclerView) {
		this.rootView = rootView;
		this.appBar = appBar;
		this.recyclerView = recyclerView;
	}

	@NonNull
    public static CollapsingRecyclerBinding bind(@NonNull View view) {
		int id = ViewIds.appBar;
		CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout)ViewBindings.findChildViewById(view, id);
		if (appBar != null) {
			id = ViewIds.recycler;
			RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(view, id);
			if (recyclerView != null) {
				return new CollapsingRecyclerBinding((CoordinatorLayout)view, appBar, recyclerView);
			}
		}

		String resourceName = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@NonNull
    public static CollapsingRecyclerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Passing parent with attachToRoot false lets the inflater build layout params suited to
		// parent without attaching the view. Attachment happens only through the addView call
		// below, so attachToParent true needs a non-null parent.
		View view = inflater.inflate(LayoutIds.collapsingRecycler, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}

		return bind(view);
	}

	@NonNull
    public final CollapsingSimpleAppBarLayout appBar;

	@NonNull
    public final RecyclerView recyclerView;

	@NonNull
    private final CoordinatorLayout rootView;

	@NonNull
    public CoordinatorLayout getRoot() {
		return this.rootView;
	}
}
