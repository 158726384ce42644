/*
 * Binds a coordinator layout holding a collapsing app bar and a circular progress layout. inflate
 * creates the tree from LayoutIds.collapsingAppBar and hands it to bind. bind looks up
 * ViewIds.appBar then ViewIds.progress and builds the binding only when both exist.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenCircularProgressLayout;

public final class CollapsingAppBarBinding {
	private final CoordinatorLayout root;
	public final CollapsingSimpleAppBarLayout appBar;
	public final ZenbefenCircularProgressLayout progress;

	private CollapsingAppBarBinding(CoordinatorLayout root, CollapsingSimpleAppBarLayout appBar, ZenbefenCircularProgressLayout progress) {
		this.root = root;
		this.appBar = appBar;
		this.progress = progress;
	}

	public static CollapsingAppBarBinding bind(View rootView) {
		int id = ViewIds.appBar;
		CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
		if (appBar != null) {
			id = ViewIds.progress;
			ZenbefenCircularProgressLayout progress = (ZenbefenCircularProgressLayout) ViewBindings.findChildViewById(rootView, id);
			if (progress != null) {
				// The root cast comes only after both children are found, so a missing child is
				// reported before a wrong root type would throw ClassCastException.
				return new CollapsingAppBarBinding((CoordinatorLayout) rootView, appBar, progress);
			}
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	/**
	 * Passing parent with attach set to false lets parent supply layout params while the returned
	 * view stays the layout's own root.
	 */
	public static CollapsingAppBarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(LayoutIds.collapsingAppBar, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		return bind(view);
	}

	public CoordinatorLayout getRoot() {
		return root;
	}
}
