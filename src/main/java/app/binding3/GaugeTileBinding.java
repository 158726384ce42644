/*
 * Gives typed access to the six child views of a gauge tile: the gauge, title, space, status chip,
 * label and value text. bind collects them from a given view and builds an instance only when each
 * one is present. inflate attaches the layout to a parent and binds that parent, which becomes the
 * stored root.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.weltera.tile.TileGaugeView;
import cc.zenbefen.theme.material.ZenbefenMaterialChip;
import cc.zenbefen.theme.material.ZenbefenMaterialTextView;

public final class GaugeTileBinding {
  private final View rootView;

  public final TileGaugeView gaugeView;

  public final ZenbefenMaterialTextView title;

  public final Space space;

  public final ZenbefenMaterialChip status;

  public final ZenbefenMaterialTextView label;

  public final ZenbefenMaterialTextView valueText;

  private GaugeTileBinding(View rootView, TileGaugeView gaugeView, ZenbefenMaterialTextView title,
      Space space, ZenbefenMaterialChip status, ZenbefenMaterialTextView label, ZenbefenMaterialTextView valueText) {
    this.rootView = rootView;
    this.gaugeView = gaugeView;
    this.title = title;
    this.space = space;
    this.status = status;
    this.label = label;
    this.valueText = valueText;
  }

  /**
   * Checks gauge, title, space, status, label and value in that order; a null result stops the
   * search and reports that ID alone. A view of another type fails its cast with
   * ClassCastException, not this message.
   */
  public static GaugeTileBinding bind(View view) {
    int id;
    // The labeled block lets a failed lookup leave it with break and fall through to the error
    // code, while id keeps the last ID tried. The successful path returns from inside and never
    // reaches that code.
    missingId: {
      id = ViewIds.gauge;
      // findChildViewById walks view's direct children and returns the first match under them, so
      // view itself is never matched. With duplicate IDs, the child with the lower index wins.
      TileGaugeView gaugeView = (TileGaugeView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (gaugeView == null) {
        break missingId;
      }

      id = ViewIds.title;
      ZenbefenMaterialTextView title = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (title == null) {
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
      ZenbefenMaterialTextView label = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (label == null) {
        break missingId;
      }

      id = ViewIds.value;
      ZenbefenMaterialTextView valueText = (ZenbefenMaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (valueText == null) {
        break missingId;
      }

      return new GaugeTileBinding(view, gaugeView, title, space, status, label, valueText);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static GaugeTileBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // Rejects a null parent with a NullPointerException whose message is parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // inflate with a parent attaches the layout under it; bind then searches parent's children for
    // the IDs.
    inflater.inflate(LayoutIds.gaugeTile, parent);
    return bind(parent);
  }
}
