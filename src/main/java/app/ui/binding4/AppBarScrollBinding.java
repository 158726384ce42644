/*
 * Holds the six views of the appBarScroll layout as final public fields. inflate produces the tree
 * and hands its root to bind. bind requires every child, so any instance has all fields non-null.
 * getRootView returns the same CoordinatorLayout that bind received.
 */
package app.ui.binding4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import cc.zenbefen.theme.header.SimpleAppBarLayout;
import cc.zenbefen.theme.material.ZenbefenIconIllustrationView;
import res.LayoutIds;
import res.ViewIds;
import androidx.viewbinding.ViewBindings;

public final class AppBarScrollBinding {
  /**
   * Set from the root passed to bind after a cast, which throws if the layout's top view is not a
   * CoordinatorLayout.
   */
  private final CoordinatorLayout rootView;

  public final SimpleAppBarLayout appBar;

  public final TextView titleText;

  public final ZenbefenIconIllustrationView iconIllustration;

  public final ConstraintLayout contentLayout;

  public final NestedScrollView scrollView;

  public final TextView footerText;

  /**
   * Reached only from bind once all six lookups have succeeded.
   */
  private AppBarScrollBinding(CoordinatorLayout rootView, SimpleAppBarLayout appBar,
      TextView titleText, ZenbefenIconIllustrationView iconIllustration,
      ConstraintLayout contentLayout, NestedScrollView scrollView, TextView footerText) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.titleText = titleText;
    this.iconIllustration = iconIllustration;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.footerText = footerText;
  }

  /**
   * Each lookup runs only if the one before it succeeded, in the order appBar, header, icon,
   * contentLayout, scrollView, subtitle. The subtitle view becomes footerText. A view of the wrong
   * class fails its cast rather than the null check.
   */
  public static AppBarScrollBinding bind(View rootView) {
    int id;
    id = ViewIds.appBar;
    SimpleAppBarLayout appBar = (SimpleAppBarLayout) ViewBindings.findChildViewById(rootView, id);
    if (appBar != null) {
      id = ViewIds.header;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText != null) {
        id = ViewIds.icon;
        ZenbefenIconIllustrationView iconIllustration = (ZenbefenIconIllustrationView) ViewBindings.findChildViewById(rootView, id);
        if (iconIllustration != null) {
          id = ViewIds.contentLayout;
          ConstraintLayout contentLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
          if (contentLayout != null) {
            id = ViewIds.scrollView;
            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scrollView != null) {
              id = ViewIds.subtitle;
              TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
              if (footerText != null) {
                return new AppBarScrollBinding((CoordinatorLayout) rootView, appBar, titleText, iconIllustration, contentLayout, scrollView, footerText);
              }
            }
          }
        }
      }
    }
    // id is the id of the lookup that returned null. For example, a layout without a scrollView
    // yields a message naming ViewIds.scrollView.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }

  public static AppBarScrollBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The root is inflated without attaching so the binding can be built first. It is added to the
    // parent only when asked, and then parent must not be null.
    View root = inflater.inflate(LayoutIds.appBarScroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }

    return bind(root);
  }

  public CoordinatorLayout getRootView() {
    return rootView;
  }
}
