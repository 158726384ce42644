/*
 * Looks up five child views of a chip tile by id and holds them in public final fields. bind walks
 * the ids in a fixed order. It either builds the holder with every view present or throws for the
 * first id it could not find.
 */
package app.binding3;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.theme.ShapeImageView;
import cc.zenbefen.theme.material.ZenbefenMaterialChip;

/**
 * The only way to get an instance is bind, so each field is a view that was found under the given
 * root.
 */
public final class WidgetChipBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ZenbefenMaterialChip devices;

  @NonNull
  public final ShapeImageView icon;

  @NonNull
  public final Space space;

  @NonNull
  public final ZenbefenMaterialChip status;

  @NonNull
  public final TextView title;

  private WidgetChipBinding(@NonNull View rootView, @NonNull ZenbefenMaterialChip devices,
      @NonNull ShapeImageView icon, @NonNull Space space,
      @NonNull ZenbefenMaterialChip status, @NonNull TextView title) {
    this.rootView = rootView;
    this.devices = devices;
    this.icon = icon;
    this.space = space;
    this.status = status;
    this.title = title;
  }

  /**
   * Each lookup result is cast to its field's type. A view that has the right id but another class
   * throws ClassCastException instead of the missing-view error.
   */
  @NonNull
  public static WidgetChipBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // devices comes from primaryChip and status from secondaryChip. An error message therefore
      // names these ids, not the field names.
      id = ViewIds.primaryChip;
      ZenbefenMaterialChip devices = (ZenbefenMaterialChip) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (devices == null) {
        break missingId;
      }

      id = ViewIds.iconView;
      ShapeImageView icon = (ShapeImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = ViewIds.spacer;
      Space space = (Space) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = ViewIds.secondaryChip;
      ZenbefenMaterialChip status = (ZenbefenMaterialChip) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // title is looked up under ViewIds.captionText, so a missing view is reported with that
      // name.
      id = ViewIds.captionText;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new WidgetChipBinding(rootView, devices, icon, space, status,
          title);
    }
    // The code reaches this line only through a break, because success returns from inside the
    // block. getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
