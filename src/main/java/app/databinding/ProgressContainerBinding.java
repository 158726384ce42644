/*
 * Binds a CoordinatorLayout screen that hosts a fragment container inside scrolling content, with
 * a content frame, an action button, a collapsing app bar and a progress layout. inflate builds
 * the tree from LayoutIds.progressContainer and passes the root to bind. bind resolves six child
 * IDs in order, casts the root last, and throws naming the first missing ID. A returned binding
 * has every field set.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;

import app.resources.LayoutIds;
import app.resources.ViewIds;
import androidx.viewbinding.ViewBindings;
import cc.zenbefen.theme.header.ZenbefenAppBarProgressLayout;
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout;

public final class ProgressContainerBinding {
  /**
   * Returned by getRoot; the same object also fills coordinatorLayout.
   */
  private final CoordinatorLayout rootView;

  public final FrameLayout contentFrame;

  public final Button actionButton;

  /**
   * Typed as CollapsingSimpleAppBarLayout, so the view under ViewIds.appBar in this layout must be
   * of that type or a subclass, or the cast in bind throws ClassCastException.
   */
  public final CollapsingSimpleAppBarLayout appBar;

  public final FragmentContainerView fragmentContainer;

  public final NestedScrollView scrollView;

  public final ZenbefenAppBarProgressLayout progressLayout;

  public final CoordinatorLayout coordinatorLayout;

  /**
   * Private, so only bind creates instances, after every lookup succeeded.
   */
  private ProgressContainerBinding(CoordinatorLayout rootView, FrameLayout contentFrame,
      Button actionButton, CollapsingSimpleAppBarLayout appBar,
      FragmentContainerView fragmentContainer, NestedScrollView scrollView,
      ZenbefenAppBarProgressLayout progressLayout, CoordinatorLayout coordinatorLayout) {
    this.rootView = rootView;
    this.contentFrame = contentFrame;
    this.actionButton = actionButton;
    this.appBar = appBar;
    this.fragmentContainer = fragmentContainer;
    this.scrollView = scrollView;
    this.progressLayout = progressLayout;
    this.coordinatorLayout = coordinatorLayout;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent false and then adds by hand, so layout params come from parent;
   * true with a null parent throws at addView.
   */
  public static ProgressContainerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.progressContainer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProgressContainerBinding bind(View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    missingId: {
      id = ViewIds.contentFrame;
      FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = ViewIds.actionButton;
      Button actionButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = ViewIds.appBar;
      CollapsingSimpleAppBarLayout appBar = (CollapsingSimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // The FragmentContainerView is found like any other view; the binding only holds the
      // reference.
      id = ViewIds.fragmentContainer;
      FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = ViewIds.scrollView;
      NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ViewIds.progressLayout;
      ZenbefenAppBarProgressLayout progressLayout = (ZenbefenAppBarProgressLayout) ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      // The root cast comes after all six lookups, so a root that is not a CoordinatorLayout
      // throws ClassCastException only when every child was found; otherwise the missing-view
      // error comes first.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      // Six lookups plus the root passed twice fill the eight fields.
      return new ProgressContainerBinding((CoordinatorLayout) rootView, contentFrame, actionButton,
          appBar, fragmentContainer, scrollView, progressLayout, coordinatorLayout);
    }
    // For example, with only progressLayout absent, id ends as ViewIds.progressLayout and its full
    // resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
