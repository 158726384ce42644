/*
 * Binds an already inflated status panel view: a ConstraintLayout holding a title and four divider
 * views. There is no inflate method here, so callers pass in a root they created. bind collects
 * each child by ID and throws, naming the first one missing.
 */
package app.ui.binding9;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.res3.ViewIds;

public final class StatusPanelBinding {
  private final ConstraintLayout rootView;

  /**
   * Not a child lookup: bind sets it to the root itself, so it is the same object as rootView.
   */
  public final ConstraintLayout contentLayout;

  public final TextView titleText;

  public final View firstDivider;

  public final View secondDivider;

  public final View thirdDivider;

  public final View fourthDivider;

  private StatusPanelBinding(ConstraintLayout rootView,
      ConstraintLayout contentLayout, TextView titleText,
      View firstDivider, View secondDivider, View thirdDivider,
      View fourthDivider) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.firstDivider = firstDivider;
    this.secondDivider = secondDivider;
    this.thirdDivider = thirdDivider;
    this.fourthDivider = fourthDivider;
  }

  public static StatusPanelBinding bind(View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException before any missing-view check.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = ViewIds.status_panel_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The dividers are checked first to fourth. For example, with first_divider present and
      // second_divider missing, the exception names second_divider.
      id = ViewIds.first_divider;
      View firstDivider = ViewBindings.findChildViewById(rootView, id);
      if (firstDivider == null) {
        break missingId;
      }

      id = ViewIds.second_divider;
      View secondDivider = ViewBindings.findChildViewById(rootView, id);
      if (secondDivider == null) {
        break missingId;
      }

      id = ViewIds.third_divider;
      View thirdDivider = ViewBindings.findChildViewById(rootView, id);
      if (thirdDivider == null) {
        break missingId;
      }

      id = ViewIds.fourth_divider;
      View fourthDivider = ViewBindings.findChildViewById(rootView, id);
      if (fourthDivider == null) {
        break missingId;
      }

      return new StatusPanelBinding((ConstraintLayout) rootView, contentLayout, titleText,
          firstDivider, secondDivider, thirdDivider, fourthDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
