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
 * Typed handles to the four required children of the image chip item; none is null once built.
 */
public final class ImageChipItemBinding {
  private final View rootView;

  public final ZenbefenImageView imageView;

  public final Space spacer;

  public final ZenbefenMaterialChip chip;

  public final TextView label;

  private ImageChipItemBinding(View rootView, ZenbefenImageView imageView, Space spacer,
      ZenbefenMaterialChip chip, TextView label) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.spacer = spacer;
    this.chip = chip;
    this.label = label;
  }

  /**
   * Stops at the first null lookup and reports its ID; a wrong-typed child fails the cast instead.
   */
  public static ImageChipItemBinding bind(View view) {
    int id;
    missingId: {
      // The image here sits under ViewIds.icon, not ViewIds.image as in the other image item
      // bindings.
      id = ViewIds.icon;
      ZenbefenImageView imageView = (ZenbefenImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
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

      return new ImageChipItemBinding(view, imageView, spacer, chip, label);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The layout is attached to parent, which bind then searches and keeps as rootView.
   */
  public static ImageChipItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(LayoutIds.imageChipItem, parent);
    return bind(parent);
  }
}
