/*
 * Binds the three number input layout, inflated directly into a caller's parent, by finding three
 * ZenbefenNumberInputLayout views, a title and a barrier under that parent. inflate attaches the
 * layout and then binds the parent, so the binding holds the parent as its root rather than a
 * separate layout root.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;

import cc.zenbefen.theme.input.ZenbefenNumberInputLayout;

public final class ThreeNumberInputBinding {
  private final View rootView;

  public final ZenbefenNumberInputLayout firstInputLayout;

  public final ZenbefenNumberInputLayout secondInputLayout;

  public final ZenbefenNumberInputLayout thirdInputLayout;

  public final TextView titleText;

  /**
   * A ConstraintLayout Barrier whose position follows the views it references in the layout. It is
   * bound like any other child and must exist.
   */
  public final Barrier barrier;

  private ThreeNumberInputBinding(View rootView,
      ZenbefenNumberInputLayout firstInputLayout,
      ZenbefenNumberInputLayout secondInputLayout,
      ZenbefenNumberInputLayout thirdInputLayout, TextView titleText,
      Barrier barrier) {
    this.rootView = rootView;
    this.firstInputLayout = firstInputLayout;
    this.secondInputLayout = secondInputLayout;
    this.thirdInputLayout = thirdInputLayout;
    this.titleText = titleText;
    this.barrier = barrier;
  }

  public static ThreeNumberInputBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // bind searches the parent, so a null parent is rejected up front with a NullPointerException
    // naming parent.
    if (parent == null) throw new NullPointerException("parent");
    inflater.inflate(LayoutIds.three_number_input, parent);
    return bind(parent);
  }

  public static ThreeNumberInputBinding bind(View rootView) {
    int id;
    missingId: {
      // The three inputs are checked first to third, then the title and the barrier. Because id
      // tracks the current lookup, a missing second_input_layout is reported even when the title
      // is also missing.
      id = ViewIds.first_input_layout;
      ZenbefenNumberInputLayout firstInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstInputLayout == null) {
        break missingId;
      }

      id = ViewIds.second_input_layout;
      ZenbefenNumberInputLayout secondInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondInputLayout == null) {
        break missingId;
      }

      id = ViewIds.third_input_layout;
      ZenbefenNumberInputLayout thirdInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdInputLayout == null) {
        break missingId;
      }

      id = ViewIds.three_number_input_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.three_number_input_barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      return new ThreeNumberInputBinding(rootView, firstInputLayout, secondInputLayout,
          thirdInputLayout, titleText, barrier);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
