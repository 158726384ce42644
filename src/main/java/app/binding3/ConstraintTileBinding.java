/*
 * Gives typed access to the six child views of a tile whose content area is a ConstraintLayout.
 * bind looks them up under a given view in the order title, content, space, status, label, value,
 * and stops at the first one that is absent, naming it in a NullPointerException. inflate attaches
 * the layout to a parent and binds that parent.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.theme.material.ZenbefenMaterialChip;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

public final class ConstraintTileBinding {
  private final View rootView;

  public final ZenbefenMaterialTextView title;

  public final ConstraintLayout layout;

  public final Space space;

  public final ZenbefenMaterialChip status;

  public final ZenbefenMaterialTextView label;

  public final ZenbefenMaterialTextView value;

  private ConstraintTileBinding(View rootView, ZenbefenMaterialTextView title,
      ConstraintLayout layout, Space space, ZenbefenMaterialChip status, ZenbefenMaterialTextView label,
      ZenbefenMaterialTextView value) {
    this.rootView = rootView;
    this.title = title;
    this.layout = layout;
    this.space = space;
    this.status = status;
    this.label = label;
    this.value = value;
  }

  /**
   * Each lookup goes through ViewBindings.findChildViewById, which searches only the children of
   * view, so a view that is not a ViewGroup fails at once on ViewIds.tileTitle. The casts are
   * checked only at run time: a found view of another class throws ClassCastException rather than
   * the missing-view message.
   */
  public static ConstraintTileBinding bind(View view) {
    int id;
    missingId: {
      id = ViewIds.tileTitle;
      ZenbefenMaterialTextView titleText = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (titleText == null) {
        break missingId;
      }

      // The content must be a ConstraintLayout in this layout.
      id = ViewIds.tileContent;
      ConstraintLayout layout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (layout == null) {
        break missingId;
      }

      id = ViewIds.tileSpace;
      Space spacer = (Space) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (spacer == null) {
        break missingId;
      }

      id = ViewIds.tileStatus;
      ZenbefenMaterialChip chip = (ZenbefenMaterialChip) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (chip == null) {
        break missingId;
      }

      id = ViewIds.tileLabel;
      ZenbefenMaterialTextView label = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (label == null) {
        break missingId;
      }

      id = ViewIds.tileValue;
      ZenbefenMaterialTextView valueText = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (valueText == null) {
        break missingId;
      }

      return new ConstraintTileBinding(view, titleText, layout, spacer, chip, label, valueText);
    }
    // getResourceName turns the stored id into the package:type/entry form, so the message carries
    // the ID's name rather than its number.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ConstraintTileBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with parent attaches the layout under it, and bind searches parent, so the
    // binding's root is parent itself.
    inflater.inflate(LayoutIds.constraintTile, parent);
    return bind(parent);
  }
}
