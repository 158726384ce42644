/*
 * Gives typed access to the four children of a card layout: a background image, a material icon
 * and two material text views. inflate builds the tree from LayoutIds.cardIconText and passes it
 * to bind. bind finds each child by ID in a fixed order and returns a binding only when all four
 * exist. getRoot then returns the card root that bind received.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.material.ZenbefenCardLayout;
import cc.zenbefen.theme.material.ZenbefenImageView;
import cc.zenbefen.theme.material.ZenbefenMaterialIconView;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class CardIconTextBinding {
	private final ZenbefenCardLayout root;
	public final ZenbefenImageView image;
	public final ZenbefenMaterialIconView icon;
	public final ZenbefenMaterialTextView title;
	public final ZenbefenMaterialTextView subtitle;

	private CardIconTextBinding(ZenbefenCardLayout root, ZenbefenImageView image, ZenbefenMaterialIconView icon,
			ZenbefenMaterialTextView title, ZenbefenMaterialTextView subtitle) {
		this.root = root;
		this.image = image;
		this.icon = icon;
		this.title = title;
		this.subtitle = subtitle;
	}

	/**
	 * The id variable always holds the ID of the current lookup, so the exception names the first
	 * missing child. For example, with the image found and the icon absent, id is still
	 * ViewIds.materialIcon when the throw runs.
	 */
	public static CardIconTextBinding bind(View rootView) {
		int id = ViewIds.backgroundImage;
		ZenbefenImageView image = (ZenbefenImageView) ViewBindings.findChildViewById(rootView, id);
		if (image != null) {
			id = ViewIds.materialIcon;
			ZenbefenMaterialIconView icon = (ZenbefenMaterialIconView) ViewBindings.findChildViewById(rootView, id);
			if (icon != null) {
				id = ViewIds.description;
				// title is bound to ViewIds.description and subtitle to ViewIds.title. Both must
				// be ZenbefenMaterialTextView, or the cast throws ClassCastException.
				ZenbefenMaterialTextView title = (ZenbefenMaterialTextView) ViewBindings.findChildViewById(rootView, id);
				if (title != null) {
					id = ViewIds.title;
					ZenbefenMaterialTextView subtitle = (ZenbefenMaterialTextView) ViewBindings.findChildViewById(rootView, id);
					if (subtitle != null) {
						// The root must be a ZenbefenCardLayout.
						return new CardIconTextBinding((cc.zenbefen.theme.material.ZenbefenCardLayout) rootView, image, icon,
                  title, subtitle);
					}
				}
			}
		}
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	/**
	 * Inflates with attach set to false so the call returns the layout's own root, which bind
	 * casts, and then adds it to parent by hand. parent must be non-null when attachToParent is
	 * true.
	 */
	public static CardIconTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(LayoutIds.cardIconText, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		return bind(view);
	}

	public ZenbefenCardLayout getRoot() {
		return root;
	}
}
