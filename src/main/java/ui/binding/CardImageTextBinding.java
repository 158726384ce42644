/*
 * Gives typed access to a card layout's container, end icon, image and two text views. inflate
 * builds the tree from LayoutIds.cardImageText and passes it to bind. bind checks the five child
 * IDs in order and either returns a full binding or throws, naming the first ID it could not find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import cc.zenbefen.theme.material.ZenbefenCardLayout;
import cc.zenbefen.theme.material.ZenbefenImageView;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class CardImageTextBinding {
	private final ZenbefenCardLayout root;
	public final LinearLayout container;
	public final ImageView icon;
	public final ZenbefenImageView image;
	public final TextView title;
	public final TextView subtitle;

	private CardImageTextBinding(ZenbefenCardLayout root, LinearLayout container, ImageView icon, ZenbefenImageView image,
			TextView title, TextView subtitle) {
		this.root = root;
		this.container = container;
		this.icon = icon;
		this.image = image;
		this.title = title;
		this.subtitle = subtitle;
	}

	public static CardImageTextBinding bind(View rootView) {
		int id = ViewIds.container;
		LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
		if (container != null) {
			id = ViewIds.endIcon;
			// The icon field comes from ViewIds.endIcon, and below, title comes from
			// ViewIds.description and subtitle from ViewIds.title, so field names differ from the
			// IDs they hold.
			ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (icon != null) {
				id = ViewIds.image;
				ZenbefenImageView image = (ZenbefenImageView) ViewBindings.findChildViewById(rootView, id);
				if (image != null) {
					id = ViewIds.description;
					TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
					if (title != null) {
						id = ViewIds.title;
						TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
						if (subtitle != null) {
							// The root must be a ZenbefenCardLayout, or this cast throws
							// ClassCastException.
							return new CardImageTextBinding((cc.zenbefen.theme.material.ZenbefenCardLayout) rootView,
                  container, icon, image, title, subtitle);
						}
					}
				}
			}
		}
		// Only reached after a lookup returns null, and id still holds that lookup's ID. With
		// container and icon found but image absent, the message names ViewIds.image.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static CardImageTextBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(LayoutIds.cardImageText, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		// Binding runs after addView, so when attachToParent is true and bind throws, the view is
		// already in parent.
		return bind(view);
	}

	public ZenbefenCardLayout getRoot() {
		return root;
	}
}
