/*
 * Exposes the views of a password entry screen as typed fields under a CoordinatorLayout root: a
 * button, app bar, illustration, password input layout, content layout and scroll view. bind looks
 * the children up by id, stopping at the first one missing and throwing with its resource name.
 * inflate creates the tree from the layout resource and binds it. Every field is final and set
 * once in the private constructor.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.input.ZenbefenPasswordInputLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;

import androidx.viewbinding.ViewBindings;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class PasswordInputScreenBinding {
  /**
   * Same object as coordinatorLayout; read through getRoot.
   */
  private final CoordinatorLayout rootView;
  public final Button button;
  public final SimpleAppBarLayout appBar;
  public final ZenbefenIconIllustrationView illustration;
  public final ZenbefenPasswordInputLayout passwordInput;
  public final ConstraintLayout contentLayout;
  public final NestedScrollView scrollView;
  public final CoordinatorLayout coordinatorLayout;

  private PasswordInputScreenBinding(CoordinatorLayout rootView, Button button,
      SimpleAppBarLayout appBar, ZenbefenIconIllustrationView illustration,
      ZenbefenPasswordInputLayout passwordInput, ConstraintLayout contentLayout,
      NestedScrollView scrollView, CoordinatorLayout coordinatorLayout) {
    this.rootView = rootView;
    this.button = button;
    this.appBar = appBar;
    this.illustration = illustration;
    this.passwordInput = passwordInput;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.coordinatorLayout = coordinatorLayout;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static PasswordInputScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Attaching is left to addView so that bind always gets the inflated root; passing parent
    // still supplies its layout parameters.
    View root = inflater.inflate(LayoutIds.layoutIdLowerD, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PasswordInputScreenBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The checks run in this order: button, app bar, illustration, password input, content layout,
    // scroll view. The first absent view is the one reported.
    missingId: {
      id = ViewIds.viewIdLowerC;
      Button button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerQ;
      SimpleAppBarLayout appBar = (SimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerW;
      ZenbefenIconIllustrationView illustration = (ZenbefenIconIllustrationView) ViewBindings.findChildViewById(rootView, id);
      if (illustration == null) {
        break missingId;
      }

      id = ViewIds.viewIdB;
      // A view with this id but of a different type throws ClassCastException here instead of the
      // missing-view error.
      ZenbefenPasswordInputLayout passwordInput = (ZenbefenPasswordInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = ViewIds.viewIdC;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIds.viewIdF;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The root cast comes after all six lookups, so a root that is not a CoordinatorLayout is
      // only reported once every child was found.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      return new PasswordInputScreenBinding((CoordinatorLayout) rootView, button, appBar,
          illustration, passwordInput, contentLayout, scrollView, coordinatorLayout);
    }
    // id holds the id of the lookup that returned null, since each step sets id before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
