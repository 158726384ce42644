/*
 * Gives typed access to nine child views of one switch tile: a barrier, three label-value views,
 * two spaces, the status chip, the switch and a title text. bind looks them up under a given view
 * in that order and builds an instance only if each is found; otherwise it throws with the name of
 * the first missing ID. inflate attaches the layout to a parent and binds that parent.
 */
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
 * Views of the labels tile (switch_labels) under the tile's names; every field is non-null in any
 * instance.
 */
public final class SwitchLabelsBinding {
  private final View rootView;

  /**
   * The Barrier is bound like the other views, so bind requires it to exist in the layout.
   */
  public final Barrier barrier;

  public final LabelValueView label1;

  public final LabelValueView label2;

  public final LabelValueView label3;

  public final Space spacerOne;

  public final Space spacerTwo;

  public final ZenbefenMaterialChip status;

  public final ZenbefenSwitch switchButton;

  public final TextView title;

  private SwitchLabelsBinding(View rootView, Barrier barrier, LabelValueView label1,
      LabelValueView label2, LabelValueView label3, Space spacerOne, Space spacerTwo,
      ZenbefenMaterialChip status, ZenbefenSwitch switchButton, TextView title) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.spacerOne = spacerOne;
    this.spacerTwo = spacerTwo;
    this.status = status;
    this.switchButton = switchButton;
    this.title = title;
  }

  /**
   * With nine lookups, the first null decides the message. If labels two and three are both
   * missing, the error names ViewIds.secondLabelValue, and ViewIds.thirdLabelValue is never
   * checked.
   */
  public static SwitchLabelsBinding bind(View view) {
    int id;
    missingId: {
      id = ViewIds.labelsBarrier;
      Barrier barrier = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (barrier == null) {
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

      id = ViewIds.thirdLabelValue;
      LabelValueView label3 = (LabelValueView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (label3 == null) {
        break missingId;
      }

      // The spaces come from ViewIds.spacer and ViewIds.secondSpacer and are cast to Space, so
      // either ID on another view class throws ClassCastException instead of the missing-view
      // message.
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
      ZenbefenMaterialChip status = (ZenbefenMaterialChip) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (status == null) {
        break missingId;
      }

      id = ViewIds.toggle;
      ZenbefenSwitch switchButton = (ZenbefenSwitch) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (switchButton == null) {
        break missingId;
      }

      // The view under ViewIds.label is held as title.
      id = ViewIds.label;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, id);
      if (title == null) {
        break missingId;
      }

      return new SwitchLabelsBinding(view, barrier, label1, label2, label3,
          spacerOne, spacerTwo, status, switchButton, title);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SwitchLabelsBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // A null parent throws before inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // inflate with a parent attaches the layout under it; bind then searches that parent, which is
    // stored as the root.
    inflater.inflate(LayoutIds.switchLabels, parent);
    return bind(parent);
  }
}
