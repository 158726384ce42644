/*
 * Binds a device tile card whose children are a tile image, a BrilaTiaLayout group, two text views
 * and a shape layout. inflate builds it from LayoutIds.deviceTileIconGroup, and bind finds the
 * five children by ID in order, returning a binding only when all are present. It uses the same
 * child IDs as DeviceTileSwitchGroupBinding, differing in the group type and the layout inflated.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import cc.zenbefen.dashboard.views.weltera.group.BrilaTiaLayout;
import cc.zenbefen.theme.material.ZenbefenCardLayout;
import cc.zenbefen.theme.material.ZenbefenImageView;
import cc.zenbefen.theme.material.ShapeConstraintLayout;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class DeviceTileIconGroupBinding {
	private final ZenbefenCardLayout root;
	public final ZenbefenImageView check;
	public final BrilaTiaLayout group;
	public final TextView tileDescription;
	public final TextView tapDescription;
	public final ShapeConstraintLayout shapeLayout;

	/**
	 * Parameters map to fields with other names: image to check, iconGroup to group, primaryText
	 * to tileDescription and secondaryText to tapDescription.
	 */
	private DeviceTileIconGroupBinding(ZenbefenCardLayout root, ZenbefenImageView image, BrilaTiaLayout iconGroup,
			TextView primaryText, TextView secondaryText, ShapeConstraintLayout shapeLayout) {
		this.root = root;
		this.check = image;
		this.group = iconGroup;
		this.tileDescription = primaryText;
		this.tapDescription = secondaryText;
		this.shapeLayout = shapeLayout;
	}

	public static DeviceTileIconGroupBinding bind(View rootView) {
		int id = ViewIds.tileImage;
		ZenbefenImageView image = (ZenbefenImageView) ViewBindings.findChildViewById(rootView, id);
		if (image != null) {
			id = ViewIds.groupLayout;
			// The view under ViewIds.groupLayout must be an BrilaTiaLayout; a
			// SwitchGroupLayout there throws ClassCastException.
			BrilaTiaLayout iconGroup = (BrilaTiaLayout) ViewBindings.findChildViewById(rootView, id);
			if (iconGroup != null) {
				id = ViewIds.primaryText;
				// tileDescription comes from ViewIds.primaryText and tapDescription from
				// ViewIds.secondaryText.
				TextView primaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
				if (primaryText != null) {
					id = ViewIds.secondaryText;
					TextView secondaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
					if (secondaryText != null) {
						id = ViewIds.shapeLayout;
						ShapeConstraintLayout shapeLayout = (ShapeConstraintLayout) ViewBindings.findChildViewById(rootView, id);
						if (shapeLayout != null) {
							// The root must be a ZenbefenCardLayout.
							return new DeviceTileIconGroupBinding((cc.zenbefen.theme.material.ZenbefenCardLayout) rootView,
                  image, iconGroup, primaryText, secondaryText, shapeLayout);
						}
					}
				}
			}
		}
		// id holds the last ID tried. With the image, group and primary text found but
		// ViewIds.secondaryText absent, the message names that ID and ViewIds.shapeLayout is never
		// checked.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	public static DeviceTileIconGroupBinding inflate(LayoutInflater inflater, ViewGroup parent,
			boolean attachToParent) {
		View view = inflater.inflate(LayoutIds.deviceTileIconGroup, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		return bind(view);
	}

	public ZenbefenCardLayout getRoot() {
		return root;
	}
}
