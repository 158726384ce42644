/*
 * Gives typed access to the views of the confirmation screen, whose root is a CoordinatorLayout.
 * inflate builds the view tree from LayoutIds.confirmation and hands its root to bind. bind looks
 * up each required child by ID in a fixed order, throws at the first one that is absent, and
 * otherwise passes every found view to the private constructor. A caller that holds a binding
 * therefore has every field filled, and reaches the top view through getRoot.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;

public final class ConfirmationBinding {
  /**
   * Kept private and exposed only through getRoot; bind passes the same root object for this field
   * and for coordinatorLayout.
   */
  private final CoordinatorLayout rootView;

  public final Button primaryButton;

  public final Button secondaryButton;

  public final SimpleAppBarLayout appBar;

  public final TextView titleText;

  public final ZenbefenIconIllustrationView illustrationView;

  public final ConstraintLayout contentLayout;

  public final NestedScrollView scrollView;

  /**
   * Not a child found by ID but the root view itself, so it is the same object getRoot returns.
   */
  public final CoordinatorLayout coordinatorLayout;

  public final TextView bodyText;

  public final Space spacer;

  public final TextView footerText;

  /**
   * Private, so bind is the only way to build an instance, and bind calls it only after every
   * lookup returned a non-null view.
   */
  private ConfirmationBinding(CoordinatorLayout rootView, Button primaryButton,
      Button secondaryButton, SimpleAppBarLayout appBar, TextView titleText,
      ZenbefenIconIllustrationView illustrationView, ConstraintLayout contentLayout,
      NestedScrollView scrollView, CoordinatorLayout coordinatorLayout, TextView bodyText,
      Space spacer, TextView footerText) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.appBar = appBar;
    this.titleText = titleText;
    this.illustrationView = illustrationView;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.coordinatorLayout = coordinatorLayout;
    this.bodyText = bodyText;
    this.spacer = spacer;
    this.footerText = footerText;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * The tree is inflated with attachToParent false and added afterwards by hand, so the parent
   * still supplies layout params during inflation; if attachToParent is true and parent is null,
   * addView throws NullPointerException.
   */
  public static ConfirmationBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view throws only once the root is already inside
    // the parent.
    return bind(root);
  }

  public static ConfirmationBinding bind(View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = ViewIds.confirmationPrimaryButton;
      // A view found under this ID that is not a Button fails the cast with ClassCastException,
      // not with the missing-view error below.
      Button primaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = ViewIds.confirmationSecondaryButton;
      Button secondaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = ViewIds.appBar;
      SimpleAppBarLayout appBar = (SimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = ViewIds.confirmationTitleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.illustrationView;
      ZenbefenIconIllustrationView illustrationView = (ZenbefenIconIllustrationView) ViewBindings.findChildViewById(rootView, id);
      if (illustrationView == null) {
        break missingId;
      }

      id = ViewIds.contentLayout;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.scrollView;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root that is not a CoordinatorLayout throws
      // ClassCastException here, but only after the seven lookups above have passed.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = ViewIds.confirmationBodyText;
      TextView bodyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = ViewIds.spacer;
      Space spacer = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = ViewIds.confirmationFooterText;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The root goes in twice, as rootView and as coordinatorLayout, so ten lookups plus the root
      // fill all twelve fields.
      return new ConfirmationBinding((CoordinatorLayout) rootView, primaryButton, secondaryButton,
          appBar, titleText, illustrationView, contentLayout, scrollView, coordinatorLayout,
          bodyText, spacer, footerText);
    }
    // id still holds the constant tried last; for example, with both the secondary button and the
    // body text absent, the earlier check stops first and confirmationSecondaryButton's full
    // resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    // The error type is NullPointerException, so callers catching by type must catch that class.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
