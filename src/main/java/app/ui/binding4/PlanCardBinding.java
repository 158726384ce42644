/*
 * Binds a plan card laid out in a ConstraintLayout with two buttons, an image, a description text
 * and three PlanNameTextView children for name, price and badge. inflate builds the card from its
 * resource and hands the root to bind, which resolves the seven children in order and returns a
 * binding with typed final references. Lookup stops at the first missing child and throws with
 * that child's resource name.
 */
package app.ui.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBindings;
import cc.zenbefen.billing.widget.PlanNameTextView;
import cc.zenbefen.theme.material.ZenbefenImageView;
import res.LayoutIds;
import res.ViewIds;

public final class PlanCardBinding {
  private final ConstraintLayout rootView;

  public final Button firstButton;

  /**
   * Filled from the view whose id is ViewIds.subtitleText.
   */
  public final PlanNameTextView planBadgeText;

  public final TextView descriptionText;

  public final ZenbefenImageView image;

  /**
   * Name, price and badge share the PlanNameTextView type, so only the id used in bind decides
   * which view each field holds.
   */
  public final PlanNameTextView planNameText;

  public final PlanNameTextView planPriceText;

  public final Button secondButton;

  /**
   * Parameters follow lookup order: both buttons, image, name, price, description, then badge.
   */
  private PlanCardBinding(ConstraintLayout rootView, Button firstButton,
      Button secondButton, ZenbefenImageView image,
      PlanNameTextView planNameText, PlanNameTextView planPriceText,
      TextView descriptionText, PlanNameTextView planBadgeText) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.image = image;
    this.planNameText = planNameText;
    this.planPriceText = planPriceText;
    this.descriptionText = descriptionText;
    this.planBadgeText = planBadgeText;
  }

  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout passed to bind.
    return rootView;
  }

  public static PlanCardBinding bind(View rootView) {
    // Looks up each required child in turn and reports the first one that is missing.
    int id;
    // On any null result the break skips construction; id still holds the id just searched, so for
    // a card lacking only the price view the message names ViewIds.planPriceText.
    missingId: {
      id = ViewIds.planFirstButton;
      Button firstButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = ViewIds.planSecondButton;
      Button secondButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = ViewIds.planImage;
      ZenbefenImageView image = (ZenbefenImageView) ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = ViewIds.planNameText;
      PlanNameTextView planNameText = (PlanNameTextView) ViewBindings.findChildViewById(rootView, id);
      if (planNameText == null) {
        break missingId;
      }

      id = ViewIds.planPriceText;
      PlanNameTextView planPriceText = (PlanNameTextView) ViewBindings.findChildViewById(rootView, id);
      if (planPriceText == null) {
        break missingId;
      }

      id = ViewIds.descriptionText;
      TextView descriptionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      // The badge is looked up last and cast to PlanNameTextView; an existing view of another type
      // under this id throws ClassCastException rather than reaching the null check.
      PlanNameTextView planBadgeText = (PlanNameTextView) ViewBindings.findChildViewById(rootView, id);
      if (planBadgeText == null) {
        break missingId;
      }

      // Three PlanNameTextView arguments and two Buttons sit side by side here, so reordering them
      // compiles but binds the wrong views.
      return new PlanCardBinding((ConstraintLayout) rootView, firstButton, secondButton, image,
          planNameText, planPriceText, descriptionText, planBadgeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception message uses the resource name of the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static PlanCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed for layout params but not attached to, so bind receives the card root;
    // addView attaches it afterwards only on request.
    View root = inflater.inflate(LayoutIds.planCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
