/*
 * Collects a colour circle button, a colour rectangle button and a text view from a layout whose
 * views are inflated into a given parent. inflate attaches the views and then hands the parent to
 * bind, which does the real work. bind looks up the three IDs one after another and builds the
 * binding only when all are found. Otherwise it throws a NullPointerException naming the first ID
 * that failed.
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
import cc.zenbefen.theme.material.ZenbefenColorRectangleButton;

public final class CircleRectangleButtonTextBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ZenbefenColorCircleButton circleButton;

  @NonNull
  public final ZenbefenColorRectangleButton rectangleButton;

  @NonNull
  public final TextView textView;

  private CircleRectangleButtonTextBinding(@NonNull View rootView,
      @NonNull ZenbefenColorCircleButton circleButton,
      @NonNull ZenbefenColorRectangleButton rectangleButton, @NonNull TextView textView) {
    this.rootView = rootView;
    this.circleButton = circleButton;
    this.rectangleButton = rectangleButton;
    this.textView = textView;
  }

  @NonNull
  public static CircleRectangleButtonTextBinding bind(@NonNull View rootView) {
    // Tracks the current lookup so the labeled block can be left with the failing ID still set.
    // For example, a layout without rectangle_button fails with that name even though
    // circle_button was found.
    int id;
    missingId: {
      id = ViewIds.circle_button;
      // Each lookup returns null when no descendant of rootView carries the ID.
      ZenbefenColorCircleButton circleButton = ViewBindings.findChildViewById(rootView, id);
      if (circleButton == null) {
        break missingId;
      }

      id = ViewIds.rectangle_button;
      ZenbefenColorRectangleButton rectangleButton = ViewBindings.findChildViewById(rootView, id);
      if (rectangleButton == null) {
        break missingId;
      }

      id = ViewIds.text;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new CircleRectangleButtonTextBinding(rootView, circleButton, rectangleButton,
          textView);
    }
    // getResourceName gives the readable name of the ID that broke out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CircleRectangleButtonTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Without a parent there is nowhere to put the inflated views, so null is rejected up front.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // The views are attached to parent by this call, and the binding is built from parent rather
    // than from a separate layout root.
    inflater.inflate(LayoutIds.circle_rectangle_button_text, parent);
    return bind(parent);
  }
}
