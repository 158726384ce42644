/*
 * Gives typed access to ten child views of one switch tile: an image, two label-value views, a
 * switch, a status chip, two texts, a barrier and two spacer views. bind looks them up under a
 * given view and builds an instance only when every lookup succeeds; otherwise it throws a
 * NullPointerException that names the first missing ID. inflate attaches the layout to a parent
 * and binds that parent, which becomes the stored root.
 */
package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.views.weltera.tile.CenterEndImageView;
import cc.zenbefen.theme.LabelValueView;
import cc.zenbefen.theme.material.ZenbefenMaterialChip;
import cc.zenbefen.theme.material.ZenbefenSwitch;

/**
 * Views of the image-labels tile (switch_tile) under the tile's names; bind builds an instance
 * only when all ten are found.
 */
public final class SwitchTileBinding {
  private final View rootView;

  public final Barrier barrier;

  /**
   * Holds the view found under ViewIds.icon, typed as CenterEndImageView.
   */
  public final CenterEndImageView gaugeView;

  public final LabelValueView label1;

  public final LabelValueView label2;

  /**
   * Typed as plain View, so these accept whatever class sits under ViewIds.spacer and
   * ViewIds.secondSpacer.
   */
  public final View viewOne;

  public final View viewTwo;

  public final ZenbefenMaterialChip status;

  public final ZenbefenSwitch switchButton;

  public final TextView title;

  public final TextView valueText;

  private SwitchTileBinding(View rootView, Barrier barrier, CenterEndImageView gaugeView,
      LabelValueView label1, LabelValueView label2, View viewOne, View viewTwo,
      ZenbefenMaterialChip status, ZenbefenSwitch switchButton, TextView title, TextView valueText) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.gaugeView = gaugeView;
    this.label1 = label1;
    this.label2 = label2;
    this.viewOne = viewOne;
    this.viewTwo = viewTwo;
    this.status = status;
    this.switchButton = switchButton;
    this.title = title;
    this.valueText = valueText;
  }

  public static SwitchTileBinding bind(View view) {
    int id;
    // Ten lookups run in field order. A null at any step breaks out with id still set to that
    // step's ID, so later IDs are not checked and the message names just that one. For example, a
    // layout without ViewIds.chip fails there even when the toggle and labels exist.
    missingId: {
      id = ViewIds.barrier;
      Barrier barrier = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (barrier == null) {
        break missingId;
      }

      id = ViewIds.icon;
      CenterEndImageView gaugeView = (CenterEndImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (gaugeView == null) {
        break missingId;
      }

      id = ViewIds.firstLabelValue;
      LabelValueView label1 = (LabelValueView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (label1 == null) {
        break missingId;
      }

      id = ViewIds.secondLabelValue;
      LabelValueView label2 = (LabelValueView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (label2 == null) {
        break missingId;
      }

      id = ViewIds.spacer;
      // There is no cast here, so a spacer of any View class passes; only its absence fails.
      View viewOne = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (viewOne == null) {
        break missingId;
      }

      id = ViewIds.secondSpacer;
      View viewTwo = androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (viewTwo == null) {
        break missingId;
      }

      id = ViewIds.chip;
      ZenbefenMaterialChip status = (ZenbefenMaterialChip) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (status == null) {
        break missingId;
      }

      id = ViewIds.toggle;
      ZenbefenSwitch switchButton = (ZenbefenSwitch) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (switchButton == null) {
        break missingId;
      }

      // The view under ViewIds.label is stored as title, and ViewIds.valueLabel below as
      // valueText.
      id = ViewIds.label;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (title == null) {
        break missingId;
      }

      id = ViewIds.valueLabel;
      TextView valueText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (valueText == null) {
        break missingId;
      }

      return new SwitchTileBinding(view, barrier, gaugeView, label1, label2,
          viewOne, viewTwo, status, switchButton, title, valueText);
    }
    // getResourceName gives the ID in package:type/entry form, so the message shows the name
    // instead of the number.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SwitchTileBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // A null parent throws before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Passing parent attaches the layout to it, and bind searches parent's children for all ten
    // IDs.
    inflater.inflate(LayoutIds.switchTile, parent);
    return bind(parent);
  }
}
