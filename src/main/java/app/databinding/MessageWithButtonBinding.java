/*
 * Binds the message-with-button screen, a CoordinatorLayout with a button, an app bar, an
 * illustration, scrolling content and a message text. It has the same shape as InfoMessageBinding
 * but inflates LayoutIds.messageWithButton and looks up its button under ViewIds.messageButton.
 * bind checks each child ID in order, throws naming the first missing one, and otherwise fills
 * every field through the private constructor.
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

public final class MessageWithButtonBinding {
  /**
   * The same object as coordinatorLayout; exposed through getRoot.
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
   * Only bind calls this, and only once every view passed in is non-null.
   */
  private MessageWithButtonBinding(CoordinatorLayout rootView, Button button,
      SimpleAppBarLayout appBar, ZenbefenIconIllustrationView illustrationView,
      ConstraintLayout contentLayout, NestedScrollView scrollView,
      CoordinatorLayout coordinatorLayout, TextView messageText) {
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
   * attachToParent is honoured by addView after inflating with false, so the parent supplies
   * layout params; a null parent with true throws at addView.
   */
  public static MessageWithButtonBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.messageWithButton, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MessageWithButtonBinding bind(View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Checked first, so a layout missing both the button and any later view reports
      // messageButton.
      id = ViewIds.messageButton;
      Button button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIds.appBar;
      SimpleAppBarLayout appBar = (SimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // A view under this shared ID that is not a ZenbefenIconIllustrationView throws
      // ClassCastException instead of the missing-view error.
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

      // A root that is not a CoordinatorLayout throws ClassCastException here, once the five
      // lookups above have passed.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = ViewIds.messageText;
      TextView messageText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // Six lookups plus the root passed twice as rootView and coordinatorLayout fill the eight
      // fields.
      return new MessageWithButtonBinding((CoordinatorLayout) rootView, button, appBar,
          illustrationView, contentLayout, scrollView, coordinatorLayout, messageText);
    }
    // id holds the constant of the failed lookup; for example, with only the app bar absent, the
    // reported name is that of ViewIds.appBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
