/*
 * Binds a card laid out in a ConstraintLayout with an action button, an icon illustration, a title
 * and a subtitle, exposing each as a final field. inflate builds the card from its layout resource
 * and passes the root to bind. bind finds the four children in a fixed order and throws as soon as
 * one is missing, naming it in the message.
 */
package app.ui.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;
import res.LayoutIds;
import res.ViewIds;

public final class IconTitleCardBinding {
  private final ConstraintLayout rootView;

  /**
   * Resolved from ViewIds.primaryButton rather than an id of the same name as the field.
   */
  public final Button actionButton;

  public final ZenbefenIconIllustrationView illustration;

  public final TextView subtitleText;

  public final TextView titleText;

  /**
   * Parameter order matches the lookup order in bind: button, title, illustration, subtitle.
   */
  private IconTitleCardBinding(ConstraintLayout rootView, Button actionButton,
      TextView titleText, ZenbefenIconIllustrationView illustration,
      TextView subtitleText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.illustration = illustration;
    this.subtitleText = subtitleText;
  }

  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout passed to bind.
    return rootView;
  }

  public static IconTitleCardBinding bind(View rootView) {
    // Looks up each required child in turn and reports the first one that is missing.
    int id;
    // Breaking out of this block skips the return; id then holds the last id tried, so only the
    // first missing view is reported even if later ones are absent too.
    missingId: {
      id = ViewIds.primaryButton;
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.iconIllustration;
      ZenbefenIconIllustrationView illustration = (ZenbefenIconIllustrationView) ViewBindings.findChildViewById(rootView, id);
      if (illustration == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the bound view is a ConstraintLayout;
      // titleText and subtitleText share a type, so their positions here must not be swapped.
      return new IconTitleCardBinding((ConstraintLayout) rootView, actionButton, titleText,
          illustration, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the missing view rather than its raw integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static IconTitleCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated with the parent for layout params but without attaching, so bind gets
    // the card itself; addView attaches it only when attachToParent is true.
    View root = inflater.inflate(LayoutIds.iconTitleCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
