package app.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;

import cc.zenbefen.dashboard.LayoutIds;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.theme.LabelValueView;
import cc.zenbefen.theme.material.ZenbefenMaterialChip;
import cc.zenbefen.theme.material.ZenbefenSwitch;

/**
 * Typed handles to the nine required children of the switch labels layout; every field is non-null
 * in any instance.
 */
public final class SwitchLabelsBinding {
  private final View rootView;

  public final Barrier barrier;

  public final LabelValueView labelOne;

  public final LabelValueView labelTwo;

  public final LabelValueView labelThree;

  public final Space spacerOne;

  public final Space spacerTwo;

  public final ZenbefenMaterialChip chip;

  public final ZenbefenSwitch toggle;

  public final TextView label;

  private SwitchLabelsBinding(View rootView, Barrier barrier, LabelValueView labelOne,
      LabelValueView labelTwo, LabelValueView labelThree, Space spacerOne, Space spacerTwo,
      ZenbefenMaterialChip chip, ZenbefenSwitch toggle, TextView label) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.spacerOne = spacerOne;
    this.spacerTwo = spacerTwo;
    this.chip = chip;
    this.toggle = toggle;
    this.label = label;
  }

  /**
   * Nine lookups in fixed order; a null result ends the search and only that first missing ID
   * appears in the message. A view of the wrong type throws ClassCastException at its cast.
   */
  public static SwitchLabelsBinding bind(View view) {
    int id;
    missingId: {
      // This layout's barrier is under ViewIds.labelsBarrier, whereas SwitchTileBinding uses
      // ViewIds.barrier.
      id = ViewIds.labelsBarrier;
      Barrier barrier = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (barrier == null) {
        break missingId;
      }

      id = ViewIds.firstLabelValue;
      LabelValueView labelOne = (LabelValueView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (labelOne == null) {
        break missingId;
      }

      id = ViewIds.secondLabelValue;
      LabelValueView labelTwo = (LabelValueView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = ViewIds.thirdLabelValue;
      LabelValueView labelThree = (LabelValueView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (labelThree == null) {
        break missingId;
      }

      // Both spacers must be Space here; SwitchTileBinding takes the same IDs as plain View.
      id = ViewIds.spacer;
      Space spacerOne = (Space) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (spacerOne == null) {
        break missingId;
      }

      id = ViewIds.secondSpacer;
      Space spacerTwo = (Space) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (spacerTwo == null) {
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

      id = ViewIds.label;
      TextView label = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (label == null) {
        break missingId;
      }

      return new SwitchLabelsBinding(view, barrier, labelOne, labelTwo, labelThree,
          spacerOne, spacerTwo, chip, toggle, label);
    }
    // id holds the ID of the lookup that failed.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The layout is attached to parent, so parent is what bind searches and keeps as rootView.
   */
  public static SwitchLabelsBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(LayoutIds.switchLabels, parent);
    return bind(parent);
  }
}
