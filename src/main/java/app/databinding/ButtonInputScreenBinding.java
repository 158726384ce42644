/*
 * Gives typed access to the views of one inflated screen: an action button, app bar, text input,
 * illustration, content layout, scroll view, title text and secondary button. inflate builds the
 * tree from its layout resource and hands the root to bind. bind finds each child by id and either
 * returns a binding or throws, naming the first id it could not find. The root must itself be a
 * CoordinatorLayout, and it serves as both the private root and the public coordinatorLayout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;
import cc.zenbefen.theme.material.ZenbefenMaterialButton;

import androidx.viewbinding.ViewBindings;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class ButtonInputScreenBinding {
  /**
   * Same object as coordinatorLayout; exposed through getRoot.
   */
  private final CoordinatorLayout rootView;
  public final ZenbefenMaterialButton actionButton;
  public final SimpleAppBarLayout appBar;
  public final ZenbefenTextInputLayout inputLayout;
  public final ZenbefenIconIllustrationView illustration;
  public final ConstraintLayout contentLayout;
  public final NestedScrollView scrollView;
  public final CoordinatorLayout coordinatorLayout;
  public final TextView titleText;
  public final Button secondaryButton;

  /**
   * Private, so every instance comes from bind after all views were found.
   */
  private ButtonInputScreenBinding(CoordinatorLayout rootView, ZenbefenMaterialButton actionButton,
      SimpleAppBarLayout appBar, ZenbefenTextInputLayout inputLayout,
      ZenbefenIconIllustrationView illustration, ConstraintLayout contentLayout,
      NestedScrollView scrollView, CoordinatorLayout coordinatorLayout, TextView titleText,
      Button secondaryButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.appBar = appBar;
    this.inputLayout = inputLayout;
    this.illustration = illustration;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.coordinatorLayout = coordinatorLayout;
    this.titleText = titleText;
    this.secondaryButton = secondaryButton;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ButtonInputScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false even when attaching, so the inflater uses parent only for layout
    // parameters and returns the layout's own root. The attach is done by addView below, which
    // needs a non-null parent.
    View root = inflater.inflate(LayoutIds.layoutIdLowerF, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ButtonInputScreenBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in field order, so if several views are absent the message names the earliest
    // one in this sequence.
    missingId: {
      id = ViewIds.viewIdLowerN;
      ZenbefenMaterialButton actionButton = (ZenbefenMaterialButton) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerQ;
      SimpleAppBarLayout appBar = (SimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerV;
      // The input view must be a ZenbefenTextInputLayout, or the cast throws before the null check.
      ZenbefenTextInputLayout inputLayout = (ZenbefenTextInputLayout) ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = ViewIds.viewIdLowerW;
      ZenbefenIconIllustrationView illustration = (ZenbefenIconIllustrationView) ViewBindings.findChildViewById(rootView, id);
      if (illustration == null) {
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

      // The root is cast rather than looked up, so a root of another type throws
      // ClassCastException, not the missing-view error.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = ViewIds.viewIdN;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.viewIdU;
      Button secondaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view.
      return new ButtonInputScreenBinding((CoordinatorLayout) rootView, actionButton, appBar,
          inputLayout, illustration, contentLayout, scrollView, coordinatorLayout, titleText,
          secondaryButton);
    }
    // id still holds the value set just before the failed lookup, and getResourceName turns it
    // into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
