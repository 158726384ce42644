/*
 * Binds a card layout that holds a shaped image and a title text view. inflate builds it from
 * LayoutIds.cardShapeImage, and bind looks up ViewIds.image then ViewIds.title, throwing with the
 * name of whichever is missing first.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.material.ZenbefenCardLayout;
import cc.zenbefen.theme.material.ShapeImageView;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class CardShapeImageBinding {
	private final ZenbefenCardLayout root;
	public final ShapeImageView image;
	public final TextView title;

	private CardShapeImageBinding(ZenbefenCardLayout root, ShapeImageView image, TextView title) {
		this.root = root;
		this.image = image;
		this.title = title;
	}

	/**
	 * Both children must exist and the root must be the card layout type. A missing image stops
	 * the search before the title is checked, so only one missing ID is ever reported.
	 */
	public static CardShapeImageBinding bind(View rootView) {
		int id = ViewIds.image;
		ShapeImageView image = (ShapeImageView) ViewBindings.findChildViewById(rootView, id);
		if (image != null) {
			id = ViewIds.title;
			TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
			if (title != null) {
				// The root must be a ZenbefenCardLayout.
				return new CardShapeImageBinding((cc.zenbefen.theme.material.ZenbefenCardLayout) rootView, image, title);
			}
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static CardShapeImageBinding inflate(LayoutInflater inflater, ViewGroup parent,
			boolean attachToParent) {
		View view = inflater.inflate(LayoutIds.cardShapeImage, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		return bind(view);
	}

	public ZenbefenCardLayout getRoot() {
		return root;
	}
}
