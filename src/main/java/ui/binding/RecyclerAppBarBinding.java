/*
 * Binds a coordinator layout that holds a RecyclerView, a toolbar and an app bar layout. inflate
 * builds it from LayoutIds.recyclerAppBar. bind finds the list first, casts the root, then finds
 * the toolbar and app bar, and throws naming the first missing ID.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;
import cc.zenbefen.theme.material.ZenbefenMaterialAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenMaterialToolbar;

public final class RecyclerAppBarBinding {
	private final CoordinatorLayout root;
	public final RecyclerView recyclerView;
	public final CoordinatorLayout contentLayout;
	public final ZenbefenMaterialToolbar toolbar;
	public final ZenbefenMaterialAppBarLayout appBarLayout;

	private RecyclerAppBarBinding(CoordinatorLayout root, RecyclerView recyclerView, CoordinatorLayout contentLayout,
			ZenbefenMaterialToolbar toolbar, ZenbefenMaterialAppBarLayout appBarLayout) {
		this.root = root;
		this.recyclerView = recyclerView;
		this.contentLayout = contentLayout;
		this.toolbar = toolbar;
		this.appBarLayout = appBarLayout;
	}

	public static RecyclerAppBarBinding bind(View rootView) {
		int id = ViewIds.listView;
		RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
		if (recyclerView != null) {
			// The root view doubles as the content layout
			CoordinatorLayout contentLayout = (CoordinatorLayout) rootView;

			// The root is cast before the toolbar and app bar are found, so a root that is not a
			// CoordinatorLayout throws ClassCastException even when those later children are
			// missing.
			id = ViewIds.title;
			// The toolbar is read from ViewIds.title, and the list above from ViewIds.listView.
			ZenbefenMaterialToolbar toolbar = (ZenbefenMaterialToolbar) ViewBindings.findChildViewById(rootView, id);
			if (toolbar != null) {
				id = ViewIds.appBarLayout;
				ZenbefenMaterialAppBarLayout appBarLayout = (ZenbefenMaterialAppBarLayout) ViewBindings.findChildViewById(rootView, id);
				if (appBarLayout != null) {
					// root and contentLayout get the same object, so getRoot and contentLayout
					// always return one view.
					return new RecyclerAppBarBinding(contentLayout, recyclerView, contentLayout, toolbar, appBarLayout);
				}
			}
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static RecyclerAppBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(LayoutIds.recyclerAppBar, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		return bind(view);
	}

	public CoordinatorLayout getRoot() {
		return root;
	}
}
