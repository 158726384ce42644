/*
 * Binds a linear layout holding an icon, a RecyclerView and a title text view. inflate builds the
 * tree from LayoutIds.iconRecycler and passes it to bind. bind finds ViewIds.icon,
 * ViewIds.recyclerView and ViewIds.title in that order and throws naming the first one missing.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class IconRecyclerBinding {
	private final LinearLayout root;
	public final ImageView icon;
	public final RecyclerView recyclerView;
	public final TextView titleText;

	private IconRecyclerBinding(LinearLayout root, ImageView icon, RecyclerView recyclerView, TextView titleText) {
		this.root = root;
		this.icon = icon;
		this.recyclerView = recyclerView;
		this.titleText = titleText;
	}

	public static IconRecyclerBinding bind(View rootView) {
		int id = ViewIds.icon;
		ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
		if (icon != null) {
			id = ViewIds.recyclerView;
			RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
			if (recyclerView != null) {
				id = ViewIds.title;
				// titleText is read from ViewIds.title; it must be a TextView or the cast throws
				// ClassCastException.
				TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
				if (titleText != null) {
					// The root cast to LinearLayout runs only after all three children were found.
					return new IconRecyclerBinding((LinearLayout) rootView, icon, recyclerView, titleText);
				}
			}
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	/**
	 * attachToParent true with a null parent throws NullPointerException from addView.
	 */
	public static IconRecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(LayoutIds.iconRecycler, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		return bind(view);
	}

	public LinearLayout getRoot() {
		return root;
	}
}
