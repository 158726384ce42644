/*
 * Binds a text view and a LinearProgressIndicator from one layout into public final fields.
 * inflate adds the layout's views to a non-null parent and binds from that parent. bind looks up
 * progressText before progress and throws a NullPointerException naming the first id it cannot
 * find.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res3.ViewIds;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import app.res3.LayoutIds;

public final class ProgressIndicatorBinding {
  private final View rootView;

  public final LinearProgressIndicator progressIndicator;

  public final TextView textView;

  /**
   * Parameters take the text view first and then the progress indicator, the reverse of the field
   * declarations; bind passes them in this order.
   */
  private ProgressIndicatorBinding(final View rootView,
      final TextView textView,
      final LinearProgressIndicator progressIndicator) {
    this.rootView = rootView;
    this.progressIndicator = progressIndicator;
    this.textView = textView;
  }

  public static ProgressIndicatorBinding bind(final View rootView) {
    int id;
    missingId: {
      // If the text view is missing, the progress indicator is never looked up.
      id = ViewIds.progressText;
      TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = ViewIds.progress;
      LinearProgressIndicator progressIndicator = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      return new ProgressIndicatorBinding(rootView, textView, progressIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ProgressIndicatorBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }inflater.inflate(LayoutIds.progressIndicator, parent);
    return ProgressIndicatorBinding.bind(parent);
  }
}
