/*
 * Binds the collapsingList layout, whose root is a CoordinatorLayout, to typed references for its
 * collapsing app bar and RecyclerView. There are two entry points: inflate builds the view and
 * hands it to bind, or an already inflated view can go to bind directly. bind finds each child by
 * id and, at the first one it cannot find, throws a NullPointerException naming that id.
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

public final class CollapsingListBinding {
	private CollapsingListBinding(@NonNull CoordinatorLayout rootView, @NonNull CollapsingSimpleAppBarLayout appBar, @NonNull RecyclerView recyclerView) {
		this.rootView = rootView;
		this.appBar = appBar;
		this.recyclerView = recyclerView;
	}

	@NonNull
    public static CollapsingListBinding bind(@NonNull View view) {
		int id = ViewIds.appBar;
		// ViewBindings.findChildViewById searches the views beneath the given root, not the root
		// itself, and returns null when no view has the id.
		CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout)ViewBindings.findChildViewById(view, id);
		if (appBar != null) {
			id = ViewIds.recycler;
			RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(view, id);
			if (recyclerView != null) {
				return new CollapsingListBinding((CoordinatorLayout)view, appBar, recyclerView);
			}
		}

		// id still holds the id of the lookup that came up empty. For example, if the app bar is
		// found but the recycler is not, id is ViewIds.recycler, and that resource name ends up in
		// the message.
		String resourceName = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@NonNull
    public static CollapsingListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(LayoutIds.collapsingList, parent, false);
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
    public final RecyclerView recyclerView;

	@NonNull
    public CoordinatorLayout getRoot() {
		return this.rootView;
	}
}
