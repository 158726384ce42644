package app.binding3;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.theme.ShapeImageView;
import cc.zenbefen.theme.material.ZenbefenMaterialChip;

/**
 * Holds five required child views. bind() returns only when all are present.
 */
public final class WidgetChipBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ZenbefenMaterialChip primaryChip;

  @NonNull
  public final ShapeImageView iconView;

  @NonNull
  public final Space spacer;

  @NonNull
  public final ZenbefenMaterialChip secondaryChip;

  @NonNull
  public final TextView labelText;

  private WidgetChipBinding(@NonNull View rootView, @NonNull ZenbefenMaterialChip primaryChip,
      @NonNull ShapeImageView iconView, @NonNull Space spacer,
      @NonNull ZenbefenMaterialChip secondaryChip, @NonNull TextView labelText) {
    this.rootView = rootView;
    this.primaryChip = primaryChip;
    this.iconView = iconView;
    this.spacer = spacer;
    this.secondaryChip = secondaryChip;
    this.labelText = labelText;
  }

  @NonNull
  public static WidgetChipBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Views are checked in field order. The id assigned just before the failing check is the one
    // named in the exception.
    missingId: {
      id = ViewIds.primaryChip;
      ZenbefenMaterialChip primaryChip = (ZenbefenMaterialChip) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (primaryChip == null) {
        break missingId;
      }

      id = ViewIds.iconView;
      ShapeImageView iconView = (ShapeImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = ViewIds.spacer;
      // Direct casts: a view of another type under one of these ids throws ClassCastException, not
      // the missing-view exception.
      Space spacer = (Space) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = ViewIds.secondaryChip;
      ZenbefenMaterialChip secondaryChip = (ZenbefenMaterialChip) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondaryChip == null) {
        break missingId;
      }

      // labelText is looked up under ViewIds.captionText, so a missing view is reported with that
      // name.
      id = ViewIds.captionText;
      TextView labelText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      return new WidgetChipBinding(rootView, primaryChip, iconView, spacer, secondaryChip,
          labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
