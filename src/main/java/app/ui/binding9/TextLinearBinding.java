/*
 * Binds an existing view that contains a title TextView and a LinearLayout content area, both
 * found by ID under the given root. There is no inflate method, and bind throws naming the first
 * ID that is absent.
 */
package app.ui.binding9;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.res3.ViewIds;

public final class TextLinearBinding {
  private final View rootView;

  public final TextView titleText;

  public final LinearLayout contentLayout;

  private TextLinearBinding(View rootView, TextView titleText,
      LinearLayout contentLayout) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
  }

  public static TextLinearBinding bind(View rootView) {
    int id;
    missingId: {
      id = ViewIds.text_linear_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.text_linear_content;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // The root is kept as a plain View, because its own type is never checked or cast.
      return new TextLinearBinding(rootView, titleText, contentLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
