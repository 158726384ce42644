/*
 * Inflates or wraps an empty-state layout rooted at a CoordinatorLayout and holds its button, app
 * bar, icon illustration, scrolling content, spacer, title and subtitle as final fields. inflate
 * builds the tree from LayoutResources2.emptyState and passes it to bind. bind checks eight ids in
 * a fixed order and constructs an instance only if each resolves; otherwise it throws naming the
 * first id that was missing.
 */
package ui.binding2;

import androidx.viewbinding.ViewBindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import app.provisioning.LayoutResources2;
import app.provisioning.ViewIdResources;

import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;

import androidx.viewbinding.ViewBindings;
public final class EmptyStateBinding {
  @NonNull
  public final Button button;

  @NonNull
  public final SimpleAppBarLayout appBar;

  @NonNull
  public final ZenbefenIconIllustrationView illustrationView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Holds the root view itself, cast in bind, so it is the same object that getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final Space spacer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  /**
   * Private; bind is the only caller and passes no null argument.
   */
  private EmptyStateBinding(@NonNull CoordinatorLayout rootView, @NonNull Button button,
      @NonNull SimpleAppBarLayout appBar,
      @NonNull ZenbefenIconIllustrationView illustrationView,
      @NonNull ConstraintLayout contentLayout, @NonNull NestedScrollView scrollView,
      @NonNull CoordinatorLayout coordinator, @NonNull Space spacer,
      @NonNull TextView titleText, @NonNull TextView subtitleText) {
    this.root = rootView;
    this.button = button;
    this.appBar = appBar;
    this.illustrationView = illustrationView;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.coordinator = coordinator;
    this.spacer = spacer;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
  }

  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static EmptyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false applies the parent's layout parameters without
    // attaching; attaching happens once, below.
    View root = inflater.inflate(LayoutResources2.emptyState, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyStateBinding bind(@NonNull View rootView) {
    // Holds the id of the first required view that is missing.
    int id;
    // id is set before each lookup, so a break leaves the failing id. For example, if the button,
    // app bar and illustration resolve but contentLayout does not, the message names
    // ViewIdResources.contentLayout.
    missingId: {
      // The button uses emptyStateButton rather than the plain button id that other bindings in
      // this package use.
      id = ViewIdResources.emptyStateButton;
      Button button = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = ViewIdResources.appBar;
      SimpleAppBarLayout appBar = (SimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = ViewIdResources.iconIllustration;
      ZenbefenIconIllustrationView illustrationView = (ZenbefenIconIllustrationView) ViewBindings.findChildViewById(rootView, id);
      if (illustrationView == null) {
        break missingId;
      }

      id = ViewIdResources.contentLayout;
      ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = ViewIdResources.scrollView;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // ClassCastException results if the layout root is not a CoordinatorLayout.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = ViewIdResources.spacer;
      Space spacer = (Space) ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = ViewIdResources.titleText;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIdResources.subtitleText;
      TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // Only reached after all eight lookups succeed.
      return new EmptyStateBinding((CoordinatorLayout) rootView, button, appBar, illustrationView,
          contentLayout, scrollView, coordinator, spacer, titleText, subtitleText);
    }
    // Turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so inflate passes it straight to its caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
