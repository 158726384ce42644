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
 * Typed handles to the four required children of the dimmer image item; only bind creates
 * instances.
 */
public final class DimmerImageItemBinding {
  private final View rootView;

  public final DimmerShapeImageView imageView;

  public final Space spacer;

  public final ZenbefenMaterialChip chip;

  public final TextView label;

  private DimmerImageItemBinding(View rootView, DimmerShapeImageView imageView, Space spacer,
      ZenbefenMaterialChip chip, TextView label) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.spacer = spacer;
    this.chip = chip;
    this.label = label;
  }

  /**
   * Lookups run in a fixed order; the first null result leaves the block with id naming that
   * child, so later children go unchecked.
   */
  public static DimmerImageItemBinding bind(View view) {
    int id;
    missingId: {
      id = ViewIds.image;
      DimmerShapeImageView imageView = (DimmerShapeImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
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

      return new DimmerImageItemBinding(view, imageView, spacer, chip, label);
    }
    // id here is always the failed lookup's ID.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * parent is required because the layout is attached to it and then bound from it.
   */
  public static DimmerImageItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(LayoutIds.dimmerImageItem, parent);
    return bind(parent);
  }
}
