/*
 * Gives typed access to the title, image, space and status views of one tile layout, plus the view
 * it was bound on. bind finds them under a given view and fails on the first absent ID. inflate
 * attaches the layout to a parent and binds that parent, so the returned binding's root is the
 * parent.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.widget.Space;
import android.widget.TextView;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.theme.material.ZenbefenImageView;
import cc.zenbefen.theme.material.ZenbefenMaterialChip;

/**
 * Views of the image tiles (tile_image): title, the image, the status chip and the space that takes the free height; none is null once built.
 */
public final class ImageChipItemBinding {
  private final View rootView;

  public final TextView title;

  public final ZenbefenImageView image;

  public final Space space;

  public final ZenbefenMaterialChip status;

  private ImageChipItemBinding(View rootView, TextView title, ZenbefenImageView image, Space space, ZenbefenMaterialChip status) {
    this.rootView = rootView;
    this.title = title;
    this.image = image;
    this.space = space;
    this.status = status;
  }

  public View getRoot() {
    return rootView;
  }

  /**
   * Lookups run title, image, space, status. A lookup that returns null breaks out with id set, so
   * only the first gap is reported. A found view of another class fails its cast with
   * ClassCastException instead.
   */
  public static ImageChipItemBinding bind(View view) {
    int id;
    missingId: {
      id = ViewIds.tileTitle;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.tileImage;
      ZenbefenImageView image = (ZenbefenImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (image == null) {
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

      return new ImageChipItemBinding(view, title, image, space, status);
    }
    // getResourceName gives the ID in package:type/entry form for the message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ImageChipItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(LayoutIds.imageChipItem, parent);
    return bind(parent);
  }
}
