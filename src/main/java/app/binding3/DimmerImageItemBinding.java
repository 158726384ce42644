/*
 * Gives typed access to the four child views of one tile layout and to the view it was bound on.
 * bind checks the title, icon, space and status IDs in that order. inflate attaches the layout to
 * a parent before binding that parent, so getRoot then returns the parent.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.Space;
import android.widget.TextView;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.theme.DimmerShapeImageView;
import cc.zenbefen.theme.material.ZenbefenMaterialChip;

/**
 * Views of the icon dimmer tile (tile_icon_dimmer): title, the shaped level icon, the status chip and the space that takes the free height; none is null once built.
 */
public final class DimmerImageItemBinding {
  private final View rootView;

  public final TextView title;

  public final DimmerShapeImageView icon;

  public final Space space;

  public final ZenbefenMaterialChip status;

  private DimmerImageItemBinding(View rootView, TextView title, DimmerShapeImageView icon, Space space, ZenbefenMaterialChip status) {
    this.rootView = rootView;
    this.title = title;
    this.icon = icon;
    this.space = space;
    this.status = status;
  }

  /**
   * Returns the view passed to bind, which after inflate is the parent, not the inflated layout.
   */
  public View getRoot() {
    return rootView;
  }

  public static DimmerImageItemBinding bind(View view) {
    int id;
    // Each null lookup breaks here with id set to the ID that failed, so the exception below names
    // just that one. For example, a missing icon is reported even if space and status are also
    // absent.
    missingId: {
      id = ViewIds.tileTitle;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.tileIcon;
      DimmerShapeImageView icon = (DimmerShapeImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.tileSpace;
      Space space = (Space) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (space == null) {
        break missingId;
      }

      id = ViewIds.tileStatus;
      ZenbefenMaterialChip status = (ZenbefenMaterialChip) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (status == null) {
        break missingId;
      }

      return new DimmerImageItemBinding(view, title, icon, space, status);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static DimmerImageItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // A null parent is rejected before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(LayoutIds.dimmerImageItem, parent);
    return bind(parent);
  }
}
