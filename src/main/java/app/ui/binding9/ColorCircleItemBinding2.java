/*
 * Gives typed access to a color circle button and two text views inside a layout whose root is a
 * ConstraintLayout. inflate builds the layout detached, optionally adds it to the parent, and then
 * hands the new view to bind. bind looks up the three children in order, throws a
 * NullPointerException naming the first missing id, and only then casts the root.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;
import cc.zenbefen.theme.material.ZenbefenColorCircleButton;

public final class ColorCircleItemBinding2 {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ZenbefenColorCircleButton colorButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  private ColorCircleItemBinding2(@NonNull final ConstraintLayout rootView,
      @NonNull final ZenbefenColorCircleButton colorButton, @NonNull final TextView titleText,
      @NonNull final TextView subtitleText) {
    this.rootView = rootView;
    this.colorButton = colorButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @NonNull
  public ConstraintLayout getRootView() {
    return rootView;
  }

  /**
   * The layout is always inflated with attach set to false, so parent only supplies layout
   * parameters. When attachToParent is true, the view is added afterwards with addView. Either
   * way, the inflated view, not the parent, becomes the root.
   */
  @NonNull
  public static ColorCircleItemBinding2 inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View v = inflater.inflate(LayoutIds.color_circle_item, parent, false);
    if (attachToParent) {
      parent.addView(v);
    }
    return ColorCircleItemBinding2.bind(v);
  }

  @NonNull
  public static ColorCircleItemBinding2 bind(@NonNull final View rootView) {
    int id;
    // Each failed lookup leaves id at the missing view's id. For example, a found color_button
    // with a missing title reports ViewIds.title and never looks for subtitle.
    missingId:
    {
      id = ViewIds.color_button;
      final ZenbefenColorCircleButton colorButton = ViewBindings.findChildViewById(rootView, id);
      if (colorButton != null) {
        id = ViewIds.title;
        final TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
          id = ViewIds.subtitle;
          final TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
          if (subtitleText != null) {
            // The cast runs only after all three children are found, so a root of another type
            // surfaces as a ClassCastException only once the id checks have passed.
            return new ColorCircleItemBinding2((ConstraintLayout) rootView, colorButton, titleText,
                subtitleText);
          }
          break missingId;
        }
        break missingId;
      }
      break missingId;
    }
    // Resolves the failing id to its resource name for the exception message.
    final String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
