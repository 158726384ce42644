/*
 * Holds eleven views of a tile: a title, three label/value views, two chips, a switch, two
 * barriers and two spaces. bind resolves each id under the given root and builds the holder only
 * when all eleven are found. Otherwise it throws with the resource name of the first absent id.
 * Several ids are the same ones WidgetChipBinding looks up: primaryChip, secondaryChip, spacer and
 * captionText.
 */
package app.binding3;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;

import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.theme.LabelValueView;
import cc.zenbefen.theme.material.ZenbefenMaterialChip;
import cc.zenbefen.theme.material.ZenbefenSwitch;

/**
 * The fields are final and filled once by the private constructor, so a binding never changes
 * which views it points to.
 */
public final class WidgetLabelValueBinding {
  @NonNull
  private final View rootView;

  /**
   * The barriers are ConstraintLayout helpers, yet bind still treats them as required. A layout
   * without them throws like any other missing view.
   */
  @NonNull
  public final Barrier topBarrier;

  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final ZenbefenMaterialChip devices;

  @NonNull
  public final LabelValueView label1;

  @NonNull
  public final LabelValueView label2;

  @NonNull
  public final LabelValueView label3;

  @NonNull
  public final Space topSpacer;

  @NonNull
  public final Space bottomSpacer;

  @NonNull
  public final ZenbefenMaterialChip status;

  @NonNull
  public final ZenbefenSwitch switchButton;

  @NonNull
  public final TextView title;

  /**
   * Private: bind is the only caller, and it reaches this constructor only after all eleven
   * lookups returned non-null.
   */
  private WidgetLabelValueBinding(@NonNull View rootView, @NonNull Barrier topBarrier,
      @NonNull Barrier bottomBarrier, @NonNull ZenbefenMaterialChip devices,
      @NonNull LabelValueView label1, @NonNull LabelValueView label2,
      @NonNull LabelValueView label3, @NonNull Space topSpacer, @NonNull Space bottomSpacer,
      @NonNull ZenbefenMaterialChip status, @NonNull ZenbefenSwitch switchButton,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.topBarrier = topBarrier;
    this.bottomBarrier = bottomBarrier;
    this.devices = devices;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.topSpacer = topSpacer;
    this.bottomSpacer = bottomSpacer;
    this.status = status;
    this.switchButton = switchButton;
    this.title = title;
  }

  @NonNull
  public static WidgetLabelValueBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Eleven lookups in fixed order. The first null breaks out with id still holding its id, so a
    // missing topBarrier is reported even if title is also missing.
    missingId: {
      id = ViewIds.topBarrier;
      Barrier topBarrier = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topBarrier == null) {
        break missingId;
      }

      id = ViewIds.bottomBarrier;
      Barrier bottomBarrier = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      // Field names differ from the ids here. devices comes from primaryChip, status from
      // secondaryChip, topSpacer from spacer and title from captionText, so an error message names
      // the id, not the field.
      id = ViewIds.primaryChip;
      ZenbefenMaterialChip devices = (ZenbefenMaterialChip) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (devices == null) {
        break missingId;
      }

      // label1 to label3 map in order to firstValue, secondValue and thirdValue. Each must be a
      // LabelValueView, or the cast throws ClassCastException.
      id = ViewIds.firstValue;
      LabelValueView label1 = (LabelValueView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = ViewIds.secondValue;
      LabelValueView label2 = (LabelValueView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = ViewIds.thirdValue;
      LabelValueView label3 = (LabelValueView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      id = ViewIds.spacer;
      Space topSpacer = (Space) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topSpacer == null) {
        break missingId;
      }

      id = ViewIds.bottomSpacer;
      Space bottomSpacer = (Space) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomSpacer == null) {
        break missingId;
      }

      id = ViewIds.secondaryChip;
      ZenbefenMaterialChip status = (ZenbefenMaterialChip) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = ViewIds.toggleSwitch;
      ZenbefenSwitch switchButton = (ZenbefenSwitch) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      id = ViewIds.captionText;
      TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new WidgetLabelValueBinding(rootView, topBarrier, bottomBarrier, devices,
          label1, label2, label3, topSpacer, bottomSpacer, status,
          switchButton, title);
    }
    // Reached only through a break. For example, if toggleSwitch is absent, the first nine lookups
    // succeeded and the message carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
