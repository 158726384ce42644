/*
 * Binds the illustration, heading and subtitle views of the illustrationText layout to final
 * fields. Its layout and view ids come from the app.res3 classes. inflate builds the tree and
 * passes its root to bind. bind returns a binding only when all three children exist.
 */
package app.ui.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.theme.material.ZenbefenImageIllustrationView;
import androidx.viewbinding.ViewBindings;

import app.res3.LayoutIds;
import app.res3.ViewIds;

public final class IllustrationTextBinding {
  /**
   * The root passed to bind, cast to ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  public final ZenbefenImageIllustrationView illustration;

  public final TextView titleText;

  public final TextView subtitleText;

  private IllustrationTextBinding(ConstraintLayout rootView,
      ZenbefenImageIllustrationView illustration, TextView titleText, TextView subtitleText) {
    this.rootView = rootView;
    this.illustration = illustration;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  /**
   * Checks illustration, heading and subtitle in turn. heading fills titleText. The id variable
   * names whichever lookup failed first, for example ViewIds.heading when the illustration exists
   * but the heading does not.
   */
  public static IllustrationTextBinding bind(View rootView) {
    int id;
    id = ViewIds.illustration;
    ZenbefenImageIllustrationView illustration = (ZenbefenImageIllustrationView) ViewBindings.findChildViewById(rootView, id);
    if (illustration != null) {
      id = ViewIds.heading;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText != null) {
        id = ViewIds.subtitle;
        TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (subtitleText != null) {
          return new IllustrationTextBinding((ConstraintLayout) rootView, illustration, titleText, subtitleText);
        }
      }
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  public static IllustrationTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated detached and added only on request. A null parent with attachToParent
    // true fails at addView.
    View root = inflater.inflate(LayoutIds.illustrationText, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }

    return bind(root);
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }
}
