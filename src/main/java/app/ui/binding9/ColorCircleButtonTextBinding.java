/*
 * Wraps a colour circle button and a text view from a layout whose views are inflated into a
 * caller's parent. bind looks up circle_button and then text, throwing a NullPointerException that
 * names the first one missing. inflate attaches the layout to the parent and then binds that
 * parent, so both paths produce a binding with both fields non-null.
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

public final class ColorCircleButtonTextBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ZenbefenColorCircleButton circleButton;

  @NonNull
  public final TextView textView;

  private ColorCircleButtonTextBinding(@NonNull View rootView,
      @NonNull ZenbefenColorCircleButton circleButton, @NonNull TextView textView) {
    this.rootView = rootView;
    this.circleButton = circleButton;
    this.textView = textView;
  }

  @NonNull
  public static ColorCircleButtonTextBinding bind(@NonNull View rootView) {
    // Left at the ID that failed, so the error names it. If circle_button exists but text does
    // not, the message reports text.
    int id;
    missingId: {
      id = ViewIds.circle_button;
      ZenbefenColorCircleButton circleButton = ViewBindings.findChildViewById(rootView, id);
      if (circleButton == null) {
        break missingId;
      }

      id = ViewIds.text;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new ColorCircleButtonTextBinding(rootView, circleButton, textView);
    }
    // The integer ID is converted to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ColorCircleButtonTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // A parent is required because the layout's views are added directly to it and then searched
    // there.
    if (parent == null) {
      throw new NullPointerException("parent");
    }

    // Attaches the inflated views to parent. bind then finds them among parent's descendants.
    inflater.inflate(LayoutIds.color_circle_button_text, parent);
    return bind(parent);
  }
}
