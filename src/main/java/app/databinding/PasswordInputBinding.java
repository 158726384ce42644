/*
 * Binds the password-input screen, a CoordinatorLayout holding a confirm button, a secondary
 * button, an app bar, an illustration, a text input, a password input, a spacer and scrolling
 * content. inflate builds the tree from LayoutIds.passwordInput and passes the root to bind. bind
 * resolves nine child IDs in a fixed order with the root cast in between, throws naming the first
 * missing one, and otherwise fills every field through the private constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.input.ZenbefenPasswordInputLayout;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;

public final class PasswordInputBinding {
  /**
   * Returned by getRoot; bind passes this same object for coordinatorLayout.
   */
  private final CoordinatorLayout rootView;

  public final Button confirmButton;

  public final SimpleAppBarLayout appBar;

  public final ZenbefenIconIllustrationView illustrationView;

  /**
   * The text input and the password input are distinct fields found under distinct IDs, and each
   * cast needs its own input-layout type.
   */
  public final ZenbefenTextInputLayout textInput;

  public final ZenbefenPasswordInputLayout passwordInput;

  public final ConstraintLayout contentLayout;

  public final NestedScrollView scrollView;

  public final CoordinatorLayout coordinatorLayout;

  public final Button secondaryButton;

  public final Space spacer;

  /**
   * Private, so instances come only from bind with every argument non-null.
   */
  private PasswordInputBinding(CoordinatorLayout rootView, Button confirmButton,
      SimpleAppBarLayout appBar, ZenbefenIconIllustrationView illustrationView,
      ZenbefenTextInputLayout textInput, ZenbefenPasswordInputLayout passwordInput,
      ConstraintLayout contentLayout, NestedScrollView scrollView,
      CoordinatorLayout coordinatorLayout, Button secondaryButton, Space spacer) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.appBar = appBar;
    this.illustrationView = illustrationView;
    this.textInput = textInput;
    this.passwordInput = passwordInput;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.coordinatorLayout = coordinatorLayout;
    this.secondaryButton = secondaryButton;
    this.spacer = spacer;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent false and adds to the parent by hand, so layout params come from
   * parent; true with a null parent throws at addView.
   */
  public static PasswordInputBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.passwordInput, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PasswordInputBinding bind(View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // The confirm button is looked up first, so it is the ID reported whenever it is missing,
      // whatever else is absent.
      id = ViewIds.passwordConfirmButton;
      Button confirmButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = ViewIds.appBar;
      SimpleAppBarLayout appBar = (SimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = ViewIds.illustrationView;
      ZenbefenIconIllustrationView illustrationView = (ZenbefenIconIllustrationView) ViewBindings.findChildViewById(rootView, id);
      if (illustrationView == null) {
        break missingId;
      }

      id = ViewIds.textInput;
      ZenbefenTextInputLayout textInput = (ZenbefenTextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (textInput == null) {
        break missingId;
      }

      // A view under this ID that is a plain ZenbefenTextInputLayout and not a
      // ZenbefenPasswordInputLayout fails with ClassCastException rather than the missing-view
      // error.
      id = ViewIds.passwordInput;
      ZenbefenPasswordInputLayout passwordInput = (ZenbefenPasswordInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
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

      // A root that is not a CoordinatorLayout throws ClassCastException here, after the seven
      // lookups above and before the two below.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = ViewIds.passwordSecondaryButton;
      Button secondaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = ViewIds.spacer;
      Space spacer = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      // Nine lookups plus the root passed twice fill all eleven fields.
      return new PasswordInputBinding((CoordinatorLayout) rootView, confirmButton, appBar,
          illustrationView, textInput, passwordInput, contentLayout, scrollView, coordinatorLayout,
          secondaryButton, spacer);
    }
    // For example, with the secondary button and the spacer both absent, the block stops at
    // passwordSecondaryButton and that full resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
