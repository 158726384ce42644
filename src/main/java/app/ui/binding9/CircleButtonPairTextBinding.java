/*
 * Holds two colour circle buttons and a text view, taken from a layout whose views are inflated
 * straight into a parent group. Callers either pass an existing parent to bind or let inflate add
 * the layout to a parent and bind it. Lookups run in a fixed order and halt at the first missing
 * ID, which is reported by resource name in a NullPointerException.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;

import cc.zenbefen.theme.material.ZenbefenColorCircleButton;

public final class CircleButtonPairTextBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ZenbefenColorCircleButton firstButton;

  @NonNull
  public final ZenbefenColorCircleButton secondButton;

  @NonNull
  public final TextView textView;

  private CircleButtonPairTextBinding(@NonNull View rootView,
      @NonNull ZenbefenColorCircleButton firstButton, @NonNull ZenbefenColorCircleButton secondButton,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.textView = textView;
  }

  @NonNull
  public static CircleButtonPairTextBinding bind(@NonNull View rootView) {
    // Set before each lookup, so that after a break it still identifies the view that was not
    // found. If first_circle_button resolves but second_circle_button does not, the error names
    // second_circle_button.
    int id;
    missingId: {
      id = ViewIds.first_circle_button;
      // findChildViewById searches the root's descendants and returns null when no view has the
      // ID.
      ZenbefenColorCircleButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = ViewIds.second_circle_button;
      ZenbefenColorCircleButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = ViewIds.text;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new CircleButtonPairTextBinding(rootView, firstButton, secondButton, textView);
    }
    // The numeric ID is turned into its resource name so that the failure says which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CircleButtonPairTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // The parent is mandatory because the inflated views are added to it directly, and bind then
    // runs on it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // With a non-null parent, this call attaches the layout's views to parent. bind(parent)
    // therefore finds them, along with any other children parent already had.
    inflater.inflate(LayoutIds.circle_button_pair_text, parent);
    return bind(parent);
  }
}
