/*
 * Binds a linear layout holding a button, an icon and two text views. inflate creates it from
 * LayoutIds.linearButton, and bind fetches the four children by ID in order, building the binding
 * only when each one exists.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class LinearButtonBinding {
	private final LinearLayout root;
	public final Button button;
	public final ImageView icon;
	public final TextView primaryText;
	public final TextView secondaryText;

	private LinearButtonBinding(LinearLayout root, Button button, ImageView icon, TextView primaryText, TextView secondaryText) {
		this.root = root;
		this.button = button;
		this.icon = icon;
		this.primaryText = primaryText;
		this.secondaryText = secondaryText;
	}

	public static LinearButtonBinding bind(View rootView) {
		int id = ViewIds.button;
		Button button = (Button) ViewBindings.findChildViewById(rootView, id);
		if (button != null) {
			id = ViewIds.icon;
			ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
			if (icon != null) {
				id = ViewIds.message;
				// primaryText comes from ViewIds.message and secondaryText from ViewIds.title, so
				// the field names do not match the IDs.
				TextView primaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
				if (primaryText != null) {
					id = ViewIds.title;
					TextView secondaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
					if (secondaryText != null) {
						return new LinearButtonBinding((LinearLayout) rootView, button, icon, primaryText, secondaryText);
					}
				}
			}
		}
		// id names the lookup that failed. With the button and icon found but ViewIds.message
		// absent, the message names that ID and ViewIds.title is not checked.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static LinearButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View view = inflater.inflate(LayoutIds.linearButton, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		return bind(view);
	}

	/**
	 * Returns the same LinearLayout object that bind received.
	 */
	public LinearLayout getRoot() {
		return root;
	}
}
