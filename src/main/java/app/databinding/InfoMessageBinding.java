/*
 * Binds the info-message screen, a CoordinatorLayout with one button, an app bar, an illustration,
 * scrolling content and a message text. inflate creates the tree from LayoutIds.infoMessage and
 * calls bind. bind looks up each child by ID in order, throws a NullPointerException naming the
 * first missing one, and otherwise builds the binding through the private constructor, so every
 * field of a returned binding is non-null.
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

import app.resources.LayoutIds;
import app.resources.ViewIds;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;

public final class InfoMessageBinding {
  /**
   * Returned by getRoot and also stored as coordinatorLayout, since bind passes the root for both.
   */
  private final CoordinatorLayout rootView;

  public final Button button;

  public final SimpleAppBarLayout appBar;

  public final ZenbefenIconIllustrationView illustrationView;

  public final ConstraintLayout contentLayout;

  public final NestedScrollView scrollView;

  public final CoordinatorLayout coordinatorLayout;

  public final TextView messageText;

  /**
   * Private, so instances come only from bind after all lookups succeed.
   */
  private InfoMessageBinding(CoordinatorLayout rootView, Button button, SimpleAppBarLayout appBar,
      ZenbefenIconIllustrationView illustrationView, ConstraintLayout contentLayout,
      NestedScrollView scrollView, CoordinatorLayout coordinatorLayout, TextView messageText) {
    this.rootView = rootView;
    this.button = button;
    this.appBar = appBar;
    this.illustrationView = illustrationView;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.coordinatorLayout = coordinatorLayout;
    this.messageText = messageText;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent false and adds by hand afterwards, keeping the parent's layout
   * params; passing true with a null parent throws at addView.
   */
  public static InfoMessageBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.infoMessage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static InfoMessageBinding bind(View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // The button ID is ViewIds.infoButton; the other IDs here are shared constants such as
      // appBar and scrollView, resolved within this root only.
      id = ViewIds.infoButton;
      Button button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.appBar;
      SimpleAppBarLayout appBar = (SimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // A view under this ID of another type fails the cast with ClassCastException rather than
      // reaching the missing-view error.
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

      // Cast from the root, not looked up; a root that is not a CoordinatorLayout throws
      // ClassCastException after the five lookups above pass.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = ViewIds.messageText;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // Six lookups plus the root passed twice fill all eight fields.
      return new InfoMessageBinding((CoordinatorLayout) rootView, button, appBar, illustrationView,
          contentLayout, scrollView, coordinatorLayout, messageText);
    }
    // For example, if only messageText is absent, id is ViewIds.messageText when the block ends
    // and its full resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
