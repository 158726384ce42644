/*
 * Binds three text views, found by the ids title, text and caption, into public final fields.
 * inflate adds the layout's views to a non-null parent and binds from the parent. bind checks the
 * ids in that order and throws a NullPointerException naming the first absent one.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res3.ViewIds;
import androidx.viewbinding.ViewBindings;
import app.res3.LayoutIds;

public final class ThreeTextBinding {
  private final View rootView;

  public final TextView firstText;

  public final TextView secondText;

  public final TextView thirdText;

  private ThreeTextBinding(final View rootView, final TextView firstText,
      final TextView secondText, final TextView thirdText) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  public static ThreeTextBinding bind(final View rootView) {
    int id;
    // For example, with title present and both text and caption absent, the second lookup breaks
    // out and the message names text.
    missingId: {
      id = ViewIds.title;
      TextView firstText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = ViewIds.text;
      TextView secondText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = ViewIds.caption;
      TextView thirdText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // Only reached with all three views found, so none of the fields is null.
      return new ThreeTextBinding(rootView, firstText, secondText, thirdText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static ThreeTextBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }inflater.inflate(LayoutIds.threeText, parent);
    return ThreeTextBinding.bind(parent);
  }
}
