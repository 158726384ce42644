/*
 * Gives typed access to the views of a screen holding one button, an app bar, an illustration, a
 * content layout, a scroll view and a message text. bind checks each id in turn and stops at the
 * first view it cannot find, throwing with that id's resource name. inflate creates the tree from
 * its layout resource and then calls bind. The root is required to be a CoordinatorLayout, held
 * both privately and as coordinatorLayout.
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
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;

import androidx.viewbinding.ViewBindings;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public final class ButtonScreenBinding {
  /**
   * Same reference as coordinatorLayout, kept private behind getRoot.
   */
  private final CoordinatorLayout rootView;
  public final Button button;
  public final SimpleAppBarLayout appBar;
  public final ZenbefenIconIllustrationView illustration;
  public final ConstraintLayout contentLayout;
  public final NestedScrollView scrollView;
  public final CoordinatorLayout coordinatorLayout;
  public final TextView messageText;

  private ButtonScreenBinding(CoordinatorLayout rootView, Button button, SimpleAppBarLayout appBar,
      ZenbefenIconIllustrationView illustration, ConstraintLayout contentLayout,
      NestedScrollView scrollView, CoordinatorLayout coordinatorLayout, TextView messageText) {
    this.rootView = rootView;
    this.button = button;
    this.appBar = appBar;
    this.illustration = illustration;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.coordinatorLayout = coordinatorLayout;
    this.messageText = messageText;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ButtonScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false takes layout parameters from parent while still
    // returning the inflated root. Attaching is left to addView, so parent may be null only when
    // attachToParent is false.
    View root = inflater.inflate(LayoutIds.layoutIdLowerG, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ButtonScreenBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = ViewIds.viewIdLowerA;
      // Casting a null result is allowed, so an absent view reaches the null check, while a view
      // of another type fails here with ClassCastException.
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

      // There is no lookup for the root: it is cast, so a wrong root type fails with
      // ClassCastException.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = ViewIds.viewIdN;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new ButtonScreenBinding((CoordinatorLayout) rootView, button, appBar, illustration,
          contentLayout, scrollView, coordinatorLayout, messageText);
    }
    // Resource name of the first missing view, taken from the id left in place by the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
