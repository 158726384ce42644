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
 * Holds two barriers, three label-value views, two spacers, two chips, a switch and a caption. All
 * eleven are required.
 */
public final class WidgetLabelValueBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Barrier topBarrier;

  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final ZenbefenMaterialChip primaryChip;

  @NonNull
  public final LabelValueView firstValue;

  @NonNull
  public final LabelValueView secondValue;

  @NonNull
  public final LabelValueView thirdValue;

  @NonNull
  public final Space topSpacer;

  @NonNull
  public final Space bottomSpacer;

  @NonNull
  public final ZenbefenMaterialChip secondaryChip;

  @NonNull
  public final ZenbefenSwitch toggleSwitch;

  @NonNull
  public final TextView captionText;

  private WidgetLabelValueBinding(@NonNull View rootView, @NonNull Barrier topBarrier,
      @NonNull Barrier bottomBarrier, @NonNull ZenbefenMaterialChip primaryChip,
      @NonNull LabelValueView firstValue, @NonNull LabelValueView secondValue,
      @NonNull LabelValueView thirdValue, @NonNull Space topSpacer, @NonNull Space bottomSpacer,
      @NonNull ZenbefenMaterialChip secondaryChip, @NonNull ZenbefenSwitch toggleSwitch,
      @NonNull TextView captionText) {
    this.rootView = rootView;
    this.topBarrier = topBarrier;
    this.bottomBarrier = bottomBarrier;
    this.primaryChip = primaryChip;
    this.firstValue = firstValue;
    this.secondValue = secondValue;
    this.thirdValue = thirdValue;
    this.topSpacer = topSpacer;
    this.bottomSpacer = bottomSpacer;
    this.secondaryChip = secondaryChip;
    this.toggleSwitch = toggleSwitch;
    this.captionText = captionText;
  }

  @NonNull
  public static WidgetLabelValueBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Eleven lookups in fixed order. The first null breaks out with id still holding its id, so a
    // missing topBarrier is reported even if captionText is also missing.
    missingId: {
      id = ViewIds.topBarrier;
      // Barriers are ConstraintLayout helpers, yet they are required here just like the visible
      // views.
      Barrier topBarrier = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (topBarrier == null) {
        break missingId;
      }

      id = ViewIds.bottomBarrier;
      Barrier bottomBarrier = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = ViewIds.primaryChip;
      ZenbefenMaterialChip primaryChip = (ZenbefenMaterialChip) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (primaryChip == null) {
        break missingId;
      }

      id = ViewIds.firstValue;
      LabelValueView firstValue = (LabelValueView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (firstValue == null) {
        break missingId;
      }

      id = ViewIds.secondValue;
      LabelValueView secondValue = (LabelValueView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondValue == null) {
        break missingId;
      }

      id = ViewIds.thirdValue;
      LabelValueView thirdValue = (LabelValueView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (thirdValue == null) {
        break missingId;
      }

      // topSpacer is looked up under ViewIds.spacer, while bottomSpacer has its own id.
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
      ZenbefenMaterialChip secondaryChip = (ZenbefenMaterialChip) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (secondaryChip == null) {
        break missingId;
      }

      // A view of the wrong type under any of these ids throws ClassCastException instead of the
      // missing-view message.
      id = ViewIds.toggleSwitch;
      ZenbefenSwitch toggleSwitch = (ZenbefenSwitch) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toggleSwitch == null) {
        break missingId;
      }

      id = ViewIds.captionText;
      TextView captionText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      return new WidgetLabelValueBinding(rootView, topBarrier, bottomBarrier, primaryChip,
          firstValue, secondValue, thirdValue, topSpacer, bottomSpacer, secondaryChip,
          toggleSwitch, captionText);
    }
    // getResourceName throws Resources.NotFoundException for an id the resources don't know,
    // replacing the missing-view message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
