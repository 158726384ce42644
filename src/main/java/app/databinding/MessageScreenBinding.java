/*
 * Maps one screen layout onto typed fields for a button, app bar, illustration, content layout,
 * scroll view and message text, plus the CoordinatorLayout root. inflate creates the tree and
 * calls bind. bind looks each child up by id in a fixed order and builds the binding only when all
 * are found; otherwise it throws with the resource name of the first view it could not find.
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

public final class MessageScreenBinding {
  /**
   * Private handle to the root, the same object as coordinatorLayout.
   */
  private final CoordinatorLayout rootView;
  public final Button button;
  public final SimpleAppBarLayout appBar;
  public final ZenbefenIconIllustrationView illustration;
  public final ConstraintLayout contentLayout;
  public final NestedScrollView scrollView;
  public final CoordinatorLayout coordinatorLayout;
  public final TextView messageText;

  /**
   * Only bind calls this, after every required view is known to be non-null.
   */
  private MessageScreenBinding(CoordinatorLayout rootView, Button button, SimpleAppBarLayout appBar,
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

  /**
   * Passing true for attachToParent requires a non-null parent, since the root is added with
   * addView.
   */
  public static MessageScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Not attached by the inflater, so the value passed to bind is the layout root rather than
    // parent.
    View root = inflater.inflate(LayoutIds.layoutIdLowerH, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MessageScreenBinding bind(View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = ViewIds.viewIdLowerE;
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

      // Cast directly from the root, so a root that is not a CoordinatorLayout throws
      // ClassCastException after the earlier lookups succeed.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // Last lookup: once it succeeds, every field has a view.
      id = ViewIds.viewIdN;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new MessageScreenBinding((CoordinatorLayout) rootView, button, appBar, illustration,
          contentLayout, scrollView, coordinatorLayout, messageText);
    }
    // Reached only through a break, with id naming the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
