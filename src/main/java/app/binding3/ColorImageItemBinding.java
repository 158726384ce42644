package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.theme.material.ZenbefenMaterialChip;
import cc.zenbefen.theme.rgb.ColorBrightnessImageView;

/**
 * Typed handles to the four required children of the color image item; the constructor is private,
 * so every instance comes from bind and holds no null field.
 */
public final class ColorImageItemBinding {
  private final View rootView;

  public final ColorBrightnessImageView imageView;

  public final Space spacer;

  public final ZenbefenMaterialChip chip;

  public final TextView label;

  private ColorImageItemBinding(View rootView, ColorBrightnessImageView imageView, Space spacer,
      ZenbefenMaterialChip chip, TextView label) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.spacer = spacer;
    this.chip = chip;
    this.label = label;
  }

  /**
   * Looks children up in a fixed order and stops at the first null result; id still holds that
   * child's ID, so only the first missing one is named. A child of the wrong type throws
   * ClassCastException instead.
   */
  public static ColorImageItemBinding bind(View view) {
    int id;
    missingId: {
      id = ViewIds.image;
      ColorBrightnessImageView imageView = (ColorBrightnessImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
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

      return new ColorImageItemBinding(view, imageView, spacer, chip, label);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The two-argument inflate attaches the layout to parent, so bind then searches parent, which
   * also becomes rootView.
   */
  public static ColorImageItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(LayoutIds.colorImageItem, parent);
    return bind(parent);
  }
}
