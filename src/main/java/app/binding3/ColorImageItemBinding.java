/*
 * Gives typed access to the four child views of one tile layout. bind looks them up under a given
 * view in the order image, spacer, chip, label, and builds an instance only when all are found;
 * inflate adds the layout to a parent and binds against that parent.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.theme.material.ZenbefenMaterialChip;
import cc.zenbefen.dashboard.views.weltera.ColorBrightnessImageView;

/**
 * Views of the colour-brightness tile (color_image_item) under the tile's names; the constructor is
 * private, so every instance comes from bind and holds no null field.
 */
public final class ColorImageItemBinding {
  private final View rootView;

  public final ColorBrightnessImageView icon;

  public final Space space;

  public final ZenbefenMaterialChip status;

  public final TextView title;

  private ColorImageItemBinding(View rootView, ColorBrightnessImageView icon, Space space,
      ZenbefenMaterialChip status, TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.space = space;
    this.status = status;
    this.title = title;
  }

  public static ColorImageItemBinding bind(View view) {
    int id;
    // A failed lookup breaks out of this block with id still holding the ID just tried. Only a
    // full match returns from inside, so the code after the block runs on failure alone.
    missingId: {
      id = ViewIds.image;
      ColorBrightnessImageView icon = (ColorBrightnessImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.spacer;
      Space space = (Space) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (space == null) {
        break missingId;
      }

      id = ViewIds.chip;
      ZenbefenMaterialChip status = (ZenbefenMaterialChip) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (status == null) {
        break missingId;
      }

      id = ViewIds.label;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (title == null) {
        break missingId;
      }

      return new ColorImageItemBinding(view, icon, space, status, title);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ColorImageItemBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // A null parent fails here, before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent this call attaches the layout to it, and bind then searches parent's
    // children, so parent becomes the stored root.
    inflater.inflate(LayoutIds.colorImageItem, parent);
    return bind(parent);
  }
}
