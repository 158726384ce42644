/*
 * Binds the inbox sign-up screen, a CoordinatorLayout tree holding two buttons, an app bar, a
 * sign-up illustration, a warning layout, several text views and a spacer. inflate creates the
 * tree from LayoutIds.inboxSignup and passes the root to bind. bind checks thirteen child IDs in a
 * fixed order, then casts the root, and either builds the binding from all of them or throws
 * naming the first missing ID. Each field is final and set once by the private constructor, so
 * later changes to the view tree are not reflected in the binding.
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
import cc.zenbefen.login.widget.InboxSignupZenbefenIllustrationView;
import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenWarningConstraintLayout;

public final class InboxSignupBinding {
  /**
   * Exposed through getRoot; the same object also fills coordinatorLayout.
   */
  private final CoordinatorLayout rootView;

  public final Button primaryButton;

  public final Button secondaryButton;

  public final SimpleAppBarLayout appBar;

  /**
   * Declared as the sign-up specific illustration type, not the icon illustration view that other
   * bindings here use under the same ID constant.
   */
  public final InboxSignupZenbefenIllustrationView illustrationView;

  public final ConstraintLayout contentLayout;

  public final NestedScrollView scrollView;

  public final ZenbefenWarningConstraintLayout warningLayout;

  /**
   * Filled from the root view rather than a lookup, so it always equals getRoot().
   */
  public final CoordinatorLayout coordinatorLayout;

  public final TextView titleText;

  public final TextView subtitleText;

  public final TextView bodyText;

  public final Space spacer;

  public final TextView footerText;

  public final TextView actionText;

  /**
   * Reachable only from bind, which calls it only once every argument is non-null.
   */
  private InboxSignupBinding(CoordinatorLayout rootView, Button primaryButton,
      Button secondaryButton, SimpleAppBarLayout appBar,
      InboxSignupZenbefenIllustrationView illustrationView, ConstraintLayout contentLayout,
      NestedScrollView scrollView, ZenbefenWarningConstraintLayout warningLayout,
      CoordinatorLayout coordinatorLayout, TextView titleText, TextView subtitleText,
      TextView bodyText, Space spacer, TextView footerText, TextView actionText) {
    this.rootView = rootView;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.appBar = appBar;
    this.illustrationView = illustrationView;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.warningLayout = warningLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.bodyText = bodyText;
    this.spacer = spacer;
    this.footerText = footerText;
    this.actionText = actionText;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * attachToParent is applied by hand after inflating with false, so layout params still come from
   * parent; a null parent with attachToParent true throws at addView.
   */
  public static InboxSignupBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.inboxSignup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static InboxSignupBinding bind(View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // The order of these checks decides which ID the error names when several views are missing,
      // since the first absent one ends the block.
      id = ViewIds.signupPrimaryButton;
      Button primaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = ViewIds.signupSecondaryButton;
      Button secondaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = ViewIds.appBar;
      SimpleAppBarLayout appBar = (SimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = ViewIds.illustrationView;
      // The view under illustrationView must be an InboxSignupZenbefenIllustrationView; a plainer
      // illustration view with the same ID throws ClassCastException.
      InboxSignupZenbefenIllustrationView illustrationView =
          (InboxSignupZenbefenIllustrationView) ViewBindings.findChildViewById(rootView, id);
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

      // A view under this ID that is not a ZenbefenWarningConstraintLayout fails with
      // ClassCastException instead of the missing-view error.
      id = ViewIds.warningLayout;
      ZenbefenWarningConstraintLayout warningLayout =
          (ZenbefenWarningConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (warningLayout == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout throws ClassCastException here, only after the
      // seven lookups above succeed and before the six below are tried.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = ViewIds.signupTitleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.signupSubtitleText;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.signupBodyText;
      TextView bodyText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = ViewIds.spacer;
      Space spacer = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = ViewIds.signupFooterText;
      TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Reaching past this check means all thirteen child lookups returned a view.
      id = ViewIds.signupActionText;
      TextView actionText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and coordinatorLayout, so thirteen lookups plus the
      // root fill all fifteen fields.
      return new InboxSignupBinding((CoordinatorLayout) rootView, primaryButton, secondaryButton,
          appBar, illustrationView, contentLayout, scrollView, warningLayout, coordinatorLayout,
          titleText, subtitleText, bodyText, spacer, footerText, actionText);
    }
    // For example, if subtitleText and footerText are both absent, the block stops at
    // signupSubtitleText and that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
