/*
 * Binds a constraint layout holding an action button and two material text views. inflate builds
 * the tree from LayoutIds.constraintButton and hands it to bind. bind fetches the button, then the
 * two texts, and throws naming the first ID it cannot find.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.res.LayoutIds;
import app.res.ViewIds;
import cc.zenbefen.theme.material.ZenbefenMaterialButton;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

public final class ConstraintButtonBinding {
	private final ConstraintLayout root;
	public final ZenbefenMaterialButton button;
	public final ZenbefenMaterialTextView title;
	public final ZenbefenMaterialTextView subtitle;

	private ConstraintButtonBinding(ConstraintLayout root, ZenbefenMaterialButton button, ZenbefenMaterialTextView title,
			ZenbefenMaterialTextView subtitle) {
		this.root = root;
		this.button = button;
		this.title = title;
		this.subtitle = subtitle;
	}

	public static ConstraintButtonBinding bind(View rootView) {
		int id = ViewIds.actionButton;
		ZenbefenMaterialButton button = (ZenbefenMaterialButton) ViewBindings.findChildViewById(rootView, id);
		if (button != null) {
			id = ViewIds.description;
			// The title field is read from ViewIds.description and the subtitle field from
			// ViewIds.title, so swapping these changes which text each caller writes to.
			ZenbefenMaterialTextView title = (ZenbefenMaterialTextView) ViewBindings.findChildViewById(rootView, id);
			if (title != null) {
				id = ViewIds.title;
				ZenbefenMaterialTextView subtitle = (ZenbefenMaterialTextView) ViewBindings.findChildViewById(rootView, id);
				if (subtitle != null) {
					return new ConstraintButtonBinding((ConstraintLayout) rootView, button, title, subtitle);
				}
			}
		}
		// id holds the last ID tried. With the button present and ViewIds.description absent, the
		// message names the description resource and ViewIds.title is never queried.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static ConstraintButtonBinding inflate(LayoutInflater inflater, ViewGroup parent,
			boolean attachToParent) {
		View view = inflater.inflate(LayoutIds.constraintButton, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		return bind(view);
	}

	public ConstraintLayout getRoot() {
		return root;
	}
}
