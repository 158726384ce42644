/*
 * Inflates or wraps the tileModePage layout and holds typed references to its card root, the check
 * image, a PageTileLayout and two text views. inflate inflates without attaching and adds the view
 * to the parent only on request, then delegates to bind. bind fetches the four children by id in
 * sequence, and the first one missing stops the sequence and raises a NullPointerException with
 * that resource's name, so no binding is built with a null field.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import cc.zenbefen.dashboard.views.weltera.tile.PageTileLayout;
import cc.zenbefen.theme.material.ZenbefenCardLayout;
import cc.zenbefen.theme.material.ZenbefenImageView;

import app.res.LayoutIds;
import app.res.ViewIds;

/**
 * A tile mode row of the tile template's mode picker (TileModeAdapter): a sample tile, the mode's
 * description, what a tap on the tile does, and the check mark of the selected mode.
 */
public final class PageTileBinding {
	private final ZenbefenCardLayout root;
	public final ZenbefenImageView check;
	public final PageTileLayout tile;
	public final TextView tileDescription;
	public final TextView tapDescription;

	private PageTileBinding(ZenbefenCardLayout root, ZenbefenImageView check, PageTileLayout tile,
			TextView tileDescription, TextView tapDescription) {
		this.root = root;
		this.check = check;
		this.tile = tile;
		this.tileDescription = tileDescription;
		this.tapDescription = tapDescription;
	}

	public static PageTileBinding bind(View rootView) {
		// The id is set before every lookup, so when a child is absent the error message names
		// that child.
		int id = ViewIds.tileImage;
		ZenbefenImageView check = (ZenbefenImageView) ViewBindings.findChildViewById(rootView, id);
		if (check != null) {
			id = ViewIds.tilePreview;
			PageTileLayout tile = (PageTileLayout) ViewBindings.findChildViewById(rootView, id);
			if (tile != null) {
				id = ViewIds.primaryText;
				TextView primaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
				if (primaryText != null) {
					id = ViewIds.secondaryText;
					TextView secondaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
					if (secondaryText != null) {
						// All four children exist by this point. A root that is not a
						// ZenbefenCardLayout throws ClassCastException at this cast.
						return new PageTileBinding((ZenbefenCardLayout) rootView, check, tile, primaryText, secondaryText);
					}
				}
			}
		}
		// getResourceName throws Resources.NotFoundException when the id is unknown to these
		// resources, and that exception surfaces instead.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static PageTileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// false keeps the inflater from attaching the view, and a null parent combined with
		// attachToParent true fails at addView.
		View view = inflater.inflate(LayoutIds.tileModePage, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		return bind(view);
	}

	public ZenbefenCardLayout getRoot() {
		return root;
	}
}
