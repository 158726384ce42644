package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.theme.ShapeImageView;
import cc.zenbefen.theme.material.ZenbefenMaterialChip;

/**
 * Typed handles to the four required children of the shape image item; all are non-null in any
 * instance.
 */
public final class ShapeImageItemBinding {
  private final View rootView;

  public final ShapeImageView imageView;

  public final Space spacer;

  public final ZenbefenMaterialChip chip;

  public final TextView label;

  private ShapeImageItemBinding(View rootView, ShapeImageView imageView, Space spacer,
      ZenbefenMaterialChip chip, TextView label) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.spacer = spacer;
    this.chip = chip;
    this.label = label;
  }

  /**
   * Stops at the first null lookup; id then holds that child's ID for the message. Wrong-typed
   * children throw ClassCastException at the cast.
   */
  public static ShapeImageItemBinding bind(View view) {
    int id;
    missingId: {
      id = ViewIds.image;
      ShapeImageView imageView = (ShapeImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (imageView == null) {
        break missingId;
      }

      id = ViewIds.spacer;
      Space spacer = (Space) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (spacer == null) {
        break missingId;
      }

      id = ViewIds.chip;
      ZenbefenMaterialChip chip = (ZenbefenMaterialChip) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (chip == null) {
        break missingId;
      }

      id = ViewIds.label;
      TextView label = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (label == null) {
        break missingId;
      }

      return new ShapeImageItemBinding(view, imageView, spacer, chip, label);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The layout is attached to parent, so bind searches parent, which also becomes rootView.
   */
  public static ShapeImageItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(LayoutIds.shapeImageItem, parent);
    return bind(parent);
  }
}
