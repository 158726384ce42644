/*
 * Binds a small ConstraintLayout holding a button with a title and a subtitle text. inflate builds
 * it from LayoutIds.twoTextButton and passes the root to bind, which checks the three child IDs in
 * order and either builds the binding or throws naming the first missing one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import androidx.viewbinding.ViewBindings;
public final class TwoTextButtonBinding {
  private final ConstraintLayout rootView;

  public final Button button;

  public final TextView titleText;

  public final TextView subtitleText;

  /**
   * Private, so only bind creates instances, with all three views found.
   */
  private TwoTextButtonBinding(ConstraintLayout rootView, Button button, TextView titleText,
      TextView subtitleText) {
    this.rootView = rootView;
    this.button = button;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent false and adds by hand, so layout params come from parent; true
   * with a null parent throws at addView.
   */
  public static TwoTextButtonBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.twoTextButton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static TwoTextButtonBinding bind(View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = ViewIds.twoTextButton;
      Button button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.twoTextTitleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.twoTextSubtitleText;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root is cast only here, after all three lookups, so a root that is not a
      // ConstraintLayout throws ClassCastException only once every child was found.
      return new TwoTextButtonBinding((ConstraintLayout) rootView, button, titleText, subtitleText);
    }
    // For example, with the title and the subtitle both absent, the block stops at
    // twoTextTitleText and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
