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
 * Typed handles to the ten required children of the switch tile; bind builds an instance only when
 * all are found.
 */
public final class SwitchTileBinding {
  private final View rootView;

  public final Barrier barrier;

  public final CenterEndImageView gaugeView;

  public final LabelValueView labelValueOne;

  public final LabelValueView labelValueTwo;

  public final View viewOne;

  public final View viewTwo;

  public final ZenbefenMaterialChip chip;

  public final ZenbefenSwitch toggle;

  public final TextView titleText;

  public final TextView valueText;

  private SwitchTileBinding(View rootView, Barrier barrier, CenterEndImageView gaugeView,
      LabelValueView labelValueOne, LabelValueView labelValueTwo, View viewOne, View viewTwo,
      ZenbefenMaterialChip chip, ZenbefenSwitch toggle, TextView titleText, TextView valueText) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.gaugeView = gaugeView;
    this.labelValueOne = labelValueOne;
    this.labelValueTwo = labelValueTwo;
    this.viewOne = viewOne;
    this.viewTwo = viewTwo;
    this.chip = chip;
    this.toggle = toggle;
    this.titleText = titleText;
    this.valueText = valueText;
  }

  /**
   * Ten lookups in fixed order; the first null result ends the search with id naming that child,
   * so only one missing ID is ever reported even if several are absent.
   */
  public static SwitchTileBinding bind(View view) {
    int id;
    missingId: {
      id = ViewIds.barrier;
      Barrier barrier = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (barrier == null) {
        break missingId;
      }

      // The view under ViewIds.icon is kept in gaugeView and must be a CenterEndImageView.
      id = ViewIds.icon;
      CenterEndImageView gaugeView = (CenterEndImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (gaugeView == null) {
        break missingId;
      }

      id = ViewIds.firstLabelValue;
      LabelValueView labelValueOne = (LabelValueView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (labelValueOne == null) {
        break missingId;
      }

      id = ViewIds.secondLabelValue;
      LabelValueView labelValueTwo = (LabelValueView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (labelValueTwo == null) {
        break missingId;
      }

      // Both spacers are taken as plain View with no cast, so any view type passes here, unlike
      // SwitchLabelsBinding, which requires Space.
      id = ViewIds.spacer;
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
      ZenbefenMaterialChip chip = (ZenbefenMaterialChip) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (chip == null) {
        break missingId;
      }

      id = ViewIds.toggle;
      ZenbefenSwitch toggle = (ZenbefenSwitch) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (toggle == null) {
        break missingId;
      }

      // The view under ViewIds.label is stored as titleText, and ViewIds.valueLabel below as
      // valueText.
      id = ViewIds.label;
      TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.valueLabel;
      TextView valueText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (valueText == null) {
        break missingId;
      }

      return new SwitchTileBinding(view, barrier, gaugeView, labelValueOne, labelValueTwo,
          viewOne, viewTwo, chip, toggle, titleText, valueText);
    }
    // Reached only through a break; getResourceName turns id into a readable resource name.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * parent must be non-null: the layout is attached to it, and children are then looked up from
   * parent, which becomes rootView.
   */
  public static SwitchTileBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(LayoutIds.switchTile, parent);
    return bind(parent);
  }
}
