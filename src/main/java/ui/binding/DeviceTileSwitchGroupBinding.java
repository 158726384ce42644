/*
 * Binds a device tile card with a tile image, a SwitchGroupLayout group, two text views and a
 * shape layout, inflated from LayoutIds.deviceTileSwitchGroup. bind checks ViewIds.tileImage,
 * groupLayout, primaryText, secondaryText and shapeLayout in that order. It returns a binding only
 * when all five exist; otherwise it throws naming the first one missing.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import cc.zenbefen.dashboard.views.weltera.group.SwitchGroupLayout;
import cc.zenbefen.theme.material.ZenbefenCardLayout;
import cc.zenbefen.theme.material.ZenbefenImageView;
import cc.zenbefen.theme.material.ShapeConstraintLayout;

import app.res.LayoutIds;
import app.res.ViewIds;

public final class DeviceTileSwitchGroupBinding {
	private final ZenbefenCardLayout root;
	public final ZenbefenImageView check;
	public final SwitchGroupLayout group;
	public final TextView tileDescription;
	public final TextView tapDescription;
	public final ShapeConstraintLayout shapeLayout;

	/**
	 * Fields keep the same names as in the icon-group tile binding: imageView becomes check,
	 * switchGroupLayout becomes group, and the two texts become tileDescription and
	 * tapDescription.
	 */
	private DeviceTileSwitchGroupBinding(ZenbefenCardLayout root, ZenbefenImageView imageView, SwitchGroupLayout switchGroupLayout,
			TextView primaryText, TextView secondaryText, ShapeConstraintLayout shapeLayout) {
		this.root = root;
		this.check = imageView;
		this.group = switchGroupLayout;
		this.tileDescription = primaryText;
		this.tapDescription = secondaryText;
		this.shapeLayout = shapeLayout;
	}

	public static DeviceTileSwitchGroupBinding bind(View rootView) {
		int id = ViewIds.tileImage;
		ZenbefenImageView imageView = (ZenbefenImageView) ViewBindings.findChildViewById(rootView, id);
		if (imageView != null) {
			id = ViewIds.groupLayout;
			// An BrilaTiaLayout under this ID would make the cast throw ClassCastException.
			SwitchGroupLayout switchGroup = (SwitchGroupLayout) ViewBindings.findChildViewById(rootView, id);
			if (switchGroup != null) {
				id = ViewIds.primaryText;
				TextView primaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
				if (primaryText != null) {
					id = ViewIds.secondaryText;
					TextView secondaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
					if (secondaryText != null) {
						id = ViewIds.shapeLayout;
						ShapeConstraintLayout shapeLayout = (ShapeConstraintLayout) ViewBindings.findChildViewById(rootView, id);
						if (shapeLayout != null) {
							// The root must be a ZenbefenCardLayout.
							return new DeviceTileSwitchGroupBinding((cc.zenbefen.theme.material.ZenbefenCardLayout) rootView,
                  imageView, switchGroup, primaryText, secondaryText, shapeLayout);
						}
					}
				}
			}
		}
		// Reached on the first null lookup. If only ViewIds.tileImage is missing, id is still
		// ViewIds.tileImage and the later four IDs are never queried.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	/**
	 * Inflates detached so the returned view is the tile root that bind casts, then adds it to
	 * parent if asked. parent must be non-null in that case, and the view stays attached even if
	 * bind then throws.
	 */
	public static DeviceTileSwitchGroupBinding inflate(LayoutInflater inflater, ViewGroup parent,
			boolean attachToParent) {
		View view = inflater.inflate(LayoutIds.deviceTileSwitchGroup, parent, false);
		if (attachToParent) {
			parent.addView(view);
		}
		return bind(view);
	}

	public ZenbefenCardLayout getRoot() {
		return root;
	}
}
