/*
 * Binds the two buttons, the illustration and the two texts of the illustrationButtons layout into
 * final fields. inflate creates the tree and calls bind on its root. bind checks each child for
 * null before building the binding, so no field of a returned instance is null.
 */
package app.ui.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cc.zenbefen.theme.material.ZenbefenImageIllustrationView;
import cc.zenbefen.theme.material.ZenbefenMaterialButton;
import res.LayoutIds;
import res.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class IllustrationButtonsBinding {
  /**
   * Obtained by casting the root passed to bind, so the layout's top view must be a
   * ConstraintLayout.
   */
  private final ConstraintLayout rootView;

  public final ZenbefenMaterialButton primaryButton;

  public final ZenbefenMaterialButton secondaryButton;

  public final ZenbefenImageIllustrationView illustration;

  public final TextView titleText;

  public final TextView subtitleText;

  /**
   * Only bind calls this, after all five views have been found.
   */
  private IllustrationButtonsBinding(ConstraintLayout rootView, ZenbefenMaterialButton primaryButton,
      ZenbefenMaterialButton secondaryButton, ZenbefenImageIllustrationView illustration,
      TextView titleText, TextView subtitleText) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.illustration = illustration;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  /**
   * Checks primaryButton, secondaryButton, illustration, heading and subtitle in that order.
   * titleText comes from the heading id and subtitleText from the subtitle id. id tracks the
   * lookup in progress, so a failure names the first missing view. For example, a missing
   * illustration reports ViewIds.illustration.
   */
  public static IllustrationButtonsBinding bind(View rootView) {
    int id;
    id = ViewIds.primaryButton;
    ZenbefenMaterialButton primaryButton = (ZenbefenMaterialButton) ViewBindings.findChildViewById(rootView, id);
    if (primaryButton != null) {
      id = ViewIds.secondaryButton;
      ZenbefenMaterialButton secondaryButton = (ZenbefenMaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton != null) {
        id = ViewIds.illustration;
        ZenbefenImageIllustrationView illustration = (ZenbefenImageIllustrationView) ViewBindings.findChildViewById(rootView, id);
        if (illustration != null) {
          id = ViewIds.heading;
          TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
          if (titleText != null) {
            id = ViewIds.subtitle;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText != null) {
              return new IllustrationButtonsBinding((ConstraintLayout) rootView, primaryButton, secondaryButton, illustration, titleText, subtitleText);
            }
          }
        }
      }
    }
    // Thrown only after a null lookup. A view found with the wrong class fails earlier, with
    // ClassCastException.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  public static IllustrationButtonsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The tree is inflated without attaching and added to the parent only when attachToParent is
    // true, which then requires a non-null parent.
    View root = inflater.inflate(LayoutIds.illustrationButtons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }

    return bind(root);
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }
}
