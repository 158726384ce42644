/*
 * Binds a card laid out in a ConstraintLayout with two buttons, a title, an icon illustration and
 * a subtitle, exposing each as a final field. inflate creates the card from its resource and
 * passes the root to bind. bind looks up the five children in a fixed order and throws at the
 * first missing one, naming it in the message.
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

public final class TwoButtonIconCardBinding {
  private final ConstraintLayout rootView;

  /**
   * Resolved from ViewIds.primaryButton; secondButton comes from ViewIds.secondaryButton.
   */
  public final Button firstButton;

  public final ZenbefenIconIllustrationView illustration;

  public final Button secondButton;

  public final TextView subtitleText;

  public final TextView titleText;

  /**
   * Parameter order matches bind's lookups: both buttons, title, illustration, subtitle.
   */
  private TwoButtonIconCardBinding(ConstraintLayout rootView, Button firstButton,
      Button secondButton, TextView titleText,
      ZenbefenIconIllustrationView illustration, TextView subtitleText) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.titleText = titleText;
    this.illustration = illustration;
    this.subtitleText = subtitleText;
  }

  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout that bind received.
    return rootView;
  }

  public static TwoButtonIconCardBinding bind(View rootView) {
    // Looks up each required child in turn and reports the first one that is missing.
    int id;
    // Each failed lookup breaks here with id set to the missing view; for a card lacking only its
    // second button the exception names ViewIds.secondaryButton.
    missingId: {
      id = ViewIds.primaryButton;
      Button firstButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = ViewIds.secondaryButton;
      Button secondButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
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

      // Both buttons and both text views share a type, so swapping adjacent arguments here would
      // compile but bind the wrong views; the root cast throws ClassCastException for a
      // non-ConstraintLayout root.
      return new TwoButtonIconCardBinding((ConstraintLayout) rootView, firstButton, secondButton,
          titleText, illustration, subtitleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Builds the message from the first missing view's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static TwoButtonIconCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching so bind receives the card root; addView attaches it only when
    // attachToParent is true, and throws NullPointerException for a null parent.
    View root = inflater.inflate(LayoutIds.twoButtonIconCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
